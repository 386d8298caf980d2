/*
 * Both stamps are public fields and stay null until something assigns them.
 */
package com.zebra.rfid.api3;

import com.zebra.rfid.api3.common.SYSTEMTIME;

/**
 * First and last time a tag was seen, as UTC time stamps.
 */
public class UTC_TIME {
    public SYSTEMTIME firstSeenTimeStamp;
    public SYSTEMTIME lastSeenTimeStamp;
}
