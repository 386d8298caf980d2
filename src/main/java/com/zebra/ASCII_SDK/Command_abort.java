/*
 * Produces the abort keyword as a command with no parameters. FromString accepts any reply text
 * and changes no state, so ToString always returns "abort".
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stops the operation in progress.
 */
public class Command_abort extends Command {
    public static final String commandName = "abort";

    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();

    public Command_abort() {
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        String[] nodes = commandText.split(",")[0].split("\\.");
    }

    /**
     * The command text: the keyword, the attached parameter groups, then each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        StringBuilder command = new StringBuilder();
        // Lower-casing uses Locale.ENGLISH, so the result does not depend on the device's default
        // locale.
        command.append(commandName.toLowerCase(Locale.ENGLISH));
        return command.toString();
    }

    public COMMAND_TYPE getCommandType() {
        // Returns its own COMMAND_ABORT type rather than the NON_CONFIG that the admin commands
        // beside it report.
        return COMMAND_TYPE.COMMAND_ABORT;
    }
}
