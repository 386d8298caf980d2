/*
 * Pairs each constant with a protocol number and finds a constant from a number by scanning
 * values() and comparing that number, not the declaration order, returning null when nothing
 * matches.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum HANDHELD_TRIGGER_TYPE {
;

    public final int ordinal;

    HANDHELD_TRIGGER_TYPE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

    /**
     * The constant with the given value, or null when none has it.
     */
    public static HANDHELD_TRIGGER_TYPE GetHandleTriggerTypeValue(int value) {
        for (HANDHELD_TRIGGER_TYPE item : values()) {
            if (item.ordinal == value) {
                return item;
            }
        }
        return null;
    }

}
