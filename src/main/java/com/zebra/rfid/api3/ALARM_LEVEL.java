/*
 * Declares no constants, so values() is empty and no instance exists to call getValue on.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum ALARM_LEVEL {
;

    public final int ordinal;

    ALARM_LEVEL(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
