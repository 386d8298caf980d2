/*
 * A plain record of one RF mode entry with public fields and no behaviour or checks.
 */
package com.zebra.rfid.api3;

public class UhfC1G2RfModeEntryT {

    public byte mod;
    public byte flm;
    public byte m;
    public byte drValue;
    public byte epcHagConf;
    public int modeId;
    public int minTari;
    public int maxTari;
    public int stepTari;
    public int pie;
    public int bdr;
}
