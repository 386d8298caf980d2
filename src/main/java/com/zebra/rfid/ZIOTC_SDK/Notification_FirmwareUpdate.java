/*
 * Builds a firmware-update notification from its text line by looking up each field by name.
 * Status stays as text, while both progress fields are converted to Integer.
 */
package com.zebra.rfid.ZIOTC_SDK;

/**
 * Firmware update progress: status text and the image download and overall progress in percent. Each field is read from its
 * "Name:value" field of the message; a missing or blank field leaves it null.
 */
public class Notification_FirmwareUpdate extends Notification {

    public String status;
    public Integer imageDownloadProgress;
    public Integer overallUpdateProgress;

    public static Notification_FirmwareUpdate FromString(String message) {
        // A limit of -1 keeps empty trailing pieces, so a line ending in an empty field keeps it.
        String[] nodes = message.split(",", -1);
        Notification_FirmwareUpdate obj = new Notification_FirmwareUpdate();
        String value;
        value = ZIOTCUtil.GetNodeValue1(nodes, "status");
        // The blank test runs before any use, so a missing status stays null rather than becoming
        // an empty string.
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            obj.status = value;
        }
        value = ZIOTCUtil.GetNodeValue1(nodes, "imageDownloadProgress");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            // The cast needs the converter to return an Integer for "int"; any other type throws
            // ClassCastException.
            obj.imageDownloadProgress = (Integer) ZIOTCUtil.ParseValueTypeFromString(value, "int", "");
        }
        value = ZIOTCUtil.GetNodeValue1(nodes, "overallUpdateProgress");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            // Nothing here limits either progress value to a range of 0 to 100.
            obj.overallUpdateProgress = (Integer) ZIOTCUtil.ParseValueTypeFromString(value, "int", "");
        }
        return obj;
    }

    @Override
    public NOTIFICATION_TYPE getNotificationType() {
        return NOTIFICATION_TYPE.FIRMWAREUPDATE;
    }
}
