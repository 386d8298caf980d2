/*
 * Parses a comma-separated reply into three public fields and reports REGULATORYCONFIG as its
 * response type.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.RESPONSE_TYPE;
import com.zebra.rfid.ZIOTC_SDK.ResponseMsg;

/**
 * The region settings a getregion reply gives: region, whether hopping can be configured, and
 * the supported channels as one space-separated list.
 */
public class Response_RegulatoryConfig extends ResponseMsg {
    public String Region;
    public boolean HoppingConfigurable;
    public String SupportedChannels;

    /**
     * Reads "Name:value" fields: Region, HoppingConfigurable (true/1) and SupportedChannels.
     */
    public static Response_RegulatoryConfig FromString(String message) {
        Response_RegulatoryConfig config = new Response_RegulatoryConfig();
        for (String field : message.split(",")) {
            // Only the first colon splits name from value, so a value may itself contain colons; a
            // field with no colon is skipped.
            int colon = field.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = field.substring(0, colon).trim();
            String value = field.substring(colon + 1).trim();
            // Names match ignoring case, and unknown names are ignored; a repeated name overwrites
            // the earlier value.
            if (name.equalsIgnoreCase("Region")) {
                config.Region = value;
            } else if (name.equalsIgnoreCase("HoppingConfigurable")) {
                // Example: "HoppingConfigurable: 1" trims to "1" and gives true; "yes", or an
                // absent field, leaves false.
                config.HoppingConfigurable = value.equalsIgnoreCase("true") || value.equals("1");
            } else if (name.equalsIgnoreCase("SupportedChannels")) {
                config.SupportedChannels = value;
            }
        }
        return config;
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.REGULATORYCONFIG;
    }
}
