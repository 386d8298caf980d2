/*
 * Builds the changeconfig command with an optional mode taken from ENUM_CHANGE_CONFIG_MODE, and
 * reads the mode back from an echoed reply. The mode moves between text and enum only through
 * getEnum and getEnumValue.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import com.zebra.rfid.ZIOTC_SDK.ENUM_CHANGE_CONFIG_MODE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Changes the configuration mode of a tag.
 */
public class Command_ChangeConfig extends Command {
    public static final String commandName = "changeconfig";

    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    /**
     * Marked present only by setMode or a non-blank reply value.
     */
    private ENUM_CHANGE_CONFIG_MODE Mode;

    public Command_ChangeConfig() {
        _paramPresentDict.put("Mode", false);
    }

    public void setMode(ENUM_CHANGE_CONFIG_MODE value) {
        _paramPresentDict.put("Mode", true);
        this.Mode = value;
    }

    public ENUM_CHANGE_CONFIG_MODE getMode() {
        return Mode;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        value = ASCIIUtil.GetNodeValue(nodes, "Mode");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // The reply text is turned into a constant by ENUM_CHANGE_CONFIG_MODE.getEnum; a blank
            // value leaves the earlier mode unchanged.
            Mode = ENUM_CHANGE_CONFIG_MODE.getEnum(value);
            _paramPresentDict.put("Mode", true);
        }
    }

    /**
     * The command text: the keyword, the attached parameter groups, then each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        StringBuilder command = new StringBuilder();
        command.append(commandName.toLowerCase(Locale.ENGLISH));
        if (_paramPresentDict.get("Mode")) {
            // The mode is written through getEnumValue rather than the constant's Java name, so
            // the text matches what getEnum reads back.
            command.append(" .").append("Mode".toLowerCase(Locale.ENGLISH)).append(" ").append(Mode.getEnumValue());
        }
        return command.toString();
    }

    public COMMAND_TYPE getCommandType() {
        // NON_CONFIG, like the other commands here.
        return COMMAND_TYPE.NON_CONFIG;
    }
}
