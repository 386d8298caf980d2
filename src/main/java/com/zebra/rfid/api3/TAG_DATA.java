/*
 * All fields are public and start null; the reader layer assigns them, and nothing here creates
 * the nested structures.
 */
package com.zebra.rfid.api3;

import com.zebra.rfid.api3.common.SYSTEMTIME;

/**
 * A tag report as the reader layer fills it in place: structure header, seen times, event time stamp, location and access result.
 */
public class TAG_DATA {
    public STRUCT_INFO structInfo;
    public SEEN_TIME seenTime;
    public SYSTEMTIME tagEventTimeStamp;
    public LOCATION_INFO location;
    public ACCESS_OPERATION_RESULT AccessOperationResult;
}
