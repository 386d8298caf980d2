/*
 * Converts between reader command objects and the comma-separated text lines exchanged with the
 * reader. Outgoing lines come from getCommandConfig and getCommandString, each ending in a
 * newline. Incoming lines go through getReplyMsg, which sorts them by prefix. A Command header
 * line yields a MetaData whose response type later picks the parser for the data lines that
 * follow, so the caller must keep the last header and pass it back with each data line.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import com.zebra.rfid.ZIOTC_SDK.CONFIG_TYPE;
import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import com.zebra.rfid.ZIOTC_SDK.CONFIG_TYPE;
import com.zebra.rfid.ZIOTC_SDK.IMsg;
import com.zebra.rfid.ZIOTC_SDK.METADATA_ReaderBatteryHealth;
import com.zebra.rfid.ZIOTC_SDK.METADATA_ReaderFriendlyName;
import com.zebra.rfid.ZIOTC_SDK.METADATA_ReaderPowerState;
import com.zebra.rfid.ZIOTC_SDK.METADATA_TagProximityPercent;
import com.zebra.rfid.ZIOTC_SDK.METADATA_WPAListBSS;
import com.zebra.rfid.ZIOTC_SDK.METADATA_WPASTATUS;
import com.zebra.rfid.ZIOTC_SDK.METADATA_WifiConfig;
import com.zebra.rfid.ZIOTC_SDK.MetaData;
import com.zebra.rfid.ZIOTC_SDK.ResponseMsg;
import com.zebra.rfid.ZIOTC_SDK.Response_AttributeInfo;
import com.zebra.rfid.ZIOTC_SDK.Response_BatteryStats;
import com.zebra.rfid.ZIOTC_SDK.Response_ChargeTerminal;
import com.zebra.rfid.ZIOTC_SDK.Response_CradleStatus;
import com.zebra.rfid.ZIOTC_SDK.Response_ReaderBatteryHealth;
import com.zebra.rfid.ZIOTC_SDK.Response_ReaderFriendlyName;
import com.zebra.rfid.ZIOTC_SDK.Response_ReaderPowerState;
import com.zebra.rfid.ZIOTC_SDK.Response_Status;
import com.zebra.rfid.ZIOTC_SDK.Response_TagProximityPercent;
import com.zebra.rfid.ZIOTC_SDK.Response_WPAListBSS;
import com.zebra.rfid.ZIOTC_SDK.Response_WPAStatus;
import com.zebra.rfid.ZIOTC_SDK.Response_WifiConfig;
import com.zebra.rfid.api3.IRFIDLogger;

import java.util.Locale;

/**
 * Turns commands into the text lines sent to the reader.
 */
public class ASCIIProcessor {
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("API3");

    /**
     * Builds a ".noexec" query for a configuration command, asking for the factory defaults when
     * configType is DEFAULT, ended by a newline. NON_CONFIG and null arguments are refused.
     */
    public static String getCommandConfig(COMMAND_TYPE commandType, CONFIG_TYPE configType) {
        if ((null == commandType) || (null == configType)) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        if (COMMAND_TYPE.NON_CONFIG == commandType) {
            throw new IllegalArgumentException("COMMAND_TYPE.NON_CONFIG is not allowed for this call");
        }
        // Only the text after the first underscore is kept; with no underscore indexOf gives -1,
        // so the whole string is used. Example: a toString of A_BC gives "bc .noexec" plus a
        // newline, or "bc .noexec .defaults" plus a newline for DEFAULT.
        String commandTypeString = commandType.toString();
        String cmdKey = commandTypeString.substring(commandTypeString.indexOf("_") + 1);
        StringBuilder cmdBuilder = new StringBuilder(cmdKey.toLowerCase(Locale.ENGLISH));
        cmdBuilder.append(" .noexec");
        if (CONFIG_TYPE.DEFAULT == configType) {
            cmdBuilder.append(" .defaults");
        }
        return cmdBuilder.append("\n").toString();
    }

    /**
     * The command's text, ended by a newline.
     */
    public static String getCommandString(Command command) {
        // A null command throws NullPointerException here, not IllegalArgumentException as in
        // getCommandConfig.
        if (null == command) {
            throw new NullPointerException("Command argument cannot be null");
        }
        return command.ToString() + "\n";
    }

