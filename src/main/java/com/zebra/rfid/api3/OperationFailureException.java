package com.zebra.rfid.api3;

/**
 * Thrown when the reader reports that an operation failed; getResults() gives its result code.
 */
public class OperationFailureException extends Exception {
    private final RFIDResults results;

    public OperationFailureException(RFIDResults results, String info) {
        super(info + " - " + results);
        this.results = results;
    }

    public RFIDResults getResults() {
        return results;
    }
}
