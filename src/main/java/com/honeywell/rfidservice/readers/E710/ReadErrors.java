/*
 * Lists the status codes a tag read can report, each as a StatusCode carrying its message.
 * messageFor and codeFor translate a raw code by searching the codes held in allCodes.
 */
package com.honeywell.rfidservice.readers.E710;

/**
 * Tag read errors of E710.
 */
public abstract class ReadErrors {

    public static final StatusCode success = new StatusCode(0x00, "Success");
    public static final StatusCode antennaParamError = new StatusCode(0x01, "Antenna parameters Error");
    public static final StatusCode selectParamError = new StatusCode(0x02, "Select parameters Error");
    public static final StatusCode tidReadError = new StatusCode(0x03, "TID read Error");
    public static final StatusCode userBankReadError = new StatusCode(0x04, "User bank read Error");
    public static final StatusCode reservedBankReadError = new StatusCode(0x05, "Reserved bank read Error");

    public static final StatusCode otherError = new StatusCode(0x06, "Other Error");
    public static final StatusCode unknownError = new StatusCode(0xFF, "Unknown error code: ");

    /**
     * Search table for both lookups. A new code must be added here, or the lookups will not find
     * it.
     */
    private static final StatusCode[] allCodes = {
            success,
            antennaParamError,
            selectParamError,
            tidReadError,
            userBankReadError,
            reservedBankReadError,
            otherError,
            unknownError
    };

    /**
     * Skips unknownError, so 0xFF is treated like any other unlisted code. For example, 4 gives
     * "User bank read Error", and 9 or 255 gives "Unknown error code: " followed by the number.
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

    /**
     * Returns the matching constant. Any value outside 0 to 6, including 255, returns
     * unknownError, which callers can compare against by reference.
     */
    public static StatusCode codeFor(int codeVal) {
        for (StatusCode code : allCodes) {
            if (unknownError.equals(code)) {
                continue;
            }

            if (code.matchesCode(codeVal)) {
                return code;
            }
        }

        return unknownError;
    }
}
