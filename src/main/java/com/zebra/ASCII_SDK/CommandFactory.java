/*
 * Maps a lowercase command keyword to a fresh instance of the matching Command subclass, so
 * callers can obtain a command object from its keyword alone. The factory holds no state, and each
 * call creates a new object. Matching is exact and case-sensitive. Three of the classes come from
 * the ZIOTC_SDK package, not this one, and are returned under the same Command type.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.Command_readbuffer;
import com.zebra.rfid.ZIOTC_SDK.Command_setuniquereport;
import com.zebra.rfid.ZIOTC_SDK.Command_untraceable;

class CommandFactory {

    /**
     * A null type throws NullPointerException, since a switch on a String calls hashCode on it.
     * Keywords must match the case exactly, so "Inventory" falls through to null.
     */
    public static Command getCommandInstance(String type)
    {
        switch (type)
        {
            case "inventory":
                return new Command_Inventory();
            case "setstarttrigger":
                return new Command_SetStartTrigger();
            case "setstoptrigger":
                return new Command_SetStopTrigger();
            case "gettags":
                return new Command_GetTags();
            case "getattrinfo":
                return new Command_GetAttrInfo();
            case "read":
                return new Command_Read();
            case "write":
                return new Command_Write();
            case "wifi":
                return new Command_WifiConfig();
            case "iotconfig":
                return new Command_IotConfig();
            case "blockpermalock":
                return new Command_BlockPermaLock();
            case "kill":
                return new Command_Kill();
            case "lock":
                return new Command_Lock();
            // This keyword equals Command_FriendlyName.commandName, the same word that class
            // writes at the start of its ToString output.
            case "cmfriendlyname":
                return new Command_FriendlyName();
            case "admconnect":
                return new Command_admconnect();
            case "admdisconnect":
                return new Command_admdisconnect();
            case "admlistconnections":
                return new Command_admlistconnections();
            case "admpassword":
                return new Command_admpassword();
            case "authenticate":
                return new Command_authenticate();
            case "blockerase":
                return new Command_BlockErase();
            case "brandcheck":
                return new Command_BrandCheck();
            case "connect":
                return new Command_Connect();
            case "crypto":
                return new Command_crypto();
            case "untraceable":
                return new Command_untraceable();
            case "getdeviceinfo":
                return new Command_GetDeviceInfo();
            case "setattr":
                return new Command_SetAttr();
            case "setreportconfig":
                return new Command_SetReportConfig();
            case "setuniquereport":
                return new Command_setuniquereport();
            case "setselectrecords":
                return new Command_SetSelectRecords();
            case "setaccesscriteria":
                return new Command_SetAccessCriteria();
            case "setqueryparams":
                return new Command_SetQueryParams();
            case "setregulatory":
                return new Command_SetRegulatory();
            case "userfeedback":
                return new Command_UserFeedback();
            case "endpointconfig":
                return new Command_EndpointConfig();
            case "setdynamicpower":
                return new Command_SetDynamicPower();
            case "protocolconfig":
                return new Command_ProtocolConfig();
            case "setantennaconfiguration":
                return new Command_SetAntennaConfiguration();
            case "readbuffer":
                return new Command_readbuffer();
            case "getcradlestatus":
                return new Command_getCradlestatus();



        }
        // Any keyword not listed ends here and returns null, so callers must check the result
        // before use. This includes names of commands such as certificateconfig or chargeterminal.
        return null;

    }

}
