/*
 * SHOW_TID is 0, HIDE_SOME_TID 1 and HIDE_ALL_TID 2; the constructor stores each in the public
 * ordinal field that getValue() returns.
 */
package com.zebra.rfid.api3;

/**
 * Gen2v2 Untraceable TID visibility; getValue() is the number the protocol layers exchange.
 */
public enum UNTRACEABLE_TID {
    SHOW_TID(0),
    HIDE_SOME_TID(1),
    HIDE_ALL_TID(2);

    public final int ordinal;

    UNTRACEABLE_TID(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
