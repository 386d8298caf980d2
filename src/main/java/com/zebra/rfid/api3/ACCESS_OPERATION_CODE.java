/*
 * Nine tag access operations numbered 0 to 8 in declaration order, with a lookup that maps report
 * text back to a constant by its name.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum ACCESS_OPERATION_CODE {
    ACCESS_OPERATION_READ(0),
    ACCESS_OPERATION_WRITE(1),
    ACCESS_OPERATION_LOCK(2),
    ACCESS_OPERATION_KILL(3),
    ACCESS_OPERATION_BLOCK_WRITE(4),
    ACCESS_OPERATION_BLOCK_ERASE(5),
    ACCESS_OPERATION_BLOCK_PERMALOCK(6),
    ACCESS_OPERATION_IMPINJ_QT_READ(7),
    ACCESS_OPERATION_IMPINJ_QT_WRITE(8);

    /**
     * Holds the protocol number, separate from Enum.ordinal(), though here both equal the
     * declaration position.
     */
    public final int ordinal;

    ACCESS_OPERATION_CODE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

    /**
     * The operation a tag report names ("read", "write", "blockpermalock", case and underscores
     * ignored); null for any other text.
     */
    public static ACCESS_OPERATION_CODE GetAccessOperationCodeValue(String operation) {
        // A null operation becomes "", which matches no constant's suffix, so the lookup returns
        // null.
        String wanted = operation == null ? "" : operation.replace("_", "").trim();
        for (ACCESS_OPERATION_CODE item : values()) {
            // Example: "Impinj_QT_Read" becomes "ImpinjQTRead" and meets the suffix "IMPINJQTREAD"
            // of IMPINJ_QT_READ, ignoring case; inner spaces survive trim, so "block write" finds
            // nothing.
            if (item.name().substring("ACCESS_OPERATION_".length()).replace("_", "").equalsIgnoreCase(wanted)) {
                return item;
            }
        }
        return null;
    }

}
