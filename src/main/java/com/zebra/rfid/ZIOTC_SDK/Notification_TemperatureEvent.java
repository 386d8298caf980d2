/*
 * Builds a temperature notification from a comma-separated message. The message is split into
 * nodes, and the cause and two temperature readings are looked up by name and stored in public
 * fields.
 */
package com.zebra.rfid.ZIOTC_SDK;

public class Notification_TemperatureEvent extends Notification {
     
    public String Cause;
    public int STM32Temp;
    public int RadioPATemp;

    public static Notification_TemperatureEvent FromString(String message)
    {
        String[] nodes = message.split(",", -1);

        Notification_TemperatureEvent obj = new Notification_TemperatureEvent();

        String value = ZIOTCUtil.GetNodeValue1(nodes, "Cause");
        if (!ZIOTCUtil.isNullOrBlank(value))
            obj.Cause = value;
        
        // A missing or blank temperature node leaves the int field at 0, so a reading of 0 looks
        // the same as an absent one.
        value = ZIOTCUtil.GetNodeValue1(nodes, "STM32 Temp");
        if (!ZIOTCUtil.isNullOrBlank(value))
            obj.STM32Temp = (Integer)ZIOTCUtil.ParseValueTypeFromString(value, "int", "");
        
        value = ZIOTCUtil.GetNodeValue1(nodes, "Radio PA Temp");
        if (!ZIOTCUtil.isNullOrBlank(value))
            obj.RadioPATemp = (Integer)ZIOTCUtil.ParseValueTypeFromString(value, "int", "");
        

        return obj;
        
    }
     

    public @Override NOTIFICATION_TYPE getNotificationType()
    {
        return NOTIFICATION_TYPE.TEMPERATUREEVENT;
    }
}
