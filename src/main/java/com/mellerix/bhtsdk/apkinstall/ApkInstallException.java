/*
 * Maps numeric error results from the install service onto ErrorCode values and carries one of
 * them in a checked exception, together with a message. Each ErrorCode holds a default message,
 * and the constructors use that default, a caller's message, or both joined by a newline, with an
 * optional cause. The static getErrorCode(int) turns a service return number into an ErrorCode and
 * falls back to UNKNOWN for numbers it does not match.
 */
package com.mellerix.bhtsdk.apkinstall;

public class ApkInstallException extends Exception {
    /**
     * Set once by each constructor and read back through the instance getErrorCode().
     */
    private ErrorCode mErrorCode;

    public enum ErrorCode {
        UNKNOWN("An unknown error occurred."),
        SERVICE_NOT_INSTALLED("The ApkInstallService must be installed."),
        SERVICE_HAS_STOPPED("The ApkInstallService has stopped, please destroy the ApkInstallLibrary instance, re-create and use them."),
        /**
         * Has no default message; the only shown construction passes its own text, and a
         * constructor that reads the default would get null here, or the text "null" when it is
         * concatenated.
         */
        SERVICE_VERSION_TOO_OLD(null),
        ERROR_SERVICE_HAS_BEEN_KILLED("The ApkInstallService has been killed, please destroy the ApkInstallLibrary instance, re-create and use them."),
        ERROR_INVALID_PARAMETER("Invalid parameter."),
        ERROR_INSTALL_FILE_NOT_FOUND("File not found."),
        ERROR_GET_PACKAGE_NAME("Failed to get package name."),
        ERROR_PACKAGE_NAME_IN_PROCESS("Package name is in process. Please try again later."),
        ERROR_DISABLE("The ApkInstallLibrary is disabled by Administarator."),
        ERROR_SERVICE_DISABLED_CHECK_FAILED("Failed to check disabled of the ApkInstallLibrary."),
        ERROR_OLD_OF_RESULT_DATA_IS_ACCUMULATED("Old result data is accumulated. Please reboot and delete."),
        ERROR_RESULT_DATA_NOT_FOUND("Result data not found."),
        ERROR_RESULT_DATA_NOT_DELETE("Result data is not deleted."),
        ERROR_RESULT_DATA_NOT_WRITE("Result data can not be written."),
        ERROR_RESULT_DATA_NOT_READ("Result data can not be read.");

        private final String message;

        private ErrorCode(String message) {
            this.message = message;
        }

        /**
         * Package-private, so only classes in this package read the default text.
         */
        String getErrorMessage() {
            return this.message;
        }
    }

    public ErrorCode getErrorCode() {
        return this.mErrorCode;
    }

    /**
     * Number 3 has no case, so it and any other unmatched value, such as -1 or 16, fall through to
     * UNKNOWN; ApkInstallLibrary calls this only after it sees a value other than -1.
     */
    static public ErrorCode getErrorCode(int errorNumber) {
        switch (errorNumber) {
            case 1:
                return ErrorCode.SERVICE_NOT_INSTALLED;
            case 2:
                return ErrorCode.SERVICE_HAS_STOPPED;
            case 4:
                return ErrorCode.ERROR_SERVICE_HAS_BEEN_KILLED;
            case 5:
                return ErrorCode.ERROR_INVALID_PARAMETER;
            case 6:
                return ErrorCode.ERROR_INSTALL_FILE_NOT_FOUND;
            case 7:
                return ErrorCode.ERROR_GET_PACKAGE_NAME;
            case 8:
                return ErrorCode.ERROR_PACKAGE_NAME_IN_PROCESS;
            case 9:
                return ErrorCode.ERROR_DISABLE;
            case 10:
                return ErrorCode.ERROR_SERVICE_DISABLED_CHECK_FAILED;
            case 11:
                return ErrorCode.ERROR_OLD_OF_RESULT_DATA_IS_ACCUMULATED;
            case 12:
                return ErrorCode.ERROR_RESULT_DATA_NOT_FOUND;
            case 13:
                return ErrorCode.ERROR_RESULT_DATA_NOT_DELETE;
            case 14:
                return ErrorCode.ERROR_RESULT_DATA_NOT_WRITE;
            case 15:
                return ErrorCode.ERROR_RESULT_DATA_NOT_READ;
            default:
                return ErrorCode.UNKNOWN;
        }
    }

    ApkInstallException(ErrorCode errorCode) {
        super(errorCode.getErrorMessage());
        this.mErrorCode = errorCode;
    }

    ApkInstallException(String message, ErrorCode errorCode) {
        super(message);
        this.mErrorCode = errorCode;
    }

    ApkInstallException(Throwable cause, ErrorCode errorCode) {
        super(errorCode.getErrorMessage(), cause);
        this.mErrorCode = errorCode;
    }

    ApkInstallException(String message, Throwable cause, ErrorCode errorCode) {
        super(message, cause);
        this.mErrorCode = errorCode;
    }

    /**
     * Appends detail to the default message; for example UNKNOWN with "boom" gives "An unknown
     * error occurred.\nboom", and a null detail becomes the text "null".
     */
    ApkInstallException(ErrorCode errorCode, String message) {
        super(errorCode.getErrorMessage() + "\n" + message);
        this.mErrorCode = errorCode;
    }
}
