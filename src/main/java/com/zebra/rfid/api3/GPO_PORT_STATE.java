package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum GPO_PORT_STATE {
;

    public final int ordinal;

    GPO_PORT_STATE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
