/*
 * Plain public fields; maxQ, minQ and queryCycle start at -1.
 */
package com.honeywell.rfidservice.rfid;

public class WorkMode {
    public int profileId;
    public Gen2.Session session;
    public int Q;
    public int target;
    public int maxQ = -1;
    public int minQ = -1;
    public int queryCycle = -1;
}
