/*
 * Each state carries its constructor's number, 0 to 2, which getValue returns; UNKNOWN is a third
 * value beside low and high.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum GPI_PORT_STATE {
    GPI_PORT_STATE_LOW(0),
    GPI_PORT_STATE_HIGH(1),
    GPI_PORT_STATE_UNKNOWN(2);

    public final int ordinal;

    GPI_PORT_STATE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
