/*
 * Blocks the calling thread until the given number of milliseconds has passed on
 * System.currentTimeMillis, sleeping again for the remainder after any interrupt; zero or negative
 * durations return at once.
 */
package com.honeywell.rfidservice.readers.silion;

public abstract class SleepUtil
{
    public static void sleepFor(long duration)
    {
        final long endTime = System.currentTimeMillis() + duration;

        for (long currentTime = System.currentTimeMillis(); currentTime < endTime; currentTime = System.currentTimeMillis())
        {
            try
            {
                final long durationToWait = endTime - currentTime;

                Thread.sleep(durationToWait);
            }
            catch (InterruptedException e)
            {
                // Keep waiting until the end time is reached
            }
        }
    }
}
