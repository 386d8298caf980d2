/*
 * Numbers the lock actions 0 to 4 in declaration order, from LOCK_PRIVILEGE_NONE through
 * LOCK_PRIVILEGE_UNLOCK; there is no reverse lookup.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum LOCK_PRIVILEGE {
    LOCK_PRIVILEGE_NONE(0),
    LOCK_PRIVILEGE_READ_WRITE(1),
    LOCK_PRIVILEGE_PERMA_LOCK(2),
    LOCK_PRIVILEGE_PERMA_UNLOCK(3),
    LOCK_PRIVILEGE_UNLOCK(4);

    public final int ordinal;

    LOCK_PRIVILEGE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
