/*
 * Numbers FM0 and Miller 2, 4 and 8 as 0 to 3 for the protocol; there is no reverse lookup.
 */
package com.zebra.rfid.api3;

/**
 * Tag-to-reader modulation of a link profile; getValue() is the number the protocol layers exchange.
 */
public enum MODULATION {
    MV_FM0(0),
    MV_2(1),
    MV_4(2),
    MV_8(3);

    public final int ordinal;

    MODULATION(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
