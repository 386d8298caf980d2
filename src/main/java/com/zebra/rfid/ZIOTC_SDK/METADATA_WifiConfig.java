/*
 * Reads a response header once and records the position of the module-status field for the data
 * lines.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.Arrays;
import java.util.List;

/**
 * Column positions of the fields in the header line of a response; -1 means the field is absent.
 * A column is found by its label, "Name:", standing alone between commas.
 */
public class METADATA_WifiConfig extends MetaData {

    public int NxpModuleStatus = -1;

    /**
     * A null header throws NullPointerException at split.
     */
    public static METADATA_WifiConfig FromString(String metaString) {
        METADATA_WifiConfig metadata = new METADATA_WifiConfig();
        List<String> labels = Arrays.asList(metaString.split(","));
        // "H,NxpModuleStatus:" gives 1, and any other spelling gives -1.
        metadata.NxpModuleStatus = labels.indexOf("NxpModuleStatus:");
        return metadata;
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.WIFICONFIG;
    }
}
