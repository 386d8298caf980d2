/*
 * As in StartTrigger, triggerType selects one stop condition while the final fields hold the
 * settings of each kind, and the settings of kinds not chosen stay as they are. The handheld
 * settings reuse StartTrigger.HandheldTrigger, so a handheld stop has the same event-and-timeout
 * shape as a handheld start.
 */
package com.zebra.rfid.api3;

/**
 * What stops an inventory or access: at once, after a duration, on the handheld trigger, or
 * after a number of tags, inventory rounds or accesses (each with a timeout).
 */
public class StopTrigger {
    public final StartTrigger.HandheldTrigger Handheld = new StartTrigger.HandheldTrigger();
    public final CountWithTimeout TagObservation = new CountWithTimeout();
    public final CountWithTimeout NumAttempts = new CountWithTimeout();
    public final CountWithTimeout AccessCount = new CountWithTimeout();
    /**
     * Defaults to immediate; durationMilliSeconds starts at 0.
     */
    private STOP_TRIGGER_TYPE triggerType = STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE;
    private int durationMilliSeconds;

    public STOP_TRIGGER_TYPE getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(STOP_TRIGGER_TYPE triggerType) {
        this.triggerType = triggerType;
    }

    public int getDurationMilliSeconds() {
        return durationMilliSeconds;
    }

    public void setDurationMilliSeconds(int durationMilliSeconds) {
        this.durationMilliSeconds = durationMilliSeconds;
    }

    /**
     * Stop after N events, or after the timeout (milliseconds) if that comes first.
     */
    public static class CountWithTimeout {
        /**
         * A short, so counts above 32767 cannot be stored; n and timeout both start at 0.
         */
        private short n;
        private int timeout;

        public short getN() {
            return n;
        }

        public void setN(short n) {
            this.n = n;
        }

        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }
    }
}
