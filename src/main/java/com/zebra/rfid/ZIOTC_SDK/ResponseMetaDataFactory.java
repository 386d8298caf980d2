/*
 * Maps a command subtopic name to the parser for that command's response metadata, whose result
 * ResponseFactory then uses to read the values. The subtopic is trimmed before matching, so "
 * inventory " matches, but matching is case-sensitive. All tag-access commands share
 * METADATA_TagData, so their replies are read with one column layout. An unknown subtopic returns
 * null.
 */
package com.zebra.rfid.ZIOTC_SDK;

import com.zebra.ASCII_SDK.METADATA_AttributeInfo;
import com.zebra.ASCII_SDK.METADATA_BatteryStats;
import com.zebra.ASCII_SDK.METADATA_ChargeTerminal;
import com.zebra.ASCII_SDK.METADATA_CradleStatus;

class ResponseMetaDataFactory {
    /**
     * subtopic must not be null, because trim is called on it before any check. The response is
     * passed unchanged to the chosen FromString.
     */
    public static MetaData getMetaDataInstance(String subtopic,String response){
        MetaData metaData = null;
        switch (subtopic.trim()){
            // These fifteen subtopics fall through to the single tag-data metadata parser.
            case "inventory":
            case "crypto":
            case "gettags":
            case "readbuffer":
            case "kill":
            case "lock":
            case "read":
            case "write":
            case "simulateinventory":
            case "untraceable":
            case "blockpermalock":
            case "blockerase":
            case "execaccesssequence":
            case "brandcheck":
            case "authenticate":
                metaData = METADATA_TagData.FromString(response);
                break;
            case "getpowerstate":
                metaData = METADATA_ReaderPowerState.FromString(response);
                break;
            case "getcradlestatus":
                metaData = METADATA_CradleStatus.FromString(response);
                break;
            case "getattrinfo":
                metaData = METADATA_AttributeInfo.FromString(response);
                break;
            case "admlistconnections":
                metaData = METADATA_ListConnectionsResponse.FromString(response);
                break;
            case "locatetag":
                metaData = METADATA_TagProximityPercent.FromString(response);
                break;
            // The generic names "status", "list" and "scan" are matched on the trimmed subtopic
            // alone and go to the WPA metadata parsers.
            case "status":
                metaData = METADATA_WPASTATUS.FromString(response);
                break;
            case "chargeterminal":
                metaData = METADATA_ChargeTerminal.FromString(response);
                break;
            case "list":
                metaData = METADATA_WPAListBSS.FromString(response);
                break;
            case "scan":
                metaData = METADATA_WPAScan.FromString(response);
                break;
            case "cmfriendlyname":
                metaData = METADATA_ReaderFriendlyName.FromString(response);
                break;
            case "getgiftedbattattributes" :
                metaData = METADATA_BatteryStats.FromString(response);
                break;
            case "wificonfig":
                metaData = METADATA_WifiConfig.FromString(response);
                break;
            case "getbatteryhealth":
                metaData = METADATA_ReaderBatteryHealth.FromString(response);
                break;
        }
        // A null result for an unknown subtopic makes ResponseFactory throw when it asks for the
        // response type.
        return metaData;
    }
}
