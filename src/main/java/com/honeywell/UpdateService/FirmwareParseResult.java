package com.honeywell.UpdateService;

public class FirmwareParseResult {

    public enum ErrorReason {
        // parse firmware success
        SUCCESS,

        // invalid firmware
        INVALID_FIRMWARE,

        // empty firmware
        EMPTY_FIRMWARE,

        // do not support
        NOT_SUPPORT,

        // other error
        OTHER_ERROR
    }

    // Whether parsing the firmware file is successful
    private final boolean success;

    private final FirmwareType[] possibleFwTypes;

    // requested operation failure reason
    private final ErrorReason errorReason;

    /**
     * Stored as given with no checks: success and errorReason are not kept consistent, and the
     * array, even null, is kept by reference.
     */
    public FirmwareParseResult(boolean success, FirmwareType[] possibleFwTypes, ErrorReason errorReason) {
        this.success = success;
        this.possibleFwTypes = possibleFwTypes;
        this.errorReason = errorReason;
    }

    public ErrorReason getErrorReason() {
        return errorReason;
    }

    /**
     * Returns the stored array itself, so a caller's changes show in this result.
     */
    public FirmwareType[] getPossibleFwTypes() {
        return possibleFwTypes;
    }

    public boolean isSuccess() {
        return success;
    }
}
