/*
 * Mutable set of read options passed to the read(TagReadOption) calls on RfidReader: boolean flags
 * that all start false and a stop percentage that starts at 0. The setters store values as given,
 * with no range or consistency checks, and no member reads them back except the matching getters.
 */
package com.honeywell.rfidservice.rfid;

import app.rfid.ReaderConfig;

public class TagReadOption {
    private boolean antennaId = false;
    private boolean data = false;
    private boolean frequency = false;
    private ReaderConfig extraOptions = new ReaderConfig();
    private boolean protocol = false;
    private boolean readCount = false;
    private boolean rssi = false;
    private int stopPercent = 0;
    private boolean timestamp = false;

    public int getStopPercent() {
        return stopPercent;
    }

    public boolean isAntennaId() {
        return antennaId;
    }

    public boolean isData() {
        return data;
    }

    public boolean isFrequency() {
        return frequency;
    }

    public boolean isProtocol() {
        return protocol;
    }

    public boolean isReadCount() {
        return readCount;
    }

    public boolean isRssi() {
        return rssi;
    }

    public boolean isTimestamp() {
        return timestamp;
    }

    public void setAntennaId(boolean antennaId) {
        this.antennaId = antennaId;
    }

    public void setData(boolean data) {
        this.data = data;
    }

    public void setFrequency(boolean frequency) {
        this.frequency = frequency;
    }

    public void setProtocol(boolean protocol) {
        this.protocol = protocol;
    }

    public void setReadCount(boolean readCount) {
        this.readCount = readCount;
    }

    public void setRssi(boolean rssi) {
        this.rssi = rssi;
    }

    public void setStopPercent(int stopPercent) {
        this.stopPercent = stopPercent;
    }

    public void setTimestamp(boolean timestamp) {
        this.timestamp = timestamp;
    }
}
