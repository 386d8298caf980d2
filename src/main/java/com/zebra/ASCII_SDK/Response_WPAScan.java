/*
 * Turns one comma-separated scan line into a network record, picking columns by the positions in
 * the METADATA_WPAScan passed as meta, and reports WPACONFIG_SCAN as its type.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.MetaData;
import com.zebra.rfid.ZIOTC_SDK.RESPONSE_TYPE;
import com.zebra.rfid.ZIOTC_SDK.ResponseMsg;

/**
 * One network of a Wi-Fi scan reply: name, access point address, security protocol and signal
 * level, as text.
 */
public class Response_WPAScan extends ResponseMsg {
    public String ssid;
    public String macaddress;
    public String Protocol;
    public String Level;

    public static Response_WPAScan FromString(String line, MetaData meta) {
        METADATA_WPAScan columns = (METADATA_WPAScan) meta;
        // Limit -1 keeps trailing empty columns, so an empty last column yields "" and only an
        // unlisted column yields null.
        String[] values = line.split(",", -1);
        Response_WPAScan scan = new Response_WPAScan();
        scan.ssid = column(values, columns.ssid);
        scan.macaddress = column(values, columns.macaddress);
        scan.Protocol = column(values, columns.Protocol);
        scan.Level = column(values, columns.Level);
        return scan;
    }

    private static String column(String[] values, int index) {
        // A negative or too-large index gives null instead of throwing.
        return index >= 0 && index < values.length ? values[index].trim() : null;
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.WPACONFIG_SCAN;
    }
}
