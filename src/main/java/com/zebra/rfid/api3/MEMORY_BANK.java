/*
 * Maps the four Gen2 memory banks to 0 to 3 and back, either from a protocol number or from a
 * constant's name.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum MEMORY_BANK {
    MEMORY_BANK_RESERVED(0),
    MEMORY_BANK_EPC(1),
    MEMORY_BANK_TID(2),
    MEMORY_BANK_USER(3);

    public final int ordinal;

    MEMORY_BANK(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

    /**
     * The constant with the given value, or null when none has it.
     */
    public static MEMORY_BANK GetMemoryBankValue(int value) {
        for (MEMORY_BANK item : values()) {
            if (item.ordinal == value) {
                return item;
            }
        }
        // A number outside 0 to 3 gives null.
        return null;
    }


    /**
     * The constant a text names ("MEMORY_BANK_TID", case ignored); null for any other text.
     */
    public static MEMORY_BANK GetMemoryBankValue(String name) {
        for (MEMORY_BANK item : values()) {
            // A null name matches no constant and gives null. Surrounding spaces are dropped and
            // case is ignored, so " memory_bank_epc " gives MEMORY_BANK_EPC.
            if (item.name().equalsIgnoreCase(name == null ? "" : name.trim())) {
                return item;
            }
        }
        return null;
    }
}
