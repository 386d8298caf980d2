/*
 * Reads a response header once and records where the name and value fields sit for the data lines.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.Arrays;
import java.util.List;

/**
 * Column positions of the fields in the header line of a response; -1 means the field is absent.
 * A column is found by its label, "Name:", standing alone between commas.
 */
public class METADATA_WPASTATUS extends MetaData {

    public int Name = -1;
    public int Value = -1;

    /**
     * A null header throws NullPointerException at split.
     */
    public static METADATA_WPASTATUS FromString(String metaString) {
        METADATA_WPASTATUS metadata = new METADATA_WPASTATUS();
        List<String> labels = Arrays.asList(metaString.split(","));
        // "H,Name:,Value:" gives 1 and 2, and a missing label leaves -1.
        metadata.Name = labels.indexOf("Name:");
        metadata.Value = labels.indexOf("Value:");
        return metadata;
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.WPACONFIG_STATUS;
    }
}
