/*
 * Holds a cause text and a boxed cradle flag. isOnCradle returns a Boolean that is null before
 * setOnCradle runs, so unboxing it then throws.
 */
package com.zebra.rfid.api3;

/**
 * Cradle event: cause and whether the device sits on its cradle.
 */
public class CRADLE_EVENT {
    private String cause;
    private Boolean onCradle;

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public Boolean isOnCradle() {
        return onCradle;
    }

    public void setOnCradle(Boolean onCradle) {
        this.onCradle = onCradle;
    }
}
