/*
 * Parses an info-event message made of comma-separated "Name:value" fields into a notification
 * whose only field, Cause, is kept as raw text.
 */
package com.zebra.rfid.ZIOTC_SDK;

/**
 * Information event with its cause. Each field is read from its
 * "Name:value" field of the message; a missing or blank field leaves it null.
 */
public class Notification_InfoEvent extends Notification {

    public String Cause;

    public static Notification_InfoEvent FromString(String message) {
        // The -1 limit keeps trailing empty fields, so a blank last field still reaches the
        // lookup.
        String[] nodes = message.split(",", -1);
        Notification_InfoEvent obj = new Notification_InfoEvent();
        String value;
        value = ZIOTCUtil.GetNodeValue1(nodes, "Cause");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            obj.Cause = value;
        }
        return obj;
    }

    @Override
    public NOTIFICATION_TYPE getNotificationType() {
        return NOTIFICATION_TYPE.INFOEVENT;
    }
}
