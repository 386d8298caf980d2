/*
 * Calls a listener every 20 ms on a private single-thread scheduler until a timeout passes or the
 * ticker is cancelled. schedule blocks its caller while ticks run; each run calls the listener
 * first, then stops the periodic future once the elapsed time reaches the timeout. startTimer runs
 * these steps, then shuts the scheduler down.
 */
package pelbero.parallel;

import java.util.Calendar;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import rfid.log.Logger;

public class Ticker implements Runnable {
    private long timeoutMs = 0;
    private long startTime = 0;
    private Exception error = null;
    private boolean cancelled = false;
    private boolean stopAtTimeout = true;
    private boolean running = true;
    private ScheduledFuture future = null;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private final TickListener listener;

    public interface TickListener {
        void onTick(Ticker ref);
    }

    public Ticker(TickListener listener) {
        this.listener = listener;
    }

    public static void startTimer(TickListener listener, long timeoutMs, boolean stopAtTimeout) {
        Ticker timer = new Ticker(listener);
        timer.stopAtTimeout = stopAtTimeout;
        timer.schedule(timeoutMs);
        timer.shutdown();
    }

    private void cancelFuture() {
        future.cancel(false);
    }

    public void cancel() {
        cancelled = true;
        future.cancel(false);
    }

    public void schedule(long timeoutMs) {
        this.timeoutMs = timeoutMs;
        this.startTime = Calendar.getInstance().getTimeInMillis();
        ScheduledFuture future = executor.scheduleAtFixedRate(this, 0, 20, TimeUnit.MILLISECONDS);
        this.future = future;
        try {
            // A periodic future never completes normally, so get() returns only by throwing; a
            // CancellationException is logged unless cancel() set the cancelled flag first.
            future.get();
        } catch (ExecutionException | InterruptedException e) {
            Logger.error(e);
        } catch (CancellationException e) {
            if (!cancelled)
                Logger.error(e);
        }
    }

    public void shutdown() {
        executor.shutdownNow();
    }

    @Override
    public void run() {
        Calendar now = Calendar.getInstance();
        TickListener tickListener = listener;
        if (tickListener != null)
            tickListener.onTick(this);
        long time = now.getTimeInMillis() - startTime;
        // Elapsed time uses the timestamp taken before onTick, so the listener also runs on the
        // final tick; with timeoutMs 0 it runs exactly once. Only the cancel() branch sets
        // cancelled.
        if (time >= timeoutMs) {
            if (stopAtTimeout)
                cancelFuture(); // timeout
            else {
                cancel();
            }
        }
    }
}
