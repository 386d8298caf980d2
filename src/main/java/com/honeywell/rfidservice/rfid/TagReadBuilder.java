/*
 * Mutable holder that collects one tag read's fields through setters and turns them into a
 * TagReadData with build. A builder can be reused, and each build creates a new object from the
 * current values.
 */
package com.honeywell.rfidservice.rfid;

public class TagReadBuilder {
   int antennaId;
    int readCount;
    int rssi;
    int frequency;
    int protocol;
    int timestamp;
    byte[] epc;
    byte[] tagData;
    byte[] tid;
    byte[] accessData;

    public TagReadBuilder( ) {
        // Defaults are antenna 1, every numeric field 0 and every byte array null until set.
        this.antennaId = 1;
        this.readCount = 0;
        this.rssi = 0;
        this.frequency = 0;
        this.protocol = 0;
        this.timestamp = 0;
        this.epc = null;
        this.tagData = null;
        this.tid = null;
        this.accessData = null;
    }

    public void setRssi( int value ) {
        this.rssi = value;
    }

    public void setFrequency( int freq ) {
        this.frequency = freq;
    }

    public void setTimestamp( int aTimestamp ) {
        this.timestamp = aTimestamp;
    }

    public void setAntennaId( int id ) {
        this.antennaId = id;
    }

    public void setReadCount( int count ) {
        this.readCount = count;
    }

    public void setProtocol( int protocolId ) {
        this.protocol = protocolId;
    }

    public void setAccessData( byte[] data ) {
        this.accessData = data;
    }

    /**
     * The byte-array setters keep the caller's array reference rather than a copy, so changing
     * that array afterwards changes what later builds receive.
     */
    public void setEpc( byte[] epc ) {
        this.epc = epc;
    }

    public void setTid( byte[] tid ) {
        this.tid = tid;
    }

    public void setTagData( byte[] data ) {
        this.tagData = data;
    }

    public TagReadData build( ) {
        // The protocol is collected but not passed to the TagReadData constructor.
        TagReadData data = new TagReadData( this.tid, this.antennaId, this.readCount, this.rssi, this.frequency, this.timestamp, this.epc, this.tagData, this.accessData );
        return data;
    }
}
