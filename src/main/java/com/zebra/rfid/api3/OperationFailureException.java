/*
 * Keeps the result code and the reader's own text. The message is the operation name, " - " and
 * the result's name. The vendor message is null when the two-argument constructor is used.
 */
package com.zebra.rfid.api3;

/**
 * Thrown when the reader reports that an operation failed; getResults() gives its result code,
 * getStatusDescription() the text of that code and getVendorMessage() what the reader said.
 */
public class OperationFailureException extends Exception {
    private final RFIDResults results;
    private final String vendorMessage;

    public OperationFailureException(RFIDResults results, String info) {
        this(results, info, null);
    }

    public OperationFailureException(RFIDResults results, String info, String vendorMessage) {
        super(info + " - " + results);
        this.results = results;
        this.vendorMessage = vendorMessage;
    }

    public RFIDResults getResults() {
        return results;
    }

    public String getStatusDescription() {
        // Looks the result's name up in StringTable and falls back to the name itself when the
        // table has no text, so this never returns null for a non-null result.
        String text = StringTable.GetString(results.toString());
        return text != null ? text : results.toString();
    }

    public String getVendorMessage() {
        return vendorMessage;
    }
}
