/*
 * Wraps the native inventory start and stop for one reader handle. Any non-success result becomes
 * an OperationFailureException named after the method.
 */
package com.zebra.rfid.api3;

/**
 * Inventory of a reader (RFIDReader.Actions.Inventory): the tags read come as read events and are
 * taken with Actions.getReadTags.
 */
public class Inventory {
    private final int readerHandle;

    Inventory(int readerHandle) {
        this.readerHandle = readerHandle;
    }

    public void perform() throws OperationFailureException {
        // Passes null for the wrapper's three further arguments.
        ProcessErrorCode.ThrowOperationFailure(readerHandle, "perform", API3Wrapper.PerformInventory(readerHandle, null, null, null));
    }

    public void stop() throws OperationFailureException {
        ProcessErrorCode.ThrowOperationFailure(readerHandle, "stop", API3Wrapper.StopInventory(readerHandle));
    }
}
