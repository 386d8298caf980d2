package com.mellerix.bhtsdk.systemsettings;

/**
 * An SystemSettingsException is thrown to indicate an error when setting up the SystemSettings service.
 */
public class SystemSettingsException extends Exception {

    /**
     * Error code
     */
    private ErrorCode mErrorCode;

    /**
     * Constructor
     *
     * @param errorCode error code.
     */
    SystemSettingsException(ErrorCode errorCode) {
        // Passing a null errorCode fails here before mErrorCode is set, so every constructor needs
        // a non-null code.
        super(errorCode.getErrorMessage());
        mErrorCode = errorCode;
    }

    /**
     * Constructor
     *
     * @param detailMessage Detailed Error Messages.
     * @param errorCode     error code.
     */
    SystemSettingsException(String detailMessage, ErrorCode errorCode) {
        // The detail message replaces the code's own text, so getMessage() can differ from
        // getErrorCode().getErrorMessage().
        super(detailMessage);
        mErrorCode = errorCode;
    }

    /**
     * Constructor
     *
     * @param cause     Cause of occurrence of Error.
     * @param errorCode error code.
     */
    SystemSettingsException(Throwable cause, ErrorCode errorCode) {
        // The message comes from the code, which is null for SERVICE_VERSION_TOO_OLD; only the
        // cause then explains the error.
        super(errorCode.getErrorMessage(), cause);
        mErrorCode = errorCode;
    }

    /**
     * Constructor
     *
     * @param detailMessage Detailed Error Messages.
     * @param cause         Cause of occurrence of Error.
     * @param errorCode     error code.
     */
    SystemSettingsException(String detailMessage, Throwable cause, ErrorCode errorCode) {
        super(detailMessage, cause);
        mErrorCode = errorCode;
    }

    /**
     * Error code
     * <p>
     * Displays the error code set in the SystemSettingsException.
     *
     * @return error code
     */
    public ErrorCode getErrorCode() {
        return mErrorCode;
    }

    /**
     * Error code
     *
     * @param errCode Error Code
     * @return error code
     */
    static ErrorCode getErrorCode(int errCode) {
        // Maps a numeric service result to a code; only 1, 2 and 3 have codes of their own, and
        // any other value, including 0, becomes UNKNOWN.
        ErrorCode errorCode = null;
        switch (errCode) {
            case 1: // SERVICE_NOT_INSTALLED
                errorCode = ErrorCode.SERVICE_NOT_INSTALLED;
                break;
            case 2: // SERVICE_HAS_STOPPED
                errorCode = ErrorCode.SERVICE_HAS_STOPPED;
                break;
            case 3: // SERVICE_SNTP_STOP_FAILED
                errorCode = ErrorCode.SERVICE_SNTP_STOP_FAILED;
                break;
            default:
                errorCode = ErrorCode.UNKNOWN;
                break;
        }
        return errorCode;
    }

    /**
     * Error code
     */
    public enum ErrorCode {
        /**
         * - An unknown error occurred.
         */
        UNKNOWN("An unknown error occurred."),
        /**
         * - The SntpSettingsService must be installed.
         */
        SERVICE_NOT_INSTALLED("The SntpSettingsService must be installed."),
        /**
         * - The SntpSettingsService version too old. Please update to 1.00.01 or later.
         */
        SERVICE_VERSION_TOO_OLD(null),
        /**
         * - The SntpSettingsService has stopped.
         */
        SERVICE_HAS_STOPPED("The SntpSettingsService has stopped, please destroy the SystemSettingsLibrary instance, re-create and use them."),
        /**
         * - Stop SNTP settings failed.
         */
        SERVICE_SNTP_STOP_FAILED("It can not be executed simultaneously with the SNTP setting service. However, It failed to stop the SNTP Setting Service.");

        /**
         * Null for SERVICE_VERSION_TOO_OLD, which is always raised with its own detail message
         * instead.
         */
        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        /**
         * Error Messages.
         *
         * @return string Error Message
         */
        String getErrorMessage() {
            // May return null, so callers building messages from it must allow for that.
            return message;
        }
    }

}
