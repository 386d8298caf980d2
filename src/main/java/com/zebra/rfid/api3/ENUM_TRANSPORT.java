package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum ENUM_TRANSPORT {
    SERVICE_USB(0),
    RE_SERIAL(1);

    public final int ordinal;

    ENUM_TRANSPORT(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
