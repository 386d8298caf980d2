/*
 * Binds a reader handle once and sends Perform and Stop to API3Wrapper with it, passing each
 * result code and the method's name to ThrowOperationFailure.
 */
package com.zebra.rfid.api3;

/**
 * Locating one tag (RFIDReader.Actions.TagLocationing): its reads come as read events whose tag
 * data carries the relative distance.
 */
public class TagLocationing {
    private final int readerHandle;

    /**
     * Package-private, so only code in this package creates one; the handle is final.
     */
    TagLocationing(int readerHandle) {
        this.readerHandle = readerHandle;
    }

    public void Perform(String tagID, String memoryBankData, AntennaInfo antennaInfo) throws OperationFailureException {
        ProcessErrorCode.ThrowOperationFailure(readerHandle, "Perform",
                API3Wrapper.PerformTagLocationing(readerHandle, tagID, memoryBankData, antennaInfo));
    }

    public void Stop() throws OperationFailureException {
        ProcessErrorCode.ThrowOperationFailure(readerHandle, "Stop", API3Wrapper.StopTagLocationing(readerHandle));
    }
}
