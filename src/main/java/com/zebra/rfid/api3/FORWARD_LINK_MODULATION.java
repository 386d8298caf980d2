/*
 * Each modulation carries its constructor's number, 0 to 2 in declaration order, and getValue
 * returns that field, not Enum.ordinal().
 */
package com.zebra.rfid.api3;

/**
 * Reader-to-tag modulation of a link profile; getValue() is the number the protocol layers exchange.
 */
public enum FORWARD_LINK_MODULATION {
    FORWARD_LINK_MODULATION_PR_ASK(0),
    FORWARD_LINK_MODULATION_SSB_ASK(1),
    FORWARD_LINK_MODULATION_DSB_ASK(2);

    public final int ordinal;

    FORWARD_LINK_MODULATION(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
