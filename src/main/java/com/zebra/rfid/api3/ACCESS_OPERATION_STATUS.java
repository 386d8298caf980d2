/*
 * Two access outcomes, success as 0 and an error catch-all as 1, plus a text lookup that never
 * returns null.
 */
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
     * The constant a reader's status text names ("ACCESS_SUCCESS", "access success", case
     * ignored); ACCESS_CAUSE_UNKNOWN_ERROR for any other text.
     */
    public static ACCESS_OPERATION_STATUS GetAccessOperationStatusValue(String status) {
        // Each space becomes one underscore: "access success" turns into "access_success" and
        // matches ACCESS_SUCCESS; two spaces give "__" and no match; null becomes "" and falls to
        // the default.
        String name = status == null ? "" : status.trim().replace(' ', '_');
        for (ACCESS_OPERATION_STATUS item : values()) {
            if (item.name().equalsIgnoreCase(name)) {
                return item;
            }
        }
        return ACCESS_CAUSE_UNKNOWN_ERROR;
    }
}
