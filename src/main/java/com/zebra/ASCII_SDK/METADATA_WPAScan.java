/*
 * Turns a comma-separated header into the positions of the scan fields so that scan lines can be
 * read by index. Each lookup is independent, and any label not found leaves -1.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.MetaData;
import com.zebra.rfid.ZIOTC_SDK.RESPONSE_TYPE;

import java.util.Arrays;
import java.util.List;

/**
 * Column positions of the Wi-Fi scan lines: network name, access point address, security protocol and signal level. Each column is found by its label, "Name:",
 * standing alone between commas; -1 means the reply has no such column.
 */
public class METADATA_WPAScan extends MetaData {

    public int ssid = -1;
    public int macaddress = -1;
    public int Protocol = -1;
    public int Level = -1;

    public static METADATA_WPAScan FromString(String metaString) {
        METADATA_WPAScan metadata = new METADATA_WPAScan();
        List<String> labels = Arrays.asList(metaString.split(","));
        // Labels are lower-case and matched exactly: for "ssid:,level:" ssid is 0 and Level is 1,
        // while macaddress and Protocol are -1; "SSID:" would not match.
        metadata.ssid = labels.indexOf("ssid:");
        metadata.macaddress = labels.indexOf("macaddress:");
        metadata.Protocol = labels.indexOf("protocol:");
        metadata.Level = labels.indexOf("level:");
        return metadata;
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.WPACONFIG_SCAN;
    }
}
