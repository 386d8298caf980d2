/*
 * Reports firmware update progress, success, and failure as a message with an Errors category.
 */
package com.honeywell.rfidservice;

public interface RfidFirmwareUpdateListener {
    enum Errors {
        INVALID_FIRMWARE_FILE,
        INTERNAL_ERROR,
        NOT_RFID_FIRMWARE,
        CANNOT_GET_VERSION,
        VERSION_NOT_SATISFIED,
        UPGRADE_FAILURE,
        FIRMWARE_READER_NOT_MATCH
    }

    void onUpdateFinished();

    /**
     * The deprecated overloads have empty default bodies, so implementers need not override them.
     */
    @Deprecated
    default void onUpdateFailed() {
    }

    @Deprecated
    default void onUpdateFailed(String message) {
    }

    void onUpdateFailed(String message, Errors errors);

    void onProgressChanged(int progress);
}
