package pelbero.parallel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import rfid.log.Logger;

/**
 * A class for running item handlers in parallel, each on its own worker thread.
 *
 * Every worker owns a single-thread scheduled executor that calls its handler every 20 ms
 * with the items collected for that worker.
 *
 * After creating a ParallelRunner instance, call the start() method to start the worker threads.
 * When you're finished with the ParallelRunner, call the stop() method to stop the threads.
 *
 * A handler must extend ItemHandler; one handler is created per worker by a HandlerFactory.
 *
 * The ParallelRunner class can be configured to pass a null item to the handlers on every tick.
 */
public class ParallelRunner {
    /**
     * Represents a handler for items. Each handler runs on its own worker thread.
     */
    public static abstract class ItemHandler {
        /**
         * Set from any thread through cancel() and read by WorkerTask on the executor thread; it
         * is not volatile, so the worker may see the change a tick or more late.
         */
        boolean cancelled = false;

        /**
         * Marks this handler as cancelled; its worker stops after the current tick.
         */
        public final void cancel() {
            cancelled = true;
        }

        /**
         * Processes an item. This method is called on the worker's executor thread.
         *
         * @param task the item to be processed, or null.
         */
        protected abstract void process(Object task);

        /**
         * Represents a creator for ItemHandler objects.
         *
         * Used to generate a new ItemHandler for each thread that will be processing tasks
         * in the ParallelRunner.
         */
        public interface HandlerFactory {
            /**
             * Creates a new ItemHandler object.
             *
             * Used to generate a new ItemHandler for each thread that will be processing tasks
             * in the ParallelRunner.
             *
             * @return A new ItemHandler object.
             */
            ItemHandler create(int threadNum);
        }
    }

    /**
     * Worker slot class which contains properties of the threads and tasks.
     */
    static class WorkerSlot {
        Thread thread;
        ScheduledExecutorService executor;
        Future future;
        final List items = new ArrayList();

        private WorkerSlot() {
        }
    }

    /**
     * Filled once in the constructor with one slot per worker; start() and stop() only iterate it
     * afterwards.
     */
    private final List workers = new ArrayList();
    /**
     * Volatile because stop() clears it on the caller's thread while every WorkerTask reads it on
     * its own executor thread.
     */
    volatile boolean running = true;
    private boolean started = false;
    private int startIndex = -1;
    /**
     * Zero means no stop deadline. stop() sets it to an absolute time in milliseconds, and
     * WorkerTask shuts its executor down once that time passes.
     */
    long deadline = 0;
    final boolean sendNulls;

    /**
     * Runs a worker thread.
     *
     * This method is called on a separate thread for each worker in the ParallelRunner.
     *
     * The method schedules a task to process a batch of items at a fixed rate. The task
     * is executed on the specified executor thread. The method waits for the task to
     * complete before returning.
     *
     * Note: The method handles any ExecutionException or InterruptedException exceptions that may
     * occur during the execution of the task; a CancellationException is ignored.
     *
     * @param slot The worker slot containing properties of the worker thread.
     * @param executor The executor thread used to execute the task.
     * @param handler The item handler used to process items.
     * @param threadNum The ID of the thread running the task.
     */
    private void runWorker(WorkerSlot slot, ScheduledExecutorService executor,
                           ItemHandler handler, int threadNum) {
        // This batch is reused on every tick: emptied, then filled with the items that arrived
        // since the last tick, so each item is processed once.
        List batch = new ArrayList();

        // Schedule task to process batch of items at fixed rate
        Future f = executor.scheduleAtFixedRate(new WorkerTask(this, slot, batch, handler, executor), 0,
                20, TimeUnit.MILLISECONDS);
        // Stored so that stop() can cancel the periodic task after waiting for the executor.
        slot.future = f;

        try {
            // Wait for task to complete
            f.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            Logger.debug("Parallel", "Parallel " + threadNum + " Interrupted");
        } catch (CancellationException e) {
        }
    }

    /**
     * Starts the ParallelRunner by starting all worker threads.
     */
    public synchronized void start() {
        // A runner can be started only once: a second call fails whether it is still running or
        // has already been stopped, because threads cannot be restarted.
        if (started) {
            if (running) {
                throw new IllegalStateException("Already started");
            } else {
                throw new IllegalStateException("Cannot be started twice");
            }
        }

        deadline = 0;
        for (Iterator i = workers.iterator(); i.hasNext(); ) {
            WorkerSlot slot = (WorkerSlot) i.next();
            slot.thread.start();
        }
        started = true;
    }

