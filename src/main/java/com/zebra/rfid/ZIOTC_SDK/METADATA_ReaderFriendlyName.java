/*
 * Reads a response header once and records the position of the friendly-name field for the data
 * lines.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.Arrays;
import java.util.List;

/**
 * Column positions of the fields in the header line of a response; -1 means the field is absent.
 * A column is found by its label, "Name:", standing alone between commas.
 */
public class METADATA_ReaderFriendlyName extends MetaData {

    /**
     * This holds a column position, not the name text.
     */
    public int FriendlyName = -1;

    public static METADATA_ReaderFriendlyName FromString(String metaString) {
        METADATA_ReaderFriendlyName metadata = new METADATA_ReaderFriendlyName();
        List<String> labels = Arrays.asList(metaString.split(","));
        // "Hdr,FriendlyName:" gives 1, and a label with a trailing space gives -1.
        metadata.FriendlyName = labels.indexOf("FriendlyName:");
        return metadata;
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.READERFRIENDLYNAME;
    }
}
