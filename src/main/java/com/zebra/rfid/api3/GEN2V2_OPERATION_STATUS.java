/*
 * Two outcomes, with a lookup that turns status text into one of them.
 */
package com.zebra.rfid.api3;

/**
 * Result of a Gen2v2 operation on a tag.
 */
public enum GEN2V2_OPERATION_STATUS {
    ACCESS_SUCCESS,
    ACCESS_CAUSE_UNKNOWN_ERROR;

    /**
     * The constant a reader's status text names ("ACCESS_SUCCESS", "access success", case
     * ignored); ACCESS_CAUSE_UNKNOWN_ERROR for any other text.
     */
    public static GEN2V2_OPERATION_STATUS GetAccessOperationStatusValue(String status) {
        // Only outer whitespace is trimmed and each space becomes one underscore, so "access
        // success" turns into "access__success" and falls to the default.
        String name = status == null ? "" : status.trim().replace(' ', '_');
        for (GEN2V2_OPERATION_STATUS item : values()) {
            if (item.name().equalsIgnoreCase(name)) {
                return item;
            }
        }
        return ACCESS_CAUSE_UNKNOWN_ERROR;
    }
}
