/*
 * Turns one comma-separated reply line into a tag record, using the column positions from the
 * METADATA_TagData passed as meta, and reports TAGDATA as its type. Column values are copied as
 * trimmed text, and at most one access operation is built per line.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.AcessOperation;
import com.zebra.rfid.ZIOTC_SDK.MetaData;
import com.zebra.rfid.ZIOTC_SDK.RESPONSE_TYPE;
import com.zebra.rfid.ZIOTC_SDK.ResponseMsg;

/**
 * One tag line of an inventory or access reply, its values kept as text. A line with an
 * OPERATION column also carries the result of one access operation. A line whose first column
 * reads "NOT FOUND" ends an access with no tag found.
 */
public class Response_TagData extends ResponseMsg {
    public String response;
    public String EPCId;
    public String PC;
    public String RSSI;
    public String Phase;
    public String Channel;
    public String TagSeenCount;
    public String Firstseentime;
    public String Lastseentime;
    public String BrandIdStatus;
    public String result;
    public String g2v2Accessoperation;
    public AcessOperation[] tagAcessOprations;

    public static Response_TagData FromString(String line, MetaData meta) {
        // meta must be a METADATA_TagData, or this cast throws ClassCastException.
        METADATA_TagData columns = (METADATA_TagData) meta;
        // Limit -1 keeps trailing empty columns, so positions stay aligned and an empty last
        // column reads as "" rather than null.
        String[] values = line.split(",", -1);
        Response_TagData tag = new Response_TagData();
        // Column 0 is read unconditionally; split always returns at least one element, so this
        // cannot go out of range.
        tag.response = values[0].trim();
        tag.EPCId = column(values, columns.EPC_index);
        tag.PC = column(values, columns.PC_index);
        tag.RSSI = column(values, columns.RSSI_index);
        tag.Phase = column(values, columns.Phase_index);
        tag.Channel = column(values, columns.Channel_index);
        tag.TagSeenCount = column(values, columns.SeenCount_index);
        tag.Firstseentime = column(values, columns.FirstSeen_index);
        tag.Lastseentime = column(values, columns.LastSeen_index);
        tag.BrandIdStatus = column(values, columns.BrandId_index);
        tag.result = column(values, columns.Result_index);
        String operation = column(values, columns.Operation_index);
        // A present but empty OPERATION column gives "" here, not null, and still builds an
        // operation.
        if (operation != null) {
            AcessOperation access = new AcessOperation();
            access.opration = operation;
            access.memoryBank = column(values, columns.Bank_index);
            access.memoryBankData = column(values, columns.Data_index);
            // The operation status reuses the tag's result column rather than a column of its own.
            access.operationStatus = tag.result;
            String words = column(values, columns.Words_index);
            if (!ASCIIUtil.isNullOrBlank(words)) {
                // Short.parseShort throws NumberFormatException for a count that is non-numeric or
                // outside the short range.
                access.wordsOperationSucceeded = Short.parseShort(words.trim());
            }
            tag.g2v2Accessoperation = operation;
            tag.tagAcessOprations = new AcessOperation[]{access};
        }
        return tag;
    }

    /** The trimmed value at index, or null when the reply has no such column. */
    private static String column(String[] values, int index) {
        // Example: with four values, index 3 returns its trimmed text, while index 4 or -1 returns
        // null.
        return index >= 0 && index < values.length ? values[index].trim() : null;
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.TAGDATA;
    }
}
