/*
 * SL flag values run 0 to 2 in the order they are declared; SL_ALL (2) is last.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum SL_FLAG {
    SL_FLAG_ASSERTED(0),
    SL_FLAG_DEASSERTED(1),
    SL_ALL(2);

    public final int ordinal;

    SL_FLAG(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

    /**
     * The constant with the given value, or null when none has it.
     */
    public static SL_FLAG GetSLFlag(int value) {
        for (SL_FLAG item : values()) {
            if (item.ordinal == value) {
                return item;
            }
        }
        return null;
    }

}
