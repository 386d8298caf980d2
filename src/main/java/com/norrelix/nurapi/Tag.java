package com.norrelix.nurapi;

//!@brief Class to describe a tag that has been inventoried by the reader.
public class Tag
{
    ///@name local data structures

    private Reader2 reader = null;
    
    //!@internal
    int readCount = 1;

    //!@internal
    String epc = "";

    //!@internal
    int timestamp;
    //!@internal
    int phase;
    //!@internal
    int antenna;
    //!@internal
    int frequency;
    //!@internal
    int index;
    //!@internal
    int channel;
    int rssi;
    int state = 0;
    int prevRssi = 0;
    int prevPhase = 0;
    int prevAntenna = 0;

    //!@internal
    byte [] data;
    byte [] extra = null;
    String extraText = "";
    
    //!@internal
    Object attachment = null;

    int offset = 0;
    int length = 0;

    //!@internal
    public Tag(int timestamp, int phase, int antenna, int frequency,
                      int index, int channel, int rssi, byte [] data, byte [] extra)
    {
        this.timestamp = timestamp;
        this.phase = phase;
        this.antenna = antenna;
        this.frequency = frequency;
        this.index = index;
        this.channel = channel;
        this.rssi = rssi;
        this.data = data;
        this.extra = extra;
        // The EPC string is derived once here; replacing data afterwards leaves epc unchanged.
        this.epc = Reader2.bytesToString(data);
        if (this.extra != null)
            this.extraText = Reader2.bytesToString(extra);
    }
    
    //!@internal
    public Tag(Reader2 rdr, int timestamp, int phase, int antenna, int frequency,
                  int index, int channel, int rssi, byte [] data, byte [] extra, int offset, int length) {
        // Offset and length describe where decoded tag data lies within data; they stay zero for
        // the other constructors.
        this(timestamp, phase, antenna, frequency, index, channel, rssi, data, extra);
        this.reader = rdr;
        this.offset = offset;
        this.length = length;
    }

    /**
     * Short form for non-extended reads: timestamp, phase, antenna, frequency, index and channel
     * stay zero.
     */
    public Tag(Reader2 rdr, int rssi, byte [] data) {
        this.reader = rdr;
        this.rssi = rssi;
        this.data = data;
        this.epc = Reader2.bytesToString(data);
        // No extra data here, so extraText stays the empty string rather than null.
        this.extra = null;
        this.extraText = "";
    }

    //!@brief Get reader
    public Reader2 getReader() {
        return reader;
    }

    //!@brief get tag raw data
    public byte [] getData() {
        return data;
    }

    //!@brief Get tag EPC as string
    public String getEpc() {
        return epc;
    }

    //!@brief get frequency
    public int getFrequency() {
        return this.frequency;
    }

    //!@brief get channel index
    public int getChannel() {
        return this.channel;
    }

    //!@brief get antenna ID
    public int getAntenna() {
        return this.antenna;
    }

    //!@brief get RSSI
    public int getRssi() {
        return this.rssi;
    }

    //!@brief get timestamp
    public int getTimestamp() {
        return this.timestamp;
    }

    //!@brief get phase
    public int getPhase() {
        return this.phase;
    }

    //!@internal
    public byte [] getExtra() {
        return this.extra;
    }

    public void setReader(Reader2 r){
        this.reader = r;
    }

    public String toString()
    {
        return this.epc;
    }

}
