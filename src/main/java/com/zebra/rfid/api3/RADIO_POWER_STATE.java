/*
 * Each constant keeps the number given to its constructor in the public field ordinal, and
 * getValue() returns that number.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum RADIO_POWER_STATE {
;

    /**
     * This field hides Enum's own ordinal, so it holds the given number rather than the
     * declaration position that ordinal() returns.
     */
    public final int ordinal;

    RADIO_POWER_STATE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
