/*
 * With no constants this enum can never be instantiated, so its constructor and getValue are never
 * reached.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum ANTENNA_EVENT_TYPE {
;

    public final int ordinal;

    ANTENNA_EVENT_TYPE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
