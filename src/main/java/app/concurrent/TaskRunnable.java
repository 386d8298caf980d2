/*
 * Runs a Callable and settles a TaskCompletionSource with its result, or with an MlKitException if
 * the call throws.
 */
package app.concurrent;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;

import app.common.MlKitException;

public final class TaskRunnable implements Runnable {
   public final Callable callable;
   public final TaskCompletionSource completionSource;
	
	public TaskRunnable(Callable callable, TaskCompletionSource taskCompletionSource) {
      this.callable = callable;
      completionSource = taskCompletionSource;
   }
	
	@Override
	public final void run() {
      Object result;
      try {
         result = callable.call();
      } catch (MlKitException exception) {
         completionSource.setException(exception);
         return;
      } catch (Exception e) {
         // Any other exception is wrapped in an MlKitException with code 13, keeping the original
         // as its cause.
         completionSource.setException(new MlKitException("Internal error has occurred when executing ML Kit tasks", 13, e));
         return;
      }
      // Reached only when call returned normally; each catch branch returns after setting the
      // exception.
      completionSource.setResult(result);
   }
}
