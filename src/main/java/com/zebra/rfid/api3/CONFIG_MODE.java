package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum CONFIG_MODE {
;

    public final int ordinal;

    CONFIG_MODE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
