/*
 * Each action carries its constructor's number, 0 to 2, returned by getValue rather than by
 * Enum.ordinal().
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum FILTER_ACTION {
    FILTER_ACTION_DEFAULT(0),
    FILTER_ACTION_STATE_AWARE(1),
    FILTER_ACTION_STATE_UNAWARE(2);

    public final int ordinal;

    FILTER_ACTION(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
