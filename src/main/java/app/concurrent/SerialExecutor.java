/*
 * Runs submitted runnables one at a time, each on the executor given with it. execute starts a
 * task at once when idle and otherwise queues it as an ExecutionRequest. runNext, reached through
 * triggerNext or after a rejection, takes the next queued request or clears the running flag. The
 * lock guards both the queue and the flag.
 */
package app.concurrent;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicReference;

public class SerialExecutor {
	private final Object lock = new Object();
	private final Queue queue;
	private final AtomicReference currentTask;
	/**
	 * True from an idle execute call until runNext finds the queue empty; while true, new
	 * submissions are queued instead of started.
	 */
	private boolean running;
	
	public SerialExecutor() {
       this.queue = new ArrayDeque();
		this.currentTask = new AtomicReference();
	}
	
   static void triggerNext(SerialExecutor serialExecutor) {
       serialExecutor.runNext();
    }
	
   static AtomicReference getCurrentTask(SerialExecutor serialExecutor) {
       return serialExecutor.currentTask;
    }

   // Takes the next queued request, or marks the executor idle when none is left.
   private final void runNext() {
		ExecutionRequest executionRequest;
		synchronized (lock) {
			if(queue.isEmpty()) {
				running = false;
				return;
            }
			executionRequest = (ExecutionRequest)queue.remove();
		}
		// Runs outside the lock so the executor call never holds it.
		runTask(executionRequest.executor, executionRequest.runnable);
	}

   private final void runTask(Executor executor, Runnable runnable) {
		ActionContext actionContext = new ActionContext(this,runnable);
		try {
			executor.execute(actionContext);
		} catch(RejectedExecutionException e) {
		   // A rejected task is dropped and the next queued request is tried, so one rejection
		   // does not stall the queue.
		   runNext();
		}
	}
   
	public void execute(Executor executor, Runnable runnable) {
		synchronized (lock) {
			if(running) {
                queue.add(new ExecutionRequest(executor, runnable, null));
			    return;
            }
			running = true;
		}
		runTask(executor, runnable);
	}
}
