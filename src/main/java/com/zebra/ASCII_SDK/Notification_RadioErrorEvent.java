/*
 * Builds a radio error notification from a comma-separated event message and keeps the Cause field
 * only when the helper finds a non-blank value for it. getNotificationType reports RADIOERROREVENT
 * so callers can dispatch on it.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.NOTIFICATION_TYPE;
import com.zebra.rfid.ZIOTC_SDK.Notification;
import com.zebra.rfid.ZIOTC_SDK.ZIOTCUtil;

/**
 * Radio error event with its cause. Each field is read from its
 * "Name:value" field of the message; a missing or blank field leaves it null.
 */
public class Notification_RadioErrorEvent extends Notification {

    public String Cause;

    public static Notification_RadioErrorEvent FromString(String message) {
        // Limit -1 keeps trailing empty fields, so an empty last field is still passed to the
        // lookup.
        String[] nodes = message.split(",", -1);
        Notification_RadioErrorEvent obj = new Notification_RadioErrorEvent();
        String value;
        value = ZIOTCUtil.GetNodeValue1(nodes, "Cause");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            obj.Cause = value;
        }
        return obj;
    }

    @Override
    public NOTIFICATION_TYPE getNotificationType() {
        return NOTIFICATION_TYPE.RADIOERROREVENT;
    }
}
