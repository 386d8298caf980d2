/*
 * Only ACTIVE_SYNC exists, with value 0, so getValue() returns 0 for every instance of this type.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum USB_OPERATION_MODE {
    ACTIVE_SYNC(0);

    public final int ordinal;

    USB_OPERATION_MODE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
