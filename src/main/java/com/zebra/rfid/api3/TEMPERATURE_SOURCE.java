/*
 * Declares no constants, so values() is empty and the constructor and getValue are never reached.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum TEMPERATURE_SOURCE {
;

    public final int ordinal;

    TEMPERATURE_SOURCE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
