/*
 * Only IMMEDIATE exists, with value 0; the public ordinal field holds that given value, apart from
 * Enum.ordinal().
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum TAG_EVENT_REPORT_TRIGGER {
    IMMEDIATE(0);

    public final int ordinal;

    TAG_EVENT_REPORT_TRIGGER(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
