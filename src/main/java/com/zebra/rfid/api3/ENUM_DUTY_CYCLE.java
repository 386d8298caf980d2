/*
 * Only MAX, with value 0, is declared, so every value of this type carries 0.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum ENUM_DUTY_CYCLE {
    MAX(0);

    public final int ordinal;

    ENUM_DUTY_CYCLE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
