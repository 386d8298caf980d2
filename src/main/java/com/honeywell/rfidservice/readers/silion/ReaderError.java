/*
 * Maps each ReaderErrorCode from the RFID module API to one constant carrying a short English
 * description. Callers turn a raw code into a constant with errorOf, which falls back to
 * ERR_OTHER_ERR for any code not listed, then read description() for display or error() to get the
 * module code back.
 */
package com.honeywell.rfidservice.readers.silion;

import rfidmodule.api.error.ReaderErrorCode;

/**
 * Reader error codes of the RFID module, each with a readable description.
 */
public enum ReaderError
{
    /**
     * Each constant pairs one module code with its text, and no code appears twice, so errorOf
     * finds at most one match. Several constants share a description, such as the two "Unknown
     * error" entries and the five "Detect module error" entries, so a description alone does not
     * identify the constant.
     */
    ERR_OK_ERR(ReaderErrorCode.MT_OK_ERR, "Success"),
    ERR_IO_ERR(ReaderErrorCode.MT_IO_ERR, "IO error"),
    ERR_INTERNAL_DEV_ERR(ReaderErrorCode.MT_INTERNAL_DEV_ERR, "Internal error"),
    ERR_CMD_FAILED(ReaderErrorCode.MT_CMD_FAILED_ERR, "Command failed"),
    ERR_CMD_NO_TAG(ReaderErrorCode.MT_CMD_NO_TAG_ERR, "No tag found"),
    ERR_M5E_FATAL(ReaderErrorCode.MT_M5E_FATAL_ERR, "Fatal error"),
    ERR_OP_NOT_SUPPORTED(ReaderErrorCode.MT_OP_NOT_SUPPORTED, "Operation not supported"),
    ERR_INVALID_PARAM(ReaderErrorCode.MT_INVALID_PARA, "Invalid parameters"),
    ERR_INVALID_READER_HANDLE(ReaderErrorCode.MT_INVALID_READER_HANDLE, "Invalid reader handle"),
    ERR_HW_HIGH_RETURN_LOSS(ReaderErrorCode.MT_HARDWARE_ALERT_ERR_BY_HIGN_RETURN_LOSS, "Excessive reflection or abnormal RF output"),
    ERR_HW_TOO_MANY_RESET(ReaderErrorCode.MT_HARDWARE_ALERT_ERR_BY_TOO_MANY_RESET, "Reset too often"),
    ERR_HW_NO_ANTENNAS(ReaderErrorCode.MT_HARDWARE_ALERT_ERR_BY_NO_ANTENNAS, "Antenna not set"),
    ERR_HW_HIGH_TEMPERATURE(ReaderErrorCode.MT_HARDWARE_ALERT_ERR_BY_HIGH_TEMPERATURE, "Temperature too high"),
    ERR_HW_READER_DOWN(ReaderErrorCode.MT_HARDWARE_ALERT_ERR_BY_READER_DOWN, "Reader is down"),
    ERR_HW_UNKNOWN_ERR(ReaderErrorCode.MT_HARDWARE_ALERT_ERR_BY_UNKNOWN_ERR, "Unknown hardware error"),
    ERR_M6E_INIT_FAILED(ReaderErrorCode.M6E_INIT_FAILED, "Failure of initialization"),
    ERR_OP_EXECUTING(ReaderErrorCode.MT_OP_EXECING, "Operation has already been processing"),
    ERR_UNKNOWN_READER_TYPE(ReaderErrorCode.MT_UNKNOWN_READER_TYPE, "Unknown reader type"),
    ERR_OP_INVALID(ReaderErrorCode.MT_OP_INVALID, "Invalid operation"),
    ERR_HW_FAILED_RESET_MODULE(ReaderErrorCode.MT_HARDWARE_ALERT_BY_FAILED_RESET_MODLUE, "Failed to reset module"),
    ERR_MAX_ERR_NUM(ReaderErrorCode.MT_MAX_ERR_NUM, "Unknown error"),
    ERR_MAX_INT_NUM(ReaderErrorCode.MT_MAX_INT_NUM, "Unknown error"),
    ERR_TEST_DEV_FAULT_1(ReaderErrorCode.MT_TEST_DEV_FAULT_1, "Detect module error"),
    ERR_TEST_DEV_FAULT_2(ReaderErrorCode.MT_TEST_DEV_FAULT_2, "Detect module error"),
    ERR_TEST_DEV_FAULT_3(ReaderErrorCode.MT_TEST_DEV_FAULT_3, "Detect module error"),
    ERR_TEST_DEV_FAULT_4(ReaderErrorCode.MT_TEST_DEV_FAULT_4, "Detect module error"),
    ERR_TEST_DEV_FAULT_5(ReaderErrorCode.MT_TEST_DEV_FAULT_5, "Detect module error"),
    ERR_UPDATE_OPEN_FILE_FAILED(ReaderErrorCode.MT_UPDFWFROMSP_OPENFILE_FAILED, "Failed to open update file"),
    ERR_UPDATE_FILE_FORMAT_ERR(ReaderErrorCode.MT_UPDFWFROMSP_FILE_FORMAT_ERR, "Error of format of update file"),
    ERR_JNI_INVALID_PARAM(ReaderErrorCode.MT_JNI_INVALID_PARA, "Invalid JNI parameters"),
    ERR_OTHER_ERR(ReaderErrorCode.MT_OTHER_ERR, "Other error");

    /**
     * Module code this constant stands for; errorOf compares it with == rather than equals.
     */
    private final ReaderErrorCode mError;
    private final String mDescription;

    ReaderError(ReaderErrorCode mError, String mDescription)
    {
        this.mError = mError;
        this.mDescription = mDescription;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code is the given
     * one by reference. A null argument, or a code with no constant here, falls through to
     * ERR_OTHER_ERR. That is also the direct result for MT_OTHER_ERR, so callers cannot tell those
     * cases apart.
     */
    public static ReaderError errorOf(ReaderErrorCode error)
    {
        for (ReaderError e : ReaderError.values())
        {
            if (e.mError == error)
            {
                return e;
            }
        }

        return ERR_OTHER_ERR;
    }

    public String description()
    {
        return mDescription;
    }

    public ReaderErrorCode error()
    {
        return mError;
    }
}
