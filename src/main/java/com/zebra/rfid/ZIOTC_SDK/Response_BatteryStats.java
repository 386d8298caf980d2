/*
 * Reads a name/value pair from one comma-separated battery response line, at the columns given by
 * METADATA_BatteryStats. A column index of -1 or one past the end of the line leaves that field
 * null.
 */
package com.zebra.rfid.ZIOTC_SDK;

import com.zebra.ASCII_SDK.METADATA_BatteryStats;

public class Response_BatteryStats extends ResponseMsg {
    public String Name;
    public String Value;


    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.BATTERYSTATS;
    }
    /**
     * Limit -1 on split keeps trailing empty columns. For example, "Temp," gives Value "" rather
     * than null when Value_index is 1.
     */
    public static Response_BatteryStats FromString(String reponse, MetaData metaData){
        METADATA_BatteryStats metaChargeTerminal = (METADATA_BatteryStats) metaData;
        Response_BatteryStats objChargeTerminal =  new Response_BatteryStats();
        String[]strValues = reponse.split(",",-1);
        if(-1 != metaChargeTerminal.Name_index && metaChargeTerminal.Name_index < strValues.length) {
            String strValue = strValues[metaChargeTerminal.Name_index];
            if (strValue != null) {
                objChargeTerminal.Name = strValue;
            }
        }
        if(-1 != metaChargeTerminal.Value_index && metaChargeTerminal.Value_index < strValues.length) {
            String strValue = strValues[metaChargeTerminal.Value_index];
            if (strValue != null) {
                objChargeTerminal.Value = strValue;
            }
        }

        return objChargeTerminal;
    }


}
