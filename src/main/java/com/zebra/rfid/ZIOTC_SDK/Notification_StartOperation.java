/*
 * Represents a start-operation notification that carries no data. FromString and FromJson each
 * return a new empty instance, and getNotificationType on that instance reports STARTOPERATION.
 */
package com.zebra.rfid.ZIOTC_SDK;

public class Notification_StartOperation extends Notification {
     
    public static Notification_StartOperation FromString(String message)
    {
        String[] nodes = message.split(",", -1);

        Notification_StartOperation obj = new Notification_StartOperation();

        return obj;
        
    }
    public static Notification FromJson(Object value) {
        return new Notification_StartOperation();
    }

    public @Override NOTIFICATION_TYPE getNotificationType()
    {
        return NOTIFICATION_TYPE.STARTOPERATION;
    }
}
