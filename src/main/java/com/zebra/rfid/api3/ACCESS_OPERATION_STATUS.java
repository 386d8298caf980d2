package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum ACCESS_OPERATION_STATUS {
    ACCESS_SUCCESS(0),
    ACCESS_CAUSE_UNKNOWN_ERROR(1);

    public final int ordinal;

    ACCESS_OPERATION_STATUS(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

    /**
     * The constant with the given value, or null when none has it.
     */
    public static ACCESS_OPERATION_STATUS GetAccessOperationStatusValue(int value) {
        for (ACCESS_OPERATION_STATUS item : values()) {
            if (item.ordinal == value) {
                return item;
            }
        }
        return null;
    }

}
