/*
 * Declares no constants, so values() is empty and a variable of this type can only be null.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum ENUM_BLUETOOTH_MODE {
;

    public final int ordinal;

    ENUM_BLUETOOTH_MODE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
