/*
 * Eight constants numbered 0 to 7 in declaration order; the public ordinal field holds each
 * constructor value and getValue() returns it.
 */
package com.zebra.rfid.api3.common;

/**
 * Tag fields an inventory can keep for each tag; getValue() is the number the protocol layers exchange.
 */
public enum TAG_FIELD {
    TAG_SEEN_COUNT(0),
    FIRST_SEEN_TIME_STAMP(1),
    LAST_SEEN_TIME_STAMP(2),
    PEAK_RSSI(3),
    PC(4),
    PHASE_INFO(5),
    CHANNEL_INDEX(6),
    ALL_TAG_FIELDS(7);

    public final int ordinal;

    TAG_FIELD(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
