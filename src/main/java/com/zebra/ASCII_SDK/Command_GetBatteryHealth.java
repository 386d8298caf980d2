/*
 * Builds the parameterless battery health request. FromString splits its input but keeps nothing,
 * so ToString always returns only the command word.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Command_GetBatteryHealth extends Command {
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();

    public static final String commandName = "GetBatteryHealth";




    public COMMAND_TYPE getCommandType()
    {
        return COMMAND_TYPE.NON_CONFIG;
    }

    public void FromString(String command)
    {
        String[] singleCommand = command.split(",");
        // Split on '.'
        String[] nodes = singleCommand[0].split("\\.");

    }

    public String ToString()
    {
        StringBuilder command = new StringBuilder();

        // The mixed-case name is lowered with Locale.ENGLISH, so the output is "getbatteryhealth"
        // whatever the device locale.
        command.append(Command_GetBatteryHealth.commandName.toLowerCase(Locale.ENGLISH));

        // Return the command string.
        return command.toString();

    }
}
