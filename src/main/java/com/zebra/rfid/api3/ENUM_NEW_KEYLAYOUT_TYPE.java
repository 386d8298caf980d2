/*
 * Declares no constants, so values() is empty; getValue and getEnumValue both return the number a
 * constant would pass to the constructor.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum ENUM_NEW_KEYLAYOUT_TYPE {
;

    public final int ordinal;

    ENUM_NEW_KEYLAYOUT_TYPE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

    public int getEnumValue() {
        return ordinal;
    }

}
