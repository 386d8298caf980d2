/*
 * The four short fields are public, so they can change after construction. The constructor takes
 * them in declaration order, and a short caps each value at 32767.
 */
package com.zebra.rfid.api3;

/**
 * Channel timing of a regulatory code, in milliseconds: dwell time on a channel (-1 for no
 * limit), longest transmit time, repeat count and pause between transmissions.
 */
public class CHANNEL_TIMING {
    public short dwellTime;
    public short maxOnTime;
    public short repeatCount;
    public short offTime;

    public CHANNEL_TIMING(short dwellTime, short maxOnTime, short repeatCount, short offTime) {
        this.dwellTime = dwellTime;
        this.maxOnTime = maxOnTime;
        this.repeatCount = repeatCount;
        this.offTime = offTime;
    }
}
