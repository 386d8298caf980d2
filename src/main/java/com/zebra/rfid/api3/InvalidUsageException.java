/*
 * Builds its message and its vendor message from the same StringTable lookup, so getMessage() is
 * getInfo(), then " - ", then getVendorMessage().
 */
package com.zebra.rfid.api3;

/**
 * Thrown when an API call is used wrongly. The message joins where it happened with the text
 * StringTable gives for the error name (or the name itself when the table has none).
 */
public class InvalidUsageException extends Exception {
    private final String info;
    private final String vendorMessage;

    public InvalidUsageException(String info, String errorName) {
        // Example: info "add" and an error name the table has no text for give the message "add -
        // " followed by that name.
        super(info + " - " + (StringTable.GetString(errorName) != null ? StringTable.GetString(errorName) : errorName));
        this.info = info;
        this.vendorMessage = StringTable.GetString(errorName) != null ? StringTable.GetString(errorName) : errorName;
    }

    public String getInfo() {
        return info;
    }

    public String getVendorMessage() {
        return vendorMessage;
    }
}
