/*
 * Lists the status codes a tag operation can report, each with its message. messageFor turns a raw
 * code into text by searching allCodes.
 */
package com.honeywell.rfidservice.readers.E710;

/**
 * Tag operation errors of E710.
 */
public abstract class TagErrors {

    public static final StatusCode success = new StatusCode(0x00, "Success");
    public static final StatusCode tagNoResponse = new StatusCode(0x01, "Tag no response");
    public static final StatusCode crcError = new StatusCode(0x02, "CRC Error");
    public static final StatusCode bankLocked = new StatusCode(0x03, "Bank is locked");
    public static final StatusCode bankOverflow = new StatusCode(0x04, "Bank overflow");
    public static final StatusCode accessPasswordError = new StatusCode(0x05, "Access password Error");
    public static final StatusCode otherError = new StatusCode(0x06, "Other Error");
    public static final StatusCode otherReaderError = new StatusCode(0x07, "Other Reader Error");
    public static final StatusCode tagCommandNotSupported = new StatusCode(0x08, "Tag command not supported");
    public static final StatusCode permissionDenied = new StatusCode(0x09, "Permission denied");
    public static final StatusCode decryptError = new StatusCode(0x09, "Decrypt Error");
    public static final StatusCode unknownError = new StatusCode(0xFF, "Unknown error code: ");

    /**
     * messageFor looks only at entries in this array, in this order. A new constant must also be
     * added here.
     */
    private static final StatusCode[] allCodes = {
            success,
            tagNoResponse,
            crcError,
            bankLocked,
            bankOverflow,
            accessPasswordError,
            otherError,
            otherReaderError,
            tagCommandNotSupported,
            permissionDenied,
            decryptError,
            unknownError
    };

    /**
     * Returns the message of the first entry in allCodes whose code equals codeVal, skipping
     * unknownError. For example, 0x02 gives "CRC Error", and 0x20 gives "Unknown error code: 32".
     */
    public static String messageFor(int codeVal) {
        for (StatusCode code : allCodes) {
            if (unknownError.equals(code)) {
                continue;
            }

            if (code.matchesCode(codeVal)) {
                return code.message;
            }
        }

        return unknownError.message + codeVal;
    }
}
