/*
 * Names the extra tag data a read can return, each with a display name, and converts a free-text
 * name or a constant into its memory bank number for the reader calls.
 */
package com.honeywell.rfidservice.rfid;

public enum TagAdditionData {
    NONE("None"),
    RESERVED_BANK("Reserved Bank"),
    EPC_BANK("Epc Bank"),
    TID_BANK("Tid Bank"),
    USER_BANK("User Bank"),
    CONFIG_WORD("Config Word");

    private String mName;

    TagAdditionData(String name) {
        this.mName = name;
    }

    public String getName() {
        return this.mName;
    }

    /**
     * The name must be non-null; matching is case-insensitive substring in declaration order, so
     * "tid bank data" gives TID_BANK and text matching no name gives NONE.
     */
    public static TagAdditionData get(String name) {
        for (TagAdditionData t: TagAdditionData.values()) {
            if (name.toUpperCase().contains(t.mName.toUpperCase())) {
                return t;
            }
        }
        return TagAdditionData.NONE;
    }

    /**
     * RESERVED_BANK, EPC_BANK, TID_BANK and USER_BANK map to banks 0 to 3; CONFIG_WORD, NONE and
     * null give -1.
     */
    public static int getBankId(TagAdditionData data) {
        if (data == null) {
            return -1;
        }
        switch (data) {
            case TID_BANK:
                return 2;

            case EPC_BANK:
                return 1;

            case USER_BANK:
                return 3;

            case RESERVED_BANK:
                return 0;
            case CONFIG_WORD:
            default:
                return -1;
        }
    }
}
