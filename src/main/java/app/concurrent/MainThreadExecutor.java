/*
 * Singleton Executor that posts each runnable to the handler obtained from MainThreads.
 */
package app.concurrent;

import java.util.concurrent.Executor;

enum MainThreadExecutor implements Executor {
	INSTANCE;
	
	@Override
	public final void execute(Runnable r) {
		MainThreads.getHandler(MainThreads.getInstance()).post(r);
	}
}
