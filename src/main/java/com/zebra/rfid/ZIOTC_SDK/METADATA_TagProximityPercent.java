/*
 * Reads a response header once and records where the tag-number and proximity fields sit for the
 * data lines.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.Arrays;
import java.util.List;

/**
 * Column positions of the fields in the header line of a response; -1 means the field is absent.
 * A column is found by its label, "Name:", standing alone between commas.
 */
public class METADATA_TagProximityPercent extends MetaData {

    public int TagNumber_index = -1;
    public int Proximitypercent_index = -1;

    /**
     * A null header throws NullPointerException at split.
     */
    public static METADATA_TagProximityPercent FromString(String metaString) {
        METADATA_TagProximityPercent metadata = new METADATA_TagProximityPercent();
        List<String> labels = Arrays.asList(metaString.split(","));
        metadata.TagNumber_index = labels.indexOf("TagNumber:");
        // Matching is case-sensitive, so "Proximitypercent:" is found but "ProximityPercent:"
        // gives -1, for example "H,TagNumber:,Proximitypercent:" gives 1 and 2.
        metadata.Proximitypercent_index = labels.indexOf("Proximitypercent:");
        return metadata;
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.TAGPROXIMITYPERCENT;
    }
}
