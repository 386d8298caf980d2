/*
 * Gives each constant a protocol number read through getValue(); there is no reverse lookup from a
 * number.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum HEALTH_STATUS {
;

    public final int ordinal;

    HEALTH_STATUS(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
