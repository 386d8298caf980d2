/*
 * Declares no constants, so values() is empty and getValue() has no instance to run on.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum WRITE_FIELD_CODE {
;

    public final int ordinal;

    WRITE_FIELD_CODE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
