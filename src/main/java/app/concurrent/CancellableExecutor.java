/*
 * Wraps another Executor so that a failure to schedule work settles a task before the exception is
 * rethrown. When the delegate throws a RuntimeException, the shared cancellation token decides the
 * outcome. A requested cancellation is forwarded to the cancellation source; otherwise the
 * exception is set on the completion source.
 */
package app.concurrent;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Executor;

public final class CancellableExecutor implements Executor {
   /**
    * Checked only when the delegate rejects a runnable, to tell cancellation apart from failure.
    */
   public final CancellationToken cancellationToken;
   public final CancellationTokenSource cancellationSource;
   public final Executor delegate;
   public final TaskCompletionSource completionSource;
	
	public CancellableExecutor(Executor executor, CancellationToken cancellationToken, CancellationTokenSource cancellationTokenSource, TaskCompletionSource taskCompletionSource) {
	   this.delegate = executor;
		this.cancellationToken = cancellationToken;
		this.cancellationSource = cancellationTokenSource;
		this.completionSource = taskCompletionSource;
	}
	
	@Override
	public final void execute(Runnable runnable) {
	   try {
	       delegate.execute(runnable);
	   } catch (RuntimeException runtimeException) {
	       if (cancellationToken.isCancellationRequested()) {
	          cancellationSource.cancel();
	       } else {
	          completionSource.setException(runtimeException);
	       }
	     // Rethrown in both branches, so the caller of execute still sees the original exception.
	     throw runtimeException;
	   }
	}
}
