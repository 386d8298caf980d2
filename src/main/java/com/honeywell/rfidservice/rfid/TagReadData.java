/*
 * Holds the results of one tag read as received from a reader: antenna, read count, RSSI,
 * frequency, timestamp, optional extra bank data, the PC bytes and the EPC as an upper-case hex
 * string. One constructor takes raw values and the other converts a reader TagData. Incoming
 * arrays are cloned, so later changes to the source arrays do not reach this object.
 */
package com.honeywell.rfidservice.rfid;

import com.honeywell.rfidservice.utils.ByteUtils;

import java.util.Date;

public class TagReadData {

    private byte[] additionData = null;

    private int antenna;
    private byte[] pc = null;
    private String epcHexStr = null;
    private int readCount;
    private int reserved;
    private int rssi;
    private int frequency;
    private Date time = null;

    TagReadData(byte[] epc, int antenna, int readCount, int rssi, int freq, long timeStamp, byte[] adData, byte[] pc, byte[] reserved) {
        this.antenna = antenna;
        this.readCount = readCount;
        this.rssi = rssi;
        this.frequency = freq;
        this.reserved = 0;
        // timeStamp is taken as milliseconds since the epoch, as java.util.Date expects.
        this.time = new Date(timeStamp);
        if (adData != null) {
            this.additionData = adData.clone();
        }
        if (pc != null) {
            this.pc = pc.clone();
        }
        if (epc != null) {
            this.epcHexStr = ByteUtils.bytes2HexStr_v3(epc).toUpperCase();
        }
    }

    public byte[] getAdditionData() {
        return additionData;
    }

    public int getAntenna() {
        return antenna;
    }

    public String getEpcHexStr() {
        return epcHexStr;
    }

    /**
     * Get the tag epc len.
     * If PC maybe null, this method will return 0.
     * @return the epc length.
     */
    public int getEpcLen() {
        // Uses the top five bits of the 16-bit PC value: 0x3000 gives 6. The 0xFFFF mask stops
        // sign extension, so a negative short such as 0x8000 yields 16 instead of -16.
        return this.pc == null ? 0 : ((ByteUtils.bytes2Short(this.pc, true) & 0xFFFF) >> 11);
    }

    public int getFrequency() {
        return frequency;
    }

    public byte[] getPc() {
        return pc;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getRssi() {
        return rssi;
    }

    public Date getTime() {
        return time;
    }

    public TagReadData(com.honeywell.rfidservice.readers.E710.TagData data) {
        this.antenna = data.antId;
        this.readCount = data.count;
        this.rssi = (int)data.rssi;
        this.frequency = data.frequency;
        this.reserved = 0;
        this.time = new Date(data.time);
        if (data.additionData != null) {
            this.additionData = data.additionData.clone();
        }
        // The PC is stored as bytes via short2byte, so here pc is never left null and getEpcLen
        // decodes it.
        this.pc = ByteUtils.short2byte(data.pc, true);
        if (data.epc != null) {
            this.epcHexStr = ByteUtils.bytes2HexStr_v3(data.epc).toUpperCase();
        }
    }

}
