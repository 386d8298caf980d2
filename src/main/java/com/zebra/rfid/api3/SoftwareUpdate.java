/*
 * Keeps only the outcome of the last Update call, and the status is false before any call.
 */
package com.zebra.rfid.api3;

/**
 * One software update of the connected reader: Update hands the update's details to the protocol
 * layer, and getUpdateStatus tells whether it was taken.
 */
public class SoftwareUpdate {
    private boolean updated;

    public void Update(SoftwareUpdateInfo softwareUpdateInfo) {
        // Only RFID_API_SUCCESS sets true, so any other result code leaves the status false.
        updated = API3Wrapper.UpdateSoftware(0, softwareUpdateInfo) == RFIDResults.RFID_API_SUCCESS;
    }

    public boolean getUpdateStatus() {
        return updated;
    }
}
