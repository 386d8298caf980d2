/*
 * Builds and parses the getattrinfo command, which carries one optional integer, attnum. setattnum
 * or a successful FromString marks attnum present in _paramPresentDict, and ToString writes it
 * only when marked. A command built without calling setattnum therefore goes out as the bare
 * keyword "getattrinfo". Both methods work on the same field, so a parsed reply can be turned back
 * into command text.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Asks for the description of a reader attribute.
 */
public class Command_GetAttrInfo extends Command {
    public static final String commandName = "getattrinfo";

    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    /**
     * Holds 0 until set, and that 0 is never written unless setattnum or FromString has marked
     * attnum present.
     */
    private int attnum;

    public Command_GetAttrInfo() {
        _paramPresentDict.put("attnum", false);
    }

    public void setattnum(int value) {
        _paramPresentDict.put("attnum", true);
        this.attnum = value;
    }

    public int getattnum() {
        return attnum;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        // Example: "getattrinfo .attnum 5,x" keeps "getattrinfo .attnum 5", which splits on dots
        // into "getattrinfo " and "attnum 5".
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        value = ASCIIUtil.GetNodeValue(nodes, "attnum");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            attnum = (Integer) ASCIIUtil.ParseValueTypeFromString(value, "int", "");
            _paramPresentDict.put("attnum", true);
        }
    }

    /**
     * The command text: the keyword, the attached parameter groups, then each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        StringBuilder command = new StringBuilder();
        command.append(commandName.toLowerCase(Locale.ENGLISH));
        if (_paramPresentDict.get("attnum")) {
            command.append(" .").append("attnum".toLowerCase(Locale.ENGLISH)).append(" ").append(attnum);
        }
        return command.toString();
    }

    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.NON_CONFIG;
    }
}
