package pelbero.parallel;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

class WorkerTask implements Runnable {
    final ParallelRunner runner;
    final ParallelRunner.WorkerSlot slot;
    final List batch;
    final ParallelRunner.ItemHandler handler;
    final ScheduledExecutorService service;

    WorkerTask(ParallelRunner runner, ParallelRunner.WorkerSlot slot, List batch,
               ParallelRunner.ItemHandler handler, ScheduledExecutorService service) {
        this.runner = runner;
        this.slot = slot;
        this.batch = batch;
        this.handler = handler;
        this.service = service;
    }

    @Override
    public void run() {
        // Get the current batch of items to process
        synchronized (slot.items) {
            // Items are moved out under the list's lock so that process() runs without holding it.
            batch.clear();
            if (slot.items.size() > 0) {
                batch.addAll(slot.items);
                slot.items.clear();
            }
        }

        // Process the current batch of items using the item handler
        for (Iterator itemIterator = batch.iterator(); itemIterator.hasNext(); ) {
            Object item = itemIterator.next();
            handler.process(item);
        }

        // If sendNulls is true, process a null item as well
        if (runner.sendNulls) {
            handler.process(null);
        }

        // Check if the worker should stop: cancelled, deadline reached, or the ParallelRunner was stopped
        if (!handler.cancelled) {
            // The worker stops when its handler is cancelled, when a non-zero deadline has passed,
            // or when running is false.
            if (runner.deadline <= 0L || System.currentTimeMillis() < runner.deadline) {
                if (runner.running) {
                    return;
                }
            }
        }

        // Shut down the executor service to clean up resources
        service.shutdownNow();
    }
}
