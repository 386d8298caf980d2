/*
 * DISABLE is 0 and ENABLE is 1; the public ordinal field holds these numbers apart from
 * Enum.ordinal().
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum UNIQUE_TAG_REPORT_SETTING {
    DISABLE(0),
    ENABLE(1);

    public final int ordinal;

    UNIQUE_TAG_REPORT_SETTING(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
