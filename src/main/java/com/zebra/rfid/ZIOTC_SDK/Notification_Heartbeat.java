/*
 * Keeps the latest heartbeat text in a static field that every parse overwrites, shared by all
 * instances; the returned notification carries no data of its own and only reports the HEARTBEAT
 * type.
 */
package com.zebra.rfid.ZIOTC_SDK;

/**
 * Heartbeat from the reader. The latest heartbeat's text is kept in heartBeatObject, which the
 * event consumer reads.
 */
public class Notification_Heartbeat extends Notification {
    public static Object heartBeatObject;

    public static Notification_Heartbeat FromString(String message) {
        heartBeatObject = message;
        return new Notification_Heartbeat();
    }

    @Override
    public NOTIFICATION_TYPE getNotificationType() {
        return NOTIFICATION_TYPE.HEARTBEAT;
    }
}