    /**
     * Stops the ParallelRunner.
     */
    public synchronized void stop(long timeout) {
        // Clearing running first makes every worker shut down on its next tick, even before the
        // deadline is reached.
        running = false; // Compute deadline and notify all workers
        // For example, a timeout of 500 called at time 10 000 gives a deadline of 10 500. A
        // timeout of 0 or less sets a deadline at or before now, so workers stop on their next
        // tick.
        deadline = System.currentTimeMillis() + timeout;

        int i = 0;
        boolean clearedAll = false;

        // Wait for all workers to finish processing tasks or until the timeout is reached
        for (Iterator iterator = workers.iterator(); iterator.hasNext(); ) {
            WorkerSlot slot = (WorkerSlot) iterator.next();
            i = i + 1;
            // With no timeout, queued items are discarded and the thread is interrupted, so the
            // blocking get() in runWorker returns at once.
            if (timeout <= 0) {
                synchronized (slot.items) {
                    slot.items.clear();
                }
                slot.thread.interrupt();
                clearedAll = true;
            }
            try {
                // The timeout applies to each worker separately, so the total wait can reach count
                // times timeout. This call returns as soon as WorkerTask has called shutdownNow
                // and the executor has terminated.
                slot.executor.awaitTermination(timeout, TimeUnit.MILLISECONDS);
                if ((System.currentTimeMillis() >=  deadline)) {
                    Logger.warn("Parallel", "Task " + i + " stops timeout");
                }
                // Cancelling unblocks the worker thread's get() in case the executor is still
                // alive after the wait.
                if (slot.future != null) {
                    slot.future.cancel(false);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Interrupt all worker threads and wait for them to finish
        for (Iterator iterator = workers.iterator(); iterator.hasNext(); ) {
            WorkerSlot slot = (WorkerSlot) iterator.next();
            // Threads that were interrupted in the first loop are not interrupted again.
            if (!clearedAll) {
                slot.thread.interrupt();
            }
            try {
                // A timeout of 0 here means Thread.join waits indefinitely.
                slot.thread.join(timeout);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Constructor for the ParallelRunner class
     *
     * @param count The number of worker threads to use
     * @param creator The factory used to create the task handlers
     * @param sendNulls If true, the handlers also receive a null item on every tick
     */
    private ParallelRunner(int count, ItemHandler.HandlerFactory creator, boolean sendNulls) {
        this.sendNulls = sendNulls;

        // Initialize worker slots
        for (int i = 0; i < count; i++) {
            final WorkerSlot slot = new WorkerSlot();
            // Handlers are created on the constructing thread, in index order from 0; each one is
            // then used only by its own executor thread.
            final ItemHandler task = creator.create(i);
            final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
            slot.executor = executor;
            final int index = i;
            slot.thread = new Thread(() -> {
                runWorker(slot, executor, task, index);
            });
            workers.add(slot);
        }
    }

    /**
     * ParallelRunner builder class. For building a parallel runner.
     */
    public static class Builder {
        private ItemHandler.HandlerFactory creator;
        /**
         * Defaults to 5 workers. A count of 0 or less creates no workers, so start() and stop() do
         * nothing.
         */
        private int threadCount = 5;
        private boolean sendNulls;

        /**
         * Set the thread count for parallel runner before building it.
         * @param num Thread count
         * @return Builder class
         */
        public Builder withThreadCount(int num) {
            this.threadCount = num;
            return this;
        }

        /**
         * Set the item handler creator.
         * @param creator Item handler creator
         * @return Builder class
         */
        public Builder withCreator(ItemHandler.HandlerFactory creator) {
            this.creator = creator;
            return this;
        }

        /**
         * Flag to determine if the handlers also receive a null item on every tick.
         * @param sendNulls Null item flag
         * @return Builder class
         */
        public Builder withSendNulls(boolean sendNulls) {
            this.sendNulls = sendNulls;
            return this;
        }

        /**
         * Creates ParallelRunner and returns it.
         * @return ParallelRunner class, or null if no creator was set
         */
        public ParallelRunner build() {
            // Returns null rather than throwing, so callers must check the result of build().
            if (creator == null) {
                Logger.info("Parallel", "Creator is needed to set");
                return null;
            }
            return new ParallelRunner(threadCount, creator, sendNulls);
        }
    }
}
