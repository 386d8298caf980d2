/*
 * Builds a cradle notification from its text line by looking up each field by name.
 */
package com.zebra.rfid.ZIOTC_SDK;

/**
 * Cradle event: cause and whether the device now sits on its cradle. Each field is read from its
 * "Name:value" field of the message; a missing or blank field leaves it null.
 */
public class Notification_CradleEvent extends Notification {

    public String Cause;
    public Boolean onCradle;

    /**
     * A null message throws NullPointerException at split.
     */
    public static Notification_CradleEvent FromString(String message) {
        String[] nodes = message.split(",", -1);
        Notification_CradleEvent obj = new Notification_CradleEvent();
        String value;
        value = ZIOTCUtil.GetNodeValue1(nodes, "Cause");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            // Cause is kept as raw text, with no conversion or check against known values.
            obj.Cause = value;
        }
        value = ZIOTCUtil.GetNodeValue1(nodes, "onCradle");
        // A blank onCradle stays null, so callers must tell null apart from false.
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            obj.onCradle = (Boolean) ZIOTCUtil.ParseValueTypeFromString(value, "boolean", "");
        }
        return obj;
    }

    @Override
    public NOTIFICATION_TYPE getNotificationType() {
        return NOTIFICATION_TYPE.CRADLEEVENT;
    }
}
