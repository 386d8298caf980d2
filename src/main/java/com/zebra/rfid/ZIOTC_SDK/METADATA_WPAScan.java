/*
 * Reads a response header once and records where the scan-result fields sit for the data lines.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.Arrays;
import java.util.List;

/**
 * Column positions of the fields in the header line of a response; -1 means the field is absent.
 * A column is found by its label, "Name:", standing alone between commas.
 */
public class METADATA_WPAScan extends MetaData {

    public int ssid = -1;
    public int macaddress = -1;
    public int key = -1;

    /**
     * A null header throws NullPointerException at split.
     */
    public static METADATA_WPAScan FromString(String metaString) {
        METADATA_WPAScan metadata = new METADATA_WPAScan();
        List<String> labels = Arrays.asList(metaString.split(","));
        // "H,ssid:,macaddress:,key:" gives 1, 2 and 3, and labels are matched case-sensitively.
        metadata.ssid = labels.indexOf("ssid:");
        metadata.macaddress = labels.indexOf("macaddress:");
        metadata.key = labels.indexOf("key:");
        return metadata;
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.WPACONFIG_SCAN;
    }
}
