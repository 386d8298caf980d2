/*
 * Builds a batch-mode notification from its text line by looking up each field by name and
 * converting its value.
 */
package com.zebra.rfid.ZIOTC_SDK;

/**
 * Batch mode event: the batch mode in force and whether the trigger repeats. Each field is read from its
 * "Name:value" field of the message; a missing or blank field leaves it null.
 */
public class Notification_BatchModeEvent extends Notification {

    public Integer BatchMode;
    public Boolean RepeatTrigger;

    public static Notification_BatchModeEvent FromString(String message) {
        // A limit of -1 keeps empty pieces at the end instead of dropping them.
        String[] nodes = message.split(",", -1);
        Notification_BatchModeEvent obj = new Notification_BatchModeEvent();
        String value;
        value = ZIOTCUtil.GetNodeValue1(nodes, "BatchMode");
        // The blank test runs before conversion, so a missing field stays null and never reaches
        // the converter.
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            // The cast needs the converter to return an Integer for "int"; any other type throws
            // ClassCastException.
            obj.BatchMode = (Integer) ZIOTCUtil.ParseValueTypeFromString(value, "int", "");
        }
        value = ZIOTCUtil.GetNodeValue1(nodes, "RepeatTrigger");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            obj.RepeatTrigger = (Boolean) ZIOTCUtil.ParseValueTypeFromString(value, "boolean", "");
        }
        return obj;
    }

    @Override
    public NOTIFICATION_TYPE getNotificationType() {
        return NOTIFICATION_TYPE.BATCHMODEEVENT;
    }
}
