/*
 * Turns reader notifications into typed objects. A text notification goes straight to the parser
 * chosen by its name. A JSON notification is first flattened into the same comma-separated text,
 * so each parser handles only one format. Both paths give null for an unknown name.
 */
package com.zebra.rfid.ZIOTC_SDK;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Maps a notification's name to its parser.
 */
public class NotificationFactory {

    /**
     * Parses a "Notification:Name,Field:value,..." line; an unknown name gives null.
     */
    public static Notification getNotificationInstance(String type, String data) {
        // Names must match exactly, case included, and a null type throws NullPointerException.
        // Each parser receives the whole line, including the "Notification:Name" head.
        switch (type) {
            case "StartOperation":
                return Notification_StartOperation.FromString(data);
            case "StopOperation":
                return Notification_StopOperation.FromString(data);
            case "TriggerEvent":
                return Notification_TriggerEvent.FromString(data);
            case "TemperatureEvent":
                return Notification_TemperatureEvent.FromString(data);
            case "WPAEvent":
                return Notification_WPAEvent.FromString(data);
            case "OperEndSummary":
                return Notification_OperEndSummary.FromString(data);
            case "PowerEvent":
                return Notification_PowerEvent.FromString(data);
            case "CradleEvent":
                return Notification_CradleEvent.FromString(data);
            case "InfoEvent":
                return Notification_InfoEvent.FromString(data);
            case "BatchModeEvent":
                return Notification_BatchModeEvent.FromString(data);
            case "FirmwareUpdate":
                return Notification_FirmwareUpdate.FromString(data);
            case "Heartbeat":
                return Notification_Heartbeat.FromString(data);
            default:
                return null;
        }
    }

    /**
     * Parses a JSON notification, {"command":"notification","type":"Name","data":{...}}: the
     * members of "data" are read as the "Field:value" fields of the text form. Without a known
     * "type" the result is null.
     */
    public static Notification getNotificationInstance(JSONObject notification) {
        // optString gives an empty string when "type" is missing, which matches no case, so the
        // result is null rather than an exception.
        String type = notification.optString("type");
        // If "data" is missing or not an object, only the head is built, so the parser sees no
        // fields at all.
        JSONObject data = notification.optJSONObject("data");
        StringBuilder fields = new StringBuilder("Notification:").append(type);
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value is written in its string form, so {"onCradle":true} becomes
                // ",onCradle:true".
                fields.append(',').append(key).append(':').append(data.opt(key));
            }
        }
        // The same dispatch is reused, so the JSON and text forms can never map a name to
        // different parsers.
        return getNotificationInstance(type, fields.toString());
    }
}
