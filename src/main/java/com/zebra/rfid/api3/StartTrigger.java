/*
 * triggerType picks which kind of start applies, while the two final nested objects hold the
 * settings for the handheld and periodic kinds whichever is chosen. The nested objects are created
 * with the trigger and can never be replaced, so callers change their fields in place.
 */
package com.zebra.rfid.api3;

/**
 * What starts an inventory or access: at once, on the handheld trigger, or periodically.
 */
public class StartTrigger {
    public final HandheldTrigger Handheld = new HandheldTrigger();
    public final PeriodicTrigger Periodic = new PeriodicTrigger();
    /**
     * Defaults to immediate, so a new trigger starts at once until another type is set.
     */
    private START_TRIGGER_TYPE triggerType = START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE;

    public START_TRIGGER_TYPE getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(START_TRIGGER_TYPE triggerType) {
        this.triggerType = triggerType;
    }

    /**
     * Start on a handheld trigger event (press or release).
     */
    public static class HandheldTrigger {
        /**
         * Defaults to a press event; the timeout starts at 0.
         */
        private HANDHELD_TRIGGER_EVENT_TYPE handheldTriggerEvent = HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED;
        private int handheldTriggerTimeout;

        public HANDHELD_TRIGGER_EVENT_TYPE getHandheldTriggerEvent() {
            return handheldTriggerEvent;
        }

        public void setHandheldTriggerEvent(HANDHELD_TRIGGER_EVENT_TYPE handheldTriggerEvent) {
            this.handheldTriggerEvent = handheldTriggerEvent;
        }

        public int getHandheldTriggerTimeout() {
            return handheldTriggerTimeout;
        }

        public void setHandheldTriggerTimeout(int handheldTriggerTimeout) {
            this.handheldTriggerTimeout = handheldTriggerTimeout;
        }
    }

    /**
     * Start again every period (milliseconds).
     */
    public static class PeriodicTrigger {
        /**
         * 0 until set, and nothing here rejects zero or negative periods.
         */
        private int period;

        public int getPeriod() {
            return period;
        }

        public void setPeriod(int period) {
            this.period = period;
        }
    }
}
