/*
 * Lets a tag-data header be recognised by its type alone, with no columns read.
 */
package com.zebra.rfid.ZIOTC_SDK;

/**
 * Header of tag-data responses. Tag data arrives as JSON (Response_TagData.FromJson), so the
 * header carries no column positions; it only names the response type.
 */
public class METADATA_TagData extends MetaData {

    /**
     * The header text is never read, and every call returns a new object.
     */
    public static METADATA_TagData FromString(String metaString) {
        return new METADATA_TagData();
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.TAGDATA;
    }
}