    /**
     * Reads one line from the reader. "Command:name,..." lines are a status (two fields), the
     * header of the data lines that follow (more fields; wpaconfig names its option in the third
     * field) or, with ".noexec", a settings reply read into a new command; "Notification:name,..."
     * lines are events; other lines with commas are data, read with the last header (meta). Data
     * of a kind that has no response class gives null. Any other line is refused.
     */
    public static IMsg getReplyMsg(String message, MetaData meta) {
        if (ASCIIUtil.isNullOrBlank(message)) {
            throw new IllegalArgumentException("Message String cannot be null");
        }
        // Every line is split on commas first; a Command or Notification line takes its name from
        // the text after the colon in the first field, and a first field with no colon throws
        // ArrayIndexOutOfBoundsException.
        String[] fields = message.split(",");
        // The prefix tests come before the plain comma test because Command and Notification lines
        // carry commas too and would otherwise be read as data; they are case-sensitive, so a line
        // starting with lowercase command is not a Command line.
        if (message.startsWith("Command")) {
            String name = fields[0].split(":")[1].trim();
            if (message.contains(".noexec")) {
                // Only the first word of the name picks the command class; an unknown name gives
                // null, which is returned as it is.
                Command command = CommandFactory.getCommandInstance(name.split(" ")[0]);
                if (command != null) {
                    command.FromString(message);
                }
                return command;
            }
            // "option" is matched in any case, but "wpaconfig" only in lower case.
            boolean wpa = message.contains("wpaconfig") && message.toLowerCase().contains("option");
            // A wpaconfig option header needs more than three fields and is keyed by the text
            // after the colon in the third field; any other line needs more than two. Example:
            // Command:x,a,b has three fields and becomes a header for x, while Command:x,a has two
            // and is read as a Response_Status.
            if (wpa ? fields.length > 3 : fields.length > 2) {
                return getMetaData(wpa ? fields[2].split(":")[1].trim() : name, message);
            }
            return Response_Status.FromString(message);
        }
        if (message.startsWith("Notification")) {
            return NotificationFactory.getNotificationInstance(fields[0].split(":")[1].trim(), message);
        }
        // Data lines are read with the last header; without one (meta null) the line gives null
        // rather than being refused.
        if (message.contains(",")) {
            return meta == null ? null : getResponse(message, meta);
        }
        // Reached by a line with no comma and neither prefix, for example a single word.
        throw new IllegalArgumentException("Incorrect Message Format");
    }

    /**
     * The column layout a header describes, chosen by the command it answers; name/value replies
     * (capabilities, versions, network, regions, ...) share METADATA_Capabilities.
     */
    private static MetaData getMetaData(String command, String header) {
        // The name is lowercased first, so it matches in any case; every name not listed here
        // falls to METADATA_Capabilities.
        switch (command.toLowerCase()) {
            case "inventory":
            case "read":
            case "write":
            case "lock":
            case "kill":
            case "blockerase":
            case "blockpermalock":
            case "gettags":
            case "authenticate":
            case "crypto":
            case "readbuffer":
            case "untraceable":
            case "execaccesssequence":
            case "brandcheck":
                return METADATA_TagData.FromString(header);
            case "locatetag":
                return METADATA_TagProximityPercent.FromString(header);
            case "getattrinfo":
                return METADATA_AttributeInfo.FromString(header);
            case "getcradlestatus":
                return METADATA_CradleStatus.FromString(header);
            case "chargeterminal":
                return METADATA_ChargeTerminal.FromString(header);
            case "getgiftedbattattributes":
                return METADATA_BatteryStats.FromString(header);
            case "getpowerstate":
                return METADATA_ReaderPowerState.FromString(header);
            case "cmfriendlyname":
                return METADATA_ReaderFriendlyName.FromString(header);
            case "getbatteryhealth":
                return METADATA_ReaderBatteryHealth.FromString(header);
            case "wificonfig":
                return METADATA_WifiConfig.FromString(header);
            case "list":
                return METADATA_WPAListBSS.FromString(header);
            case "scan":
                return METADATA_WPAScan.FromString(header);
            case "status":
                return METADATA_WPASTATUS.FromString(header);
            case "certificates":
                return METADATA_CertificateManagement.FromString(header);
            case "endpointconfig":
                return METADATA_EndpointConfig.FromString(header);
            case "getendpointnames":
                return METADATA_EndpointNames.FromString(header);
            case "iotconfig":
                return METADATA_IotConfig.FromString(header);
            default:
                return METADATA_Capabilities.FromString(header);
        }
    }

    /**
     * Picks the parser from the header's response type; a type with no case here gives null, and a
     * null type makes the switch throw NullPointerException.
     */
    private static ResponseMsg getResponse(String line, MetaData meta) {
        switch (meta.getResponseType()) {
            case TAGDATA:
                return Response_TagData.FromString(line, meta);
            case TAGPROXIMITYPERCENT:
                return Response_TagProximityPercent.FromString(line, meta);
            case ATTRIBUTEINFO:
                return Response_AttributeInfo.FromString(line, meta);
            case CRADLESTATUS:
                return Response_CradleStatus.FromString(line, meta);
            case CHARGETERMINAL:
                return Response_ChargeTerminal.FromString(line, meta);
            case BATTERYSTATS:
                return Response_BatteryStats.FromString(line, meta);
            case READERPOWERSTATE:
                return Response_ReaderPowerState.FromString(line, meta);
            case READERFRIENDLYNAME:
                return Response_ReaderFriendlyName.FromString(line, meta);
            case READERBATTERYHEALTH:
                return Response_ReaderBatteryHealth.FromString(line, meta);
            case WIFICONFIG:
                return Response_WifiConfig.FromString(line, meta);
            case WPACONFIG_BSSLIST:
                return Response_WPAListBSS.FromString(line, meta);
            case WPACONFIG_SCAN:
                return Response_WPAScan.FromString(line, meta);
            case WPACONFIG_STATUS:
                return Response_WPAStatus.FromString(line, meta);
            default:
                return null;
        }
    }
}
