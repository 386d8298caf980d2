/*
 * The fields are package-private, so only code within this package reads or sets them.
 */
package com.zebra.rfid.api3;

/**
 * When a tag was first and last seen, as reader up-time stamps (both 0 until set).
 */
public class UpTime {
    long m_FirstSeenTimeStamp;
    long m_LastSeenTimeStamp;
}
