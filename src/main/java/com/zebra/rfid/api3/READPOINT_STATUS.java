/*
 * The protocol number of each constant is stored in the field ordinal, which hides Enum's own
 * field; getValue() returns it.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum READPOINT_STATUS {
;

    public final int ordinal;

    READPOINT_STATUS(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
