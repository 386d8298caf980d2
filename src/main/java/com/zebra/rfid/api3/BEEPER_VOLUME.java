package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum BEEPER_VOLUME {
;

    public final int ordinal;

    BEEPER_VOLUME(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
