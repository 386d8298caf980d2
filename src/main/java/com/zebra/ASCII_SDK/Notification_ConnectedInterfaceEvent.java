/*
 * Parses a connected-interface notification into a new object that holds only the interface,
 * looked up by name among the comma-separated pieces.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.NOTIFICATION_TYPE;
import com.zebra.rfid.ZIOTC_SDK.Notification;
import com.zebra.rfid.ZIOTC_SDK.ZIOTCUtil;

/**
 * Tells which interface the reader is now connected through. Each field is read from its
 * "Name:value" field of the message; a missing or blank field leaves it null.
 */
public class Notification_ConnectedInterfaceEvent extends Notification {

    public String Interface;

    public static Notification_ConnectedInterfaceEvent FromString(String message) {
        // The -1 limit keeps trailing empty pieces instead of dropping them.
        String[] nodes = message.split(",", -1);
        Notification_ConnectedInterfaceEvent obj = new Notification_ConnectedInterfaceEvent();
        String value;
        value = ZIOTCUtil.GetNodeValue1(nodes, "Interface");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            // Interface stays null unless the lookup returns non-blank text.
            obj.Interface = value;
        }
        return obj;
    }

    @Override
    public NOTIFICATION_TYPE getNotificationType() {
        return NOTIFICATION_TYPE.CONNECTEDINTERFACEEVENT;
    }
}
