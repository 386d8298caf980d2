/*
 * Public mutable fields with no checks; stopTriggerType and gpiTrigger start null and
 * stopTriggerValue starts at 0.
 */
package com.zebra.rfid.api3;

/**
 * When an antenna stops its turn: after a time, a number of inventory rounds, a single limited
 * round, or a GPI event (gpiTrigger).
 */
public class ANTENNA_STOP_TRIGGER {
    public ANTENNA_STOP_TRIGGER_TYPE stopTriggerType;
    public long stopTriggerValue;
    public GPITrigger gpiTrigger;
}
