/*
 * Turns a header line of comma-separated labels into the position of each known tag field, so
 * later tag lines can be read by index. FromString builds a fresh object and sets every index from
 * the label's position in the split header.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.MetaData;
import com.zebra.rfid.ZIOTC_SDK.RESPONSE_TYPE;

import java.util.Arrays;
import java.util.List;

/**
 * Column positions of the tag lines of an inventory or access reply. Each column is found by its label, "Name:",
 * standing alone between commas; -1 means the reply has no such column.
 */
public class METADATA_TagData extends MetaData {

    /**
     * FromString overwrites every index with an indexOf result, so a label missing from the header
     * ends up -1.
     */
    public int EPC_index = -1;
    public int PC_index = -1;
    public int RSSI_index = -1;
    public int Phase_index = -1;
    public int Channel_index = -1;
    public int SeenCount_index = -1;
    public int FirstSeen_index = -1;
    public int LastSeen_index = -1;
    public int BrandId_index = -1;
    public int Operation_index = -1;
    public int Bank_index = -1;
    public int Data_index = -1;
    public int Words_index = -1;
    public int Result_index = -1;

    public static METADATA_TagData FromString(String metaString) {
        METADATA_TagData metadata = new METADATA_TagData();
        // Split on commas only, with no trimming, into a list that indexOf can search.
        List<String> labels = Arrays.asList(metaString.split(","));
        // indexOf needs an exact, case-sensitive match and returns the first occurrence: for
        // "EPC:,RSSI:,SEENCOUNT:" EPC_index is 0, RSSI_index 1, SeenCount_index 2 and the rest -1,
        // while " EPC:" with a leading space would not match.
        metadata.EPC_index = labels.indexOf("EPC:");
        metadata.PC_index = labels.indexOf("PC:");
        metadata.RSSI_index = labels.indexOf("RSSI:");
        metadata.Phase_index = labels.indexOf("PHASE:");
        metadata.Channel_index = labels.indexOf("CHANNEL:");
        metadata.SeenCount_index = labels.indexOf("SEENCOUNT:");
        metadata.FirstSeen_index = labels.indexOf("FIRSTSEEN:");
        metadata.LastSeen_index = labels.indexOf("LASTSEEN:");
        metadata.BrandId_index = labels.indexOf("BRANDID:");
        metadata.Operation_index = labels.indexOf("OPERATION:");
        metadata.Bank_index = labels.indexOf("BANK:");
        metadata.Data_index = labels.indexOf("DATA:");
        metadata.Words_index = labels.indexOf("WORDS:");
        metadata.Result_index = labels.indexOf("RESULT:");
        return metadata;
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.TAGDATA;
    }
}
