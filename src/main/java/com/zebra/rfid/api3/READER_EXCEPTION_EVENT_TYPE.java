/*
 * The number passed to the constructor is what getValue() hands to the protocol layers; it need
 * not match the declaration position.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum READER_EXCEPTION_EVENT_TYPE {
;

    /**
     * This field hides Enum's ordinal, so ordinal() and getValue() can differ.
     */
    public final int ordinal;

    READER_EXCEPTION_EVENT_TYPE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
