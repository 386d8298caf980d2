package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import com.zebra.rfid.ZIOTC_SDK.CONFIG_TYPE;
import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import com.zebra.rfid.ZIOTC_SDK.CONFIG_TYPE;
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
        if (null == command) {
            throw new NullPointerException("Command argument cannot be null");
        }
        return command.ToString() + "\n";
    }
}
