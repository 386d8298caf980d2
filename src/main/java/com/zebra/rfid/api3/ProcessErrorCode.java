/*
 * Both helpers return quietly on RFID_API_SUCCESS and throw on any other result. ThrowException
 * raises the InvalidUsageException used for argument errors. ThrowOperationFailure raises the
 * OperationFailureException used for reader failures and adds the reader's own text.
 */
package com.zebra.rfid.api3;

import com.zebra.rfid.api3.common.SYSTEMTIME;

/**
 * Turns a failed result into an exception for the public API.
 */
class ProcessErrorCode {
    /**
     * With throwOnFailure set, a result other than RFID_API_SUCCESS is thrown as an
     * InvalidUsageException naming the operation and the result; otherwise the call returns.
     */
    static void ThrowException(int readerHandle, String operation, RFIDResults result, boolean throwOnFailure) throws InvalidUsageException {
        // With throwOnFailure false, even a failed result returns normally and the caller must act
        // on the result itself.
        if (throwOnFailure && result != RFIDResults.RFID_API_SUCCESS) {
            throw new InvalidUsageException(operation, result.toString());
        }
    }

    /**
     * A result other than RFID_API_SUCCESS is thrown as an OperationFailureException that carries
     * the reader's own text of the failure (the protocol's last error info), when there is one.
     */
    static void ThrowOperationFailure(int readerHandle, String operation, RFIDResults result) throws OperationFailureException {
        if (result == RFIDResults.RFID_API_SUCCESS)
            return;
        ERROR_INFO errorInfo = new ERROR_INFO();
        // The record is given a timestamp object before the query, so the wrapper receives it with
        // no null timestamp.
        errorInfo.errorTimeStamp = new SYSTEMTIME();
        String vendorMessage = null;
        // The reader's text is used only when the query itself succeeds and the text is non-empty;
        // otherwise the exception's vendor message stays null.
        if (API3Wrapper.GetLastErrorInfo(readerHandle, errorInfo) == RFIDResults.RFID_API_SUCCESS
                && errorInfo.vendorMessage != null && errorInfo.vendorMessage.length() > 0)
            vendorMessage = errorInfo.vendorMessage;
        throw new OperationFailureException(result, operation, vendorMessage);
    }
}
