/*
 * List, add, remove one, remove all and save, valued 0 to 4 in declaration order, so each value
 * equals its Enum.ordinal().
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum ENUM_CERTIFICATE_COMMAND_TYPE {
    CERTIFICATE_LIST(0),
    CERTIFICATE_ADD(1),
    CERTIFICATE_REMOVE(2),
    CERTIFICATE_REMOVE_ALL(3),
    CERTIFICATE_SAVE(4);

    public final int ordinal;

    ENUM_CERTIFICATE_COMMAND_TYPE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
