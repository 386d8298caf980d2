/*
 * Parses a WPA notification by splitting the message on commas and copying the Type and ssid node
 * values into public string fields; it reports WPAEVENT.
 */
package com.zebra.rfid.ZIOTC_SDK;

public class Notification_WPAEvent   extends Notification {
     
     
    public String  Type;//Indicates event type.
    public String ssid;//Indicates wpa ssid.
    

    public static Notification_WPAEvent FromString(String message)
    {
        String[] nodes = message.split(",", -1);

        Notification_WPAEvent obj = new Notification_WPAEvent();

        // A missing or blank node leaves the matching field null.
        String value = ZIOTCUtil.GetNodeValue1(nodes, "Type");
        if (!ZIOTCUtil.isNullOrBlank(value))
            obj.Type = value;

        value = ZIOTCUtil.GetNodeValue1(nodes, "ssid");
        if (!ZIOTCUtil.isNullOrBlank(value))
            obj.ssid = value;

        return obj;
       
         
    }

    public @Override NOTIFICATION_TYPE getNotificationType()
    {
        return NOTIFICATION_TYPE.WPAEVENT;
    }


}
