/*
 * Checked exception, so callers must handle or declare it; it carries only a message.
 */
package com.honeywell.rfidservice.rfid;

/** A reader operation failed or is not supported by the connected reader. */
public class RfidReaderException extends Exception {
    public RfidReaderException(String message) {
        super(message);
    }
}
