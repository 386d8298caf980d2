/*
 * Numbers the five lockable tag areas, both passwords and the EPC, TID and user banks, as 0 to 4;
 * there is no reverse lookup.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum LOCK_DATA_FIELD {
    LOCK_KILL_PASSWORD(0),
    LOCK_ACCESS_PASSWORD(1),
    LOCK_EPC_MEMORY(2),
    LOCK_TID_MEMORY(3),
    LOCK_USER_MEMORY(4);

    public final int ordinal;

    LOCK_DATA_FIELD(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
