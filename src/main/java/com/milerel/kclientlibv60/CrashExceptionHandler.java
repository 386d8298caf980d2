/*
 * Chains uncaught-exception handling: every exception this handler receives goes to the handler
 * given at construction, unchanged and on the same thread.
 */
package com.milerel.kclientlibv60;

/**
 * The main app's handler of uncaught exceptions (KClientDlg.onCreate): it keeps the handler that was
 * set before it and passes every exception on to it, so the usual crash handling still happens.
 */
public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler
{
	final Thread.UncaughtExceptionHandler previous;

	public CrashExceptionHandler(Thread.UncaughtExceptionHandler previous)
	{
		this.previous = previous;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable error)
	{
		// With a null previous handler, nothing further happens to the exception here.
		if (previous != null)
			previous.uncaughtException(thread, error);
	}
}
