/*
 * Plain holder of an event's cause text, null until setCause is called.
 */
package com.zebra.rfid.api3;

/**
 * Information event with its cause.
 */
public class INFO_EVENT {
    private String cause;

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }
}
