/*
 * ThreadFactory that wraps each runnable so the new thread runs it through ThreadRunner.runWorker,
 * leaving thread creation itself to the delegate.
 */
package app.concurrent;

import java.util.concurrent.ThreadFactory;

public final class ThreadFactoryWrapper implements ThreadFactory {
	public final ThreadFactory delegate;
	
	public ThreadFactoryWrapper(ThreadFactory threadFactory) {
		delegate = threadFactory;
	}
	
	@Override
	public final Thread newThread(Runnable runnable) {
		Runnable wrapped = () -> ThreadRunner.runWorker(runnable);
		return delegate.newThread(wrapped);
	}
}
