/*
 * Parses a battery notification into a new object on each call, looking up every field by name
 * among the comma-separated pieces of the message.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.NOTIFICATION_TYPE;
import com.zebra.rfid.ZIOTC_SDK.Notification;
import com.zebra.rfid.ZIOTC_SDK.ZIOTCUtil;

/**
 * Battery event: cause, charge level in percent and whether it is charging. Each field is read from its
 * "Name:value" field of the message; a missing or blank field leaves it null.
 */
public class Notification_BatteryEvent extends Notification {

    public String Cause;
    /**
     * Boxed types let a missing level or charging state stay null, distinct from 0 or false.
     */
    public Integer Level;
    public Boolean Charging;

    public static Notification_BatteryEvent FromString(String message) {
        // The -1 limit keeps trailing empty pieces instead of dropping them.
        String[] nodes = message.split(",", -1);
        Notification_BatteryEvent obj = new Notification_BatteryEvent();
        String value;
        value = ZIOTCUtil.GetNodeValue1(nodes, "Cause");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            obj.Cause = value;
        }
        value = ZIOTCUtil.GetNodeValue1(nodes, "Level");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            // Cast to Integer, so parsing "int" must yield that type; "boolean" below must
            // likewise yield a Boolean.
            obj.Level = (Integer) ZIOTCUtil.ParseValueTypeFromString(value, "int", "");
        }
        value = ZIOTCUtil.GetNodeValue1(nodes, "Charging");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            obj.Charging = (Boolean) ZIOTCUtil.ParseValueTypeFromString(value, "boolean", "");
        }
        return obj;
    }

    @Override
    public NOTIFICATION_TYPE getNotificationType() {
        return NOTIFICATION_TYPE.BATTERYEVENT;
    }
}
