/*
 * Parses a trigger notification. The comma-split message is searched for TriggerValue and
 * TriggerType nodes, each is converted through its enum's getEnum, and the result reports
 * TRIGGEREVENT.
 */
package com.zebra.rfid.ZIOTC_SDK;

public class Notification_TriggerEvent extends Notification {
     
    public ENUM_TRIGGER_ID TriggerValue;//Indicates trigger ID
    /**
     * Starts as TRIGGER_RFID, and FromString keeps that value when the message has no non-blank
     * TriggerType node.
     */
    public ENUM_TRIGGER_TYPE TriggerType = ENUM_TRIGGER_TYPE.TRIGGER_RFID;//Indicates trigger type.




    public static Notification_TriggerEvent FromString(String message)
    {
        String[] nodes = message.split(",", -1);

        Notification_TriggerEvent obj = new Notification_TriggerEvent();

        String value = ZIOTCUtil.GetNodeValue1(nodes, "TriggerValue");
        if (!ZIOTCUtil.isNullOrBlank(value))
        {
            obj.TriggerValue = ENUM_TRIGGER_ID .getEnum( value);
        }

        value = ZIOTCUtil.GetNodeValue1(nodes, "TriggerType");
        if (!ZIOTCUtil.isNullOrBlank(value))
        {
            obj.TriggerType = ENUM_TRIGGER_TYPE.getEnum(value);
        }

        return obj;
        
    }

    public @Override NOTIFICATION_TYPE getNotificationType()
    {
        return NOTIFICATION_TYPE.TRIGGEREVENT;
    }
}
