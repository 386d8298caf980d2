/*
 * Reads a response header once and records where each network-list field sits for the data lines.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.Arrays;
import java.util.List;

/**
 * Column positions of the fields in the header line of a response; -1 means the field is absent.
 * A column is found by its label, "Name:", standing alone between commas.
 */
public class METADATA_WPAListBSS extends MetaData {

    public int state = -1;
    public int ssid = -1;
    public int Password = -1;
    public int Config = -1;

    /**
     * A null header throws NullPointerException at split.
     */
    public static METADATA_WPAListBSS FromString(String metaString) {
        METADATA_WPAListBSS metadata = new METADATA_WPAListBSS();
        List<String> labels = Arrays.asList(metaString.split(","));
        // Each label is looked up on its own, so header order is free: "H,ssid:,state:" gives
        // state 2, ssid 1, and -1 for Password and Config.
        metadata.state = labels.indexOf("state:");
        metadata.ssid = labels.indexOf("ssid:");
        metadata.Password = labels.indexOf("Password:");
        metadata.Config = labels.indexOf("Config:");
        return metadata;
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.WPACONFIG_BSSLIST;
    }
}
