/*
 * Values run 0 to 2 in declaration order, so the public ordinal field equals Enum.ordinal() only
 * while that order and numbering stay.
 */
package com.zebra.rfid.api3;

/**
 * Gen2v2 Untraceable range setting; getValue() is the number the protocol layers exchange.
 */
public enum UNTRACEABLE_RANGE {
    NORMAL_RANGE(0),
    TOGGLE_RANGE(1),
    REDUCE_RANGE(2);

    public final int ordinal;

    UNTRACEABLE_RANGE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
