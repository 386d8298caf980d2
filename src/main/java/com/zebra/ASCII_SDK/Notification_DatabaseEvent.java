/*
 * Parses a database notification into a new object that holds only its cause, looked up by name
 * among the comma-separated pieces.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.NOTIFICATION_TYPE;
import com.zebra.rfid.ZIOTC_SDK.Notification;
import com.zebra.rfid.ZIOTC_SDK.ZIOTCUtil;

/**
 * Tag database event with its cause. Each field is read from its
 * "Name:value" field of the message; a missing or blank field leaves it null.
 */
public class Notification_DatabaseEvent extends Notification {

    public String Cause;

    public static Notification_DatabaseEvent FromString(String message) {
        // The -1 limit keeps trailing empty pieces instead of dropping them.
        String[] nodes = message.split(",", -1);
        Notification_DatabaseEvent obj = new Notification_DatabaseEvent();
        String value;
        value = ZIOTCUtil.GetNodeValue1(nodes, "Cause");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            // Cause stays null unless the lookup returns non-blank text.
            obj.Cause = value;
        }
        return obj;
    }

    @Override
    public NOTIFICATION_TYPE getNotificationType() {
        return NOTIFICATION_TYPE.DATABASEEVENT;
    }
}
