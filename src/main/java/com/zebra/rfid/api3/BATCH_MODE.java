/*
 * Declares no constants, so values() is empty and GetBatchModeCodeValue returns null for every
 * input.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum BATCH_MODE {
;

    /**
     * Holds the protocol value; it is a separate field from Enum.ordinal().
     */
    public final int ordinal;

    BATCH_MODE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

    /**
     * The constant with the given value, or null when none has it.
     */
    public static BATCH_MODE GetBatchModeCodeValue(int value) {
        // Linear search, first match wins.
        for (BATCH_MODE item : values()) {
            if (item.ordinal == value) {
                return item;
            }
        }
        return null;
    }

}
