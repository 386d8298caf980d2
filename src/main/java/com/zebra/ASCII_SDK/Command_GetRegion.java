/*
 * Builds and parses the getregion command, which has one optional string parameter, region.
 * setregion, or a parse that finds a non-blank value, marks region present, and ToString then
 * appends it as " .region <value>". Without it the command is the bare keyword. Unlike the plain
 * queries, getCommandType reports COMMAND_GETREGION.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Asks for the settings of a region (the one in force when none is named).
 */
public class Command_GetRegion extends Command {
    public static final String commandName = "getregion";

    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    private String region;

    public Command_GetRegion() {
        _paramPresentDict.put("region", false);
    }

    public void setregion(String value) {
        _paramPresentDict.put("region", true);
        // Any string marks region present, and ToString appends it as given; a null is written as
        // the text "null".
        this.region = value;
    }

    public String getregion() {
        return region;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        value = ASCIIUtil.GetNodeValue(nodes, "region");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // The value is stored exactly as GetNodeValue returned it, with no parsing or case
            // change.
            region = value;
            _paramPresentDict.put("region", true);
        }
    }

    /**
     * The command text: the keyword, the attached parameter groups, then each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        StringBuilder command = new StringBuilder();
        command.append(commandName.toLowerCase(Locale.ENGLISH));
        if (_paramPresentDict.get("region")) {
            command.append(" .").append("region".toLowerCase(Locale.ENGLISH)).append(" ").append(region);
        }
        return command.toString();
    }

    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.COMMAND_GETREGION;
    }
}
