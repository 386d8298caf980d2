/*
 * getValue() returns the constructor's number, which is held in a field named ordinal that hides
 * Enum's own.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum SERVICE_ID {
;

    public final int ordinal;

    SERVICE_ID(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
