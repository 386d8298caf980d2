/*
 * Reads a response header once and records the position of the battery-health field for the data
 * lines.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.Arrays;
import java.util.List;

/**
 * Column positions of the fields in the header line of a response; -1 means the field is absent.
 * A column is found by its label, "Name:", standing alone between commas.
 */
public class METADATA_ReaderBatteryHealth extends MetaData {

    public int BatteryHealth_index = -1;

    /**
     * A null header throws NullPointerException at split.
     */
    public static METADATA_ReaderBatteryHealth FromString(String metaString) {
        METADATA_ReaderBatteryHealth metadata = new METADATA_ReaderBatteryHealth();
        List<String> labels = Arrays.asList(metaString.split(","));
        // "Hdr,BatteryHealth:" gives 1, and if the label appears twice, indexOf keeps its first
        // position.
        metadata.BatteryHealth_index = labels.indexOf("BatteryHealth:");
        return metadata;
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.READERBATTERYHEALTH;
    }
}
