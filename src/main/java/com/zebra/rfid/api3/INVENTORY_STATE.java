/*
 * Maps the Gen2 inventory states A and B, and the alternating A-B flip, to 0, 1 and 2.
 * GetInventoryState scans the constants in order and returns null for any other number, such as 3.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum INVENTORY_STATE {
    INVENTORY_STATE_A(0),
    INVENTORY_STATE_B(1),
    INVENTORY_STATE_AB_FLIP(2);

    public final int ordinal;

    INVENTORY_STATE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

    /**
     * The constant with the given value, or null when none has it.
     */
    public static INVENTORY_STATE GetInventoryState(int value) {
        for (INVENTORY_STATE item : values()) {
            if (item.ordinal == value) {
                return item;
            }
        }
        return null;
    }

}
