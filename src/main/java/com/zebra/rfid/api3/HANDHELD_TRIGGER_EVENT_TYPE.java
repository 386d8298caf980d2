package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum HANDHELD_TRIGGER_EVENT_TYPE {
    HANDHELD_TRIGGER_PRESSED(0),
    HANDHELD_TRIGGER_RELEASED(1);

    public final int ordinal;

    HANDHELD_TRIGGER_EVENT_TYPE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

    /**
     * The constant with the given value, or null when none has it.
     */
    public static HANDHELD_TRIGGER_EVENT_TYPE GetHandleTriggerEventTypeValue(int value) {
        for (HANDHELD_TRIGGER_EVENT_TYPE item : values()) {
            if (item.ordinal == value) {
                return item;
            }
        }
        return null;
    }

}
