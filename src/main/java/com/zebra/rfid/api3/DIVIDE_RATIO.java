/*
 * DR_8 is sent as 0 and DR_64_3 as 1; no lookup from number back to constant is declared here.
 */
package com.zebra.rfid.api3;

/**
 * Gen2 divide ratio of a link profile; getValue() is the number the protocol layers exchange.
 */
public enum DIVIDE_RATIO {
    DR_8(0),
    DR_64_3(1);

    public final int ordinal;

    DIVIDE_RATIO(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
