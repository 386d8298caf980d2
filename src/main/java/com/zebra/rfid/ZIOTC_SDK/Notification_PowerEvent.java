/*
 * Parses a power-event message of comma-separated "Name:value" fields into a Cause text and three
 * boxed Float readings. The fields don't depend on one another: each is looked up, checked and
 * parsed on its own, in the order Cause, Voltage, Current, Power, so a bad or absent reading
 * affects only its own field.
 */
package com.zebra.rfid.ZIOTC_SDK;

/**
 * Power event: cause and the measured voltage, current and power. Each field is read from its
 * "Name:value" field of the message; a missing or blank field leaves it null.
 */
public class Notification_PowerEvent extends Notification {

    public String Cause;
    public Float Voltage;
    public Float Current;
    public Float Power;

    public static Notification_PowerEvent FromString(String message) {
        // The -1 limit keeps trailing empty fields rather than dropping them.
        String[] nodes = message.split(",", -1);
        Notification_PowerEvent obj = new Notification_PowerEvent();
        String value;
        value = ZIOTCUtil.GetNodeValue1(nodes, "Cause");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            obj.Cause = value;
        }
        value = ZIOTCUtil.GetNodeValue1(nodes, "Voltage");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            // The cast assumes ParseValueTypeFromString returns a Float for "float"; anything else
            // throws ClassCastException.
            obj.Voltage = (Float) ZIOTCUtil.ParseValueTypeFromString(value, "float", "");
        }
        value = ZIOTCUtil.GetNodeValue1(nodes, "Current");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            obj.Current = (Float) ZIOTCUtil.ParseValueTypeFromString(value, "float", "");
        }
        value = ZIOTCUtil.GetNodeValue1(nodes, "Power");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            obj.Power = (Float) ZIOTCUtil.ParseValueTypeFromString(value, "float", "");
        }
        return obj;
    }

    @Override
    public NOTIFICATION_TYPE getNotificationType() {
        return NOTIFICATION_TYPE.POWEREVENT;
    }
}
