/*
 * Defines the checked exception that the barcode SDK classes throw, carrying an ErrorCode
 * alongside the usual message and cause. Callers read getErrorCode() to decide what to do, while
 * the package-private helpers turn the service's numeric result codes into ErrorCode values and
 * build messages for the SQRC-setting and FW-update modes.
 */
package com.mellerix.bhtsdk.barcode;

/**
 * Barcode Exception class.
 */
public class BarcodeException extends Exception {

    /**
     * Each constant holds a fixed message that the ErrorCode-only constructors use as the
     * exception message. Constants built with null have no fixed text, so callers of those codes
     * pass their own message, as BarcodeManager does for SERVICE_VERSION_TOO_OLD and
     * SDK_VERSION_TOO_OLD.
     */
    public enum ErrorCode {

        /** An unknown error occurred. */
        UNKNOWN("An unknown error occurred."),
        /** The BarcodeManagerService must be installed. */
        SERVICE_NOT_INSTALLED("The BarcodeManagerService must be installed."),
        /** The version of the BarcodeManagerService could not be supported. */
        SERVICE_VERSION_TOO_OLD(null),
        /** The version of the BHTSDK could not be supported. */
        SDK_VERSION_TOO_OLD(null),
        /** The BarcodeManagerService has stopped. */
        SERVICE_HAS_STOPPED("The BarcodeManagerService has stopped, please destroy the BarcodeManager and the BarcodeScanner instance, re-create and use them."),
        /** This BarcodeScanner instance priority is lower than another. */
        SCANNER_LOW_PRIORITY("This BarcodeScanner instance priority is lower than another."),
        /** This BarcodeScanner instance has already claimed. */
        SCANNER_ALREADY_CLAIMED("This BarcodeScanner instance has already claimed."),
        /** A BarcodeScanner instance has not yet claimed. */
        SCANNER_NOT_CLAIMED("A BarcodeScanner instance has not yet claimed. Call claim() method by this BarcodeScanner instance."),
        /** Another BarcodeScanner instance has already claimed. */
        ANOTHER_SCANNER_CLAIMED("Another BarcodeScanner instance has already claimed. Call claim() method by this BarcodeScanner instance."),
        /** File I/O error */
        FILE_IO(null),
        /** This method can not be called on the main thread. */
        ON_MAIN_THREAD("This method can not be called on the main thread."),
        /** The BarcodeScanner is now in SQRC setting mode. */
        SCANNER_IN_SQRC_SETTING_MODE("The BarcodeScanner is now in SQRC setting mode."),
        /** The BarcodeScanner is now in FW update mode. */
        SCANNER_IN_FW_UPDATE_MODE("The BarcodeScanner is now in FW update mode."),
        /** Data I/O error */
        DATA_IO(null),
        /** The firmware version may be too old. */
        FIRMWARE_VERSION_TOO_OLD(null),
        ;

        /**
         * May be null for SERVICE_VERSION_TOO_OLD, SDK_VERSION_TOO_OLD, FILE_IO, DATA_IO and
         * FIRMWARE_VERSION_TOO_OLD; getErrorMessage then returns null.
         */
        private final String message;

        private ErrorCode(String message) {
            this.message = message;
        }

        /**
         * Get a error message.
         * @return Error message.
         */
        String getErrorMessage() { return message; }
    }

    private ErrorCode mErrorCode;

    /**
     * The first two constructors take the caller's message and ignore the code's fixed text; the
     * last two use the code's fixed text as the message.
     */
    BarcodeException(String message, Throwable cause, ErrorCode errorCode) {
        super(message, cause);
        mErrorCode = errorCode;
    }

    BarcodeException(String message, ErrorCode errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    BarcodeException(Throwable cause, ErrorCode errorCode) {
        super(errorCode.getErrorMessage(), cause);
        mErrorCode = errorCode;
    }

    BarcodeException(ErrorCode errorCode) {
        super(errorCode.getErrorMessage());
        mErrorCode = errorCode;
    }

    /**
     * Adds the method name only for the two mode codes. For example, SCANNER_IN_FW_UPDATE_MODE
     * with "claim" gives "The BarcodeScanner is now in FW update mode. claim() can not be done in
     * FW update mode."; any other code returns its fixed message and ignores methodName.
     */
    static String makeModeErrorMessage(ErrorCode errorCode, String methodName) {
        switch (errorCode) {
            case SCANNER_IN_SQRC_SETTING_MODE:
                return errorCode.getErrorMessage() + " " + methodName + "() can not be done in SQRC setting mode.";
            case SCANNER_IN_FW_UPDATE_MODE:
                return errorCode.getErrorMessage() + " " + methodName + "() can not be done in FW update mode.";
            default:
                return errorCode.getErrorMessage();
        }
    }

    /**
     * Get an error code.
     * @return ErrorCode.
     */
    public ErrorCode getErrorCode() {
        return mErrorCode;
    }

    /**
     * Convert a numeric error code returned by the service to an ErrorCode.
     * @return ErrorCode.
     */
    static ErrorCode getErrorCode(int errorCode) {
        // Maps the listed service values one to one; 6, 7, 0, negatives and any other unlisted
        // value all become UNKNOWN. BarcodeManager.saveTraceLog calls this only when the result is
        // not -1.
        switch (errorCode) {
            case 1:
                return ErrorCode.SCANNER_NOT_CLAIMED;
            case 2:
                return ErrorCode.SCANNER_ALREADY_CLAIMED;
            case 3:
                return ErrorCode.ANOTHER_SCANNER_CLAIMED;
            case 4:
                return ErrorCode.SCANNER_LOW_PRIORITY;
            case 5:
                return ErrorCode.FILE_IO;
            case 8:
                return ErrorCode.SCANNER_IN_SQRC_SETTING_MODE;
            case 9:
                return ErrorCode.SCANNER_IN_FW_UPDATE_MODE;
            case 10:
                return ErrorCode.SERVICE_NOT_INSTALLED;
            case 11:
                return ErrorCode.SERVICE_VERSION_TOO_OLD;
            case 12:
                return ErrorCode.DATA_IO;
            default:
                return ErrorCode.UNKNOWN;
        }
    }
}
