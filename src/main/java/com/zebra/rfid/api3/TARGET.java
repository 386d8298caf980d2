/*
 * Values run 0 to 4 in declaration order; getValue returns the constructor's number, so reordering
 * constants keeps it.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum TARGET {
    TARGET_SL(0),
    TARGET_INVENTORIED_STATE_S0(1),
    TARGET_INVENTORIED_STATE_S1(2),
    TARGET_INVENTORIED_STATE_S2(3),
    TARGET_INVENTORIED_STATE_S3(4);

    public final int ordinal;

    TARGET(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
