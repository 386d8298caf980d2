/*
 * Drains a reference queue on whichever thread runs it, cleaning each enqueued CleanupReference
 * until the shared set of registered references is empty.
 */
package app.concurrent;

import java.lang.ref.ReferenceQueue;
import java.util.Set;

public final class CleanupRunnable implements Runnable {
    public final Set phantomRefs;
    public final ReferenceQueue referenceQueue;
   
   public CleanupRunnable(ReferenceQueue referenceQueue, Set set) {
      this.referenceQueue = referenceQueue;
      this.phantomRefs = set;
   }

   @Override // java.lang.Runnable
   public final void run() {
      ReferenceQueue referenceQueue = this.referenceQueue;
      Set set = this.phantomRefs;
      // Clean removes each reference from the set, so the loop ends once every registered
      // reference has been cleaned; an interrupt does not end it.
      while(!set.isEmpty()) {
         try {
            // remove blocks until a reference is enqueued, and the cast expects only
            // CleanupReference objects on this queue.
            CleanupReference cleanupReference = (CleanupReference) referenceQueue.remove();
            cleanupReference.clean();
         } catch(InterruptedException unused) {
            // keep waiting while references remain
         }
      }
   }
}
