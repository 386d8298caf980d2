/*
 * Extracts the charge-terminal status text from the comma-separated response column named by the
 * metadata. If that index is -1 or past the last column, the status stays null.
 */
package com.zebra.rfid.ZIOTC_SDK;

import com.zebra.ASCII_SDK.METADATA_ChargeTerminal;

public class Response_ChargeTerminal extends ResponseMsg {
    public String ChargeTerminalStatus;

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.CHARGETERMINAL;
    }
    public static Response_ChargeTerminal FromString(String reponse, MetaData metaData){
        METADATA_ChargeTerminal metaChargeTerminal = (METADATA_ChargeTerminal) metaData;
        Response_ChargeTerminal objChargeTerminal =  new Response_ChargeTerminal();
        String[]strValues = reponse.split(",",-1);
        // On the metadata, ChargeTerminalStatus is a column index; on the result, it is the text
        // from that column.
        if(-1 != metaChargeTerminal.ChargeTerminalStatus && metaChargeTerminal.ChargeTerminalStatus < strValues.length) {
            String strValue = strValues[metaChargeTerminal.ChargeTerminalStatus];
            if (strValue != null) {
                objChargeTerminal.ChargeTerminalStatus = strValue;
            }
        }
        return objChargeTerminal;
    }


}
