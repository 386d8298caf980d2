/*
 * Parses a certificate notification into a new object that holds only its status, looked up by
 * name among the comma-separated pieces.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.NOTIFICATION_TYPE;
import com.zebra.rfid.ZIOTC_SDK.Notification;
import com.zebra.rfid.ZIOTC_SDK.ZIOTCUtil;

/**
 * Certificate event with its status. Each field is read from its
 * "Name:value" field of the message; a missing or blank field leaves it null.
 */
public class Notification_CertificateEvent extends Notification {

    public String Status;

    public static Notification_CertificateEvent FromString(String message) {
        // The -1 limit keeps trailing empty pieces instead of dropping them.
        String[] nodes = message.split(",", -1);
        Notification_CertificateEvent obj = new Notification_CertificateEvent();
        String value;
        value = ZIOTCUtil.GetNodeValue1(nodes, "Status");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            // Status stays null unless the lookup returns non-blank text.
            obj.Status = value;
        }
        return obj;
    }

    @Override
    public NOTIFICATION_TYPE getNotificationType() {
        return NOTIFICATION_TYPE.CERTIFICATEEVENT;
    }
}
