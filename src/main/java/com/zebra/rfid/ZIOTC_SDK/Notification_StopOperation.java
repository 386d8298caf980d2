/*
 * Represents a stop-operation notification that carries no data. FromString and FromJson each
 * return a new empty instance, and getNotificationType on that instance reports STOPOPERATION.
 */
package com.zebra.rfid.ZIOTC_SDK;

public class Notification_StopOperation extends Notification {
     
    public static Notification_StopOperation FromString(String message)
    {
        String[] nodes = message.split(",", -1);

        Notification_StopOperation obj = new Notification_StopOperation();

        return obj;       
        
    }
    public static Notification FromJson(Object value) {
        return new Notification_StopOperation();
    }

    public @Override NOTIFICATION_TYPE getNotificationType()
    {
        return NOTIFICATION_TYPE.STOPOPERATION;
    }
}
