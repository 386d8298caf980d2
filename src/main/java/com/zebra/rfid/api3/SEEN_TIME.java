/*
 * Both fields start null; a reader fills whichever time it keeps.
 */
package com.zebra.rfid.api3;

/**
 * When a tag was seen: as UTC time stamps or as reader up-time, whichever the reader keeps.
 */
public class SEEN_TIME {
    public UTC_TIME utcTime;
    public UP_TIME upTime;
}
