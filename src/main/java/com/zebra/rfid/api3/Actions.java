/*
 * Groups one reader's operation objects and gives each the same reader handle. Three direct calls
 * go to API3Wrapper with that handle. purgeTags and reset pass the wrapper's result code to
 * ProcessErrorCode to raise an exception. getReadTags returns the wrapper's array unchecked.
 */
package com.zebra.rfid.api3;

/**
 * The operations of one connected reader (RFIDReader.Actions): inventory, tag access, pre-filters,
 * tag locating, and the buffer of tags read.
 */
public class Actions {
    private final int readerHandle;
    public final Inventory Inventory;
    public final TagAccess TagAccess = new TagAccess();
    public final PreFilters PreFilters = new PreFilters();
    public final TagLocationing TagLocationing;

    Actions(int readerHandle) {
        this.readerHandle = readerHandle;
        this.Inventory = new Inventory(readerHandle);
        // TagAccess and PreFilters are created in their field initializers, so their handle is
        // assigned here after construction rather than passed to a constructor.
        this.TagAccess.readerHandle = readerHandle;
        this.PreFilters.readerHandle = readerHandle;
        this.TagLocationing = new TagLocationing(readerHandle);
    }

    /**
     * Drops the tags read and not yet taken.
     */
    public void purgeTags() throws OperationFailureException {
        ProcessErrorCode.ThrowOperationFailure(readerHandle, "purgeTags", API3Wrapper.PurgeTags(readerHandle));
    }

    /**
     * Resets the reader.
     */
    public void reset() throws InvalidUsageException, OperationFailureException {
        ProcessErrorCode.ThrowOperationFailure(readerHandle, "reset", API3Wrapper.Reset(readerHandle));
    }

    /**
     * Takes up to count of the tags read, oldest first; null when there are none.
     */
    public TagData[] getReadTags(int count) {
        return API3Wrapper.GetReadTags(readerHandle, null, count, false);
    }
}
