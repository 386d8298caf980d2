/*
 * Defines the reader-level status codes as StatusCode constants, matching the numbers in the table
 * above. messageFor turns a raw code into its message.
 */
package com.honeywell.rfidservice.readers.E710;

//   000 Success 0
//   001 Antenna parameters Error 1
//   002 Select parameters Error 2
//   003 Parameters Error 3
//   004 CRC Error 4
//   005 Insufficient power 5
//   006 Bank overflow 6
//   007 Bank is locked 7
//   008 Access password Error 8
//   009 Other Error 9
//   010 Tag lost 10
//   011 Reader command Error 11
//   255 Unknown Error 0xFF

public abstract class ReaderErrors {

    /**
     * Each value matches the number in the table above. Keep the two consistent when adding a
     * code.
     */
    public static final StatusCode success = new StatusCode(0x00, "Success");
    public static final StatusCode antennaParamError = new StatusCode(0x01, "Antenna parameters Error");
    public static final StatusCode selectParamError = new StatusCode(0x02, "Select parameters Error");
    public static final StatusCode parametersError = new StatusCode(0x03, "Parameters Error");
    public static final StatusCode crcError = new StatusCode(0x04, "CRC Error");
    public static final StatusCode insufficientPower = new StatusCode(0x05, "Insufficient power");
    public static final StatusCode bankOverflow = new StatusCode(0x06, "Bank overflow");
    public static final StatusCode bankLocked = new StatusCode(0x07, "Bank is locked");
    public static final StatusCode accessPasswordError = new StatusCode(0x08, "Access password Error");
    public static final StatusCode otherError = new StatusCode(0x09, "Other Error");
    public static final StatusCode tagLost = new StatusCode(0x0A, "Tag lost");
    public static final StatusCode readerCommandError = new StatusCode(0x0B, "Reader command Error");
    public static final StatusCode unknownError = new StatusCode(0xFF, "Unknown error code: ");

    /**
     * messageFor searches only this array, so a code declared as a field but left out of the array
     * is reported as unknown.
     */
    private static final StatusCode[] allCodes = {
            success,
            antennaParamError,
            selectParamError,
            parametersError,
            crcError,
            insufficientPower,
            bankOverflow,
            bankLocked,
            accessPasswordError,
            otherError,
            tagLost,
            readerCommandError,
            unknownError
    };

    /**
     * Returns the message of the first entry whose code equals codeVal, skipping unknownError. For
     * example, 0x0A gives "Tag lost". Both 12 and 255 give the unknown message followed by the
     * number, for example "Unknown error code: 12".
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
