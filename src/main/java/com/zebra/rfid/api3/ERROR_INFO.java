/*
 * Plain holder with public fields and no methods; every field stays null or zero until some code
 * assigns it.
 */
package com.zebra.rfid.api3;

import com.zebra.rfid.api3.common.SYSTEMTIME;

/**
 * The last error of a reader: its result code and number, description, vendor message and time.
 */
public class ERROR_INFO {
    public RFIDResults rfidStatusCode;
    public int enumRfidStatusCode;
    public String statusDesc;
    public String vendorMessage;
    public SYSTEMTIME errorTimeStamp;
}
