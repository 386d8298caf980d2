/*
 * Reads a response header once and records the position of the power-state field for the data
 * lines.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.Arrays;
import java.util.List;

/**
 * Column positions of the fields in the header line of a response; -1 means the field is absent.
 * A column is found by its label, "Name:", standing alone between commas.
 */
public class METADATA_ReaderPowerState extends MetaData {

    public int Power_State_index = -1;

    /**
     * A null header throws NullPointerException at split.
     */
    public static METADATA_ReaderPowerState FromString(String metaString) {
        METADATA_ReaderPowerState metadata = new METADATA_ReaderPowerState();
        List<String> labels = Arrays.asList(metaString.split(","));
        // "Hdr,Power_State:" gives 1, and a label without the underscore gives -1.
        metadata.Power_State_index = labels.indexOf("Power_State:");
        return metadata;
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.READERPOWERSTATE;
    }
}
