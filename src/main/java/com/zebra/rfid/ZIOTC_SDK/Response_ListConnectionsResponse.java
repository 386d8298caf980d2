/*
 * Reads the RFID and SSI scanner serial port numbers from a comma-separated list-connections
 * response, at the columns given by METADATA_ListConnectionsResponse. Each value is parsed as an
 * int through ZIOTCUtil. A port whose index is -1 or past the end of the line stays 0.
 */
package com.zebra.rfid.ZIOTC_SDK;

public class Response_ListConnectionsResponse extends ResponseMsg {
    public int RFIDSerialPort;
    public int SSIScannerSerialPort;


    /**
     * metaData must be list-connections metadata, or the cast throws ClassCastException. Limit -1
     * keeps trailing empty columns, so an empty last column reaches the int parser as "".
     */
    public static Response_ListConnectionsResponse FromString(String reponse, MetaData metaData){
        METADATA_ListConnectionsResponse metaListcon = (METADATA_ListConnectionsResponse) metaData;
        Response_ListConnectionsResponse reslistcon =  new Response_ListConnectionsResponse();
        String[]strValues = reponse.split(",",-1);
        if(-1 != metaListcon.RFIDSerialPort_index && metaListcon.RFIDSerialPort_index < strValues.length) {
            String strValue = strValues[ metaListcon.RFIDSerialPort_index ];
            if (strValue != null) {
                reslistcon.RFIDSerialPort = (int)ZIOTCUtil.ParseValueTypeFromString(strValue, "int", "");
            }
        }
        if(-1 != metaListcon.SSIScannerSerialPort_index && metaListcon.SSIScannerSerialPort_index < strValues.length) {
            String strValue = strValues[metaListcon.SSIScannerSerialPort_index];
            if (strValue != null) {
                reslistcon.SSIScannerSerialPort = (int)ZIOTCUtil.ParseValueTypeFromString(strValue, "int", "");
            }
        }
        return reslistcon;
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.LISTCONNECTIONSRESPONSE;
    }

}
