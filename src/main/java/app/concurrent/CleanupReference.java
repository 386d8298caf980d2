/*
 * Phantom reference that runs a cleanup action for its referent, tracked in a set of registered
 * references shared with the queue-draining loop.
 */
package app.concurrent;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

final class CleanupReference extends PhantomReference implements Cleaner.Cleanable {
	private final Runnable cleanupAction;
	private final Set phantomRefs;

	CleanupReference(Object obj, ReferenceQueue referenceQueue, Set set, Runnable runnable, SyntheticMarker marker) {
	   super(obj, referenceQueue);
		this.phantomRefs = set;
		cleanupAction = runnable;
	}
	@Override
	public final void clean() {
		// A reference already removed from the set has been cleaned before, so a repeated call
		// returns without running the action again.
		if(!phantomRefs.remove(this)) {
		    return;
		}
		clear();
		cleanupAction.run();
	}
}
