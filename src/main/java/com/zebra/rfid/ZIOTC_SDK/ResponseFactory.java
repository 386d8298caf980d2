/*
 * Turns one comma-separated response line into a typed response object, choosing the parser from
 * the response type that the metadata reports. Build the metadata first, for example with
 * ResponseMetaDataFactory from the command subtopic, because each parser casts it to its own
 * metadata class to learn which column holds which field. The value string and the metadata must
 * describe the same kind of response.
 */
package com.zebra.rfid.ZIOTC_SDK;

class ResponseFactory {
    /**
     * A null metaData throws NullPointerException at getResponseType before any parsing happens.
     * For example, TAGDATA metadata routes the value to Response_TagData.FromString.
     */
    public static ResponseMsg getResponseInstance(String value,MetaData metaData){
        ResponseMsg respMsg = null;
        RESPONSE_TYPE type = metaData.getResponseType();
        // A null response type would make this enum switch throw NullPointerException.
        switch (type){
            case TAGDATA:
                respMsg = Response_TagData.FromString(value, metaData);
                break;
            case TAGPROXIMITYPERCENT:
                respMsg = Response_TagProximityPercent.FromString(value, metaData);
                break;
            case ATTRIBUTEINFO:
                respMsg = Response_AttributeInfo.FromString(value, metaData);
                break;
            case LISTCONNECTIONSRESPONSE:
                respMsg = Response_ListConnectionsResponse.FromString(value, metaData);
                break;
            case WPACONFIG_BSSLIST:
                respMsg = Response_WPAListBSS.FromString(value, metaData);
                break;
            case WPACONFIG_STATUS:
                respMsg = Response_WPAStatus.FromString(value, metaData);
                break;
            case WPACONFIG_SCAN:
                respMsg = Response_WPAScan.FromString(value, metaData);
                break;
            case WIFICONFIG:
                respMsg = Response_WifiConfig.FromString(value, metaData);
                break;
            case CHARGETERMINAL:
                respMsg = Response_ChargeTerminal.FromString(value, metaData);
                break;
            case READERFRIENDLYNAME:
                respMsg = Response_ReaderFriendlyName.FromString(value, metaData);
                break;
            case CRADLESTATUS:
                respMsg = Response_CradleStatus.FromString(value, metaData);
                break;
            case READERPOWERSTATE:
                respMsg = Response_ReaderPowerState.FromString(value, metaData);
                break;
            case READERBATTERYHEALTH:
                respMsg = Response_ReaderBatteryHealth.FromString(value, metaData);
                break;
            case BATTERYSTATS:
                respMsg = Response_BatteryStats.FromString(value, metaData);
                break;
        }
        // Stays null for response types with no case here, such as CONNECT or GPI.
        return respMsg;
    }
}
