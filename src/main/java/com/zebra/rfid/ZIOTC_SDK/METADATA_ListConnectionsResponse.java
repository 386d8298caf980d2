/*
 * Reads a response header once and records the position of each field, so data lines can later be
 * read by position.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.Arrays;
import java.util.List;

/**
 * Column positions of the fields in the header line of a response; -1 means the field is absent.
 * A column is found by its label, "Name:", standing alone between commas.
 */
public class METADATA_ListConnectionsResponse extends MetaData {

    /**
     * These stay at -1 until FromString sets them.
     */
    public int RFIDSerialPort_index = -1;
    public int SSIScannerSerialPort_index = -1;

    /**
     * A null header throws NullPointerException at split.
     */
    public static METADATA_ListConnectionsResponse FromString(String metaString) {
        METADATA_ListConnectionsResponse metadata = new METADATA_ListConnectionsResponse();
        // Each label must match a whole piece exactly: "Hdr,RFIDSerialPort:,SSIScannerSerialPort:"
        // gives 1 and 2, while "rfidserialport:" gives -1.
        List<String> labels = Arrays.asList(metaString.split(","));
        metadata.RFIDSerialPort_index = labels.indexOf("RFIDSerialPort:");
        metadata.SSIScannerSerialPort_index = labels.indexOf("SSIScannerSerialPort:");
        return metadata;
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.LISTCONNECTIONSRESPONSE;
    }
}
