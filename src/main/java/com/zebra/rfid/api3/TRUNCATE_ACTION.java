/*
 * The actions map to 0, 1 and 2; getValue returns the constructor's number, not the declaration
 * position.
 */
package com.zebra.rfid.api3;

/**
 * Whether a pre-filter asks tags to truncate their reply; getValue() is the number the protocol layers exchange.
 */
public enum TRUNCATE_ACTION {
    TRUNCATE_ACTION_UNSPECIFIED(0),
    TRUNCATE_ACTION_DO_NOT_TRUNCATE(1),
    TRUNCATE_ACTION_TRUNCATE(2);

    public final int ordinal;

    TRUNCATE_ACTION(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
