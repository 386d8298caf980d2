package com.zebra.rfid.api3;

/**
 * Turns a failed result into an exception for the public API.
 */
class ProcessErrorCode {
    /**
     * With throwOnFailure set, a result other than RFID_API_SUCCESS is thrown as an
     * InvalidUsageException naming the operation and the result; otherwise the call returns.
     */
    static void ThrowException(int readerHandle, String operation, RFIDResults result, boolean throwOnFailure) throws InvalidUsageException {
        if (throwOnFailure && result != RFIDResults.RFID_API_SUCCESS) {
            throw new InvalidUsageException(operation, result.toString());
        }
    }
}
