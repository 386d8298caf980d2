/*
 * Parses an IoT endpoint notification into a new object by looking up five named fields in the
 * comma-separated message. Each field is copied as text without conversion.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.NOTIFICATION_TYPE;
import com.zebra.rfid.ZIOTC_SDK.Notification;
import com.zebra.rfid.ZIOTC_SDK.ZIOTCUtil;

/**
 * IoT endpoint event: endpoint name and type, status, cause and reason. Each field is read from its
 * "Name:value" field of the message; a missing or blank field leaves it null.
 */
public class Notification_IotEvent extends Notification {

    public String EpName;
    public String EpType;
    public String Status;
    public String Cause;
    public String Reason;

    public static Notification_IotEvent FromString(String message) {
        // The -1 limit keeps trailing empty pieces instead of dropping them.
        String[] nodes = message.split(",", -1);
        Notification_IotEvent obj = new Notification_IotEvent();
        String value;
        // Five separate lookups run over the same pieces, so a missing or blank field leaves only
        // that one field null.
        value = ZIOTCUtil.GetNodeValue1(nodes, "EpName");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            obj.EpName = value;
        }
        value = ZIOTCUtil.GetNodeValue1(nodes, "EpType");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            obj.EpType = value;
        }
        value = ZIOTCUtil.GetNodeValue1(nodes, "Status");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            obj.Status = value;
        }
        value = ZIOTCUtil.GetNodeValue1(nodes, "Cause");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            obj.Cause = value;
        }
        value = ZIOTCUtil.GetNodeValue1(nodes, "Reason");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            obj.Reason = value;
        }
        return obj;
    }

    @Override
    public NOTIFICATION_TYPE getNotificationType() {
        return NOTIFICATION_TYPE.IOTEVENT;
    }
}
