/*
 * Pairs a numeric status code with its message. The error tables match raw response codes against
 * these instances.
 */
package com.honeywell.rfidservice.readers.E710;

/**
 * Status code with its message.
 */
public class StatusCode {
    public final int code;
    public final String message;

    public StatusCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean matchesCode(int responseCode) {
        return this.code == responseCode;
    }

    /**
     * Compares only the number, never the message. Two constants with the same code are equal, and
     * an Integer with the same value also counts as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof StatusCode) {
            return (code == ((StatusCode) o).code);
        } else if (o instanceof Integer) {
            return (code == (int) (Integer) o);
        } else {
            return false;
        }
    }
}
