/*
 * Robolectric shadow that replaces SystemClock.sleep with a real wait measured by System.nanoTime,
 * then moves the paused Robolectric clock forward by whatever part of the requested span it has
 * not already advanced.
 */
package uhf.datahandle;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * SystemClock whose sleep takes real time, as on a device, and then has the clock at least that far
 * on. Robolectric's own sleep only moves the clock, so a reply wait timed by it (DataHandleBase.waitCmd,
 * 500 ms) is over in microseconds and misses a reply another thread hands on a moment later.
 */
@Implements(SystemClock.class)
public class ShadowSleepingSystemClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long ms) {
        // The target on the simulated clock is fixed before sleeping, so time other threads
        // advance meanwhile counts toward it.
        long end = SystemClock.elapsedRealtime() + ms;
        long until = System.nanoTime() + ms * 1_000_000L;
        boolean interrupted = false;
        // Loops on the nanoseconds left because an interrupt or early wakeup cuts Thread.sleep
        // short; the interrupt is noted and restored only after the full wait.
        for (long left; (left = until - System.nanoTime()) > 0; ) {
            try {
                Thread.sleep(left / 1_000_000L, (int) (left % 1_000_000L));
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        long behind = end - SystemClock.elapsedRealtime();
        // Only a positive gap is added: sleep(500) with 200 ms already advanced elsewhere moves
        // the clock 300 ms more.
        if (behind > 0) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(behind));
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
