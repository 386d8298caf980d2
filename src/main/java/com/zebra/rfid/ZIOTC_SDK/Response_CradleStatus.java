/*
 * Takes the cradle status text from the comma-separated response column named by
 * METADATA_CradleStatus.cardleStatus. An index of -1 or one past the end of the line leaves
 * cradleStatus null.
 */
package com.zebra.rfid.ZIOTC_SDK;

import com.zebra.ASCII_SDK.METADATA_CradleStatus;

public class Response_CradleStatus extends ResponseMsg {
    public String cradleStatus;

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.CRADLESTATUS;
    }

    public static Response_CradleStatus FromString(String reponse, MetaData metaData){
        METADATA_CradleStatus metaCardleStatus = (METADATA_CradleStatus) metaData;
        Response_CradleStatus objCardleStatus =  new Response_CradleStatus();
        // Limit -1 keeps trailing empty columns, so a trailing empty status column gives "" rather
        // than null.
        String[]strValues = reponse.split(",",-1);
        if(-1 != metaCardleStatus.cardleStatus && metaCardleStatus.cardleStatus < strValues.length) {
            String strValue = strValues[metaCardleStatus.cardleStatus];
            if (strValue != null) {
                objCardleStatus.cradleStatus = strValue;
            }
        }
        return objCardleStatus;
    }
}
