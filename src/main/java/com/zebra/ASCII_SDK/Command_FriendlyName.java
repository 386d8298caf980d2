/*
 * Builds a cmfriendlyname request that either sets or requests the friendly name. The choice
 * depends on a presence flag, which setFriendlyName or parsing a set value turns on.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Command_FriendlyName extends Command{
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();

    public static final String commandName = "cmfriendlyname";

    private String friendlyName;

    public COMMAND_TYPE getCommandType()
    {
        return COMMAND_TYPE.NON_CONFIG;
    }
    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        _paramPresentDict.put("friendlyName", true);
        this.friendlyName = friendlyName;
    }

    public Command_FriendlyName() {
        // The flag starts false so that ToString's unboxing of it never meets a null.
        _paramPresentDict.put("friendlyName", false);
    }

    @Override
    public void FromString(String command) {
        String[] singleCommand = command.split(",");
        // Split on '.'
        String[] nodes = singleCommand[0].split("\\.");

        String value;

        // Ignore if value is null or blank.
        value = ASCIIUtil.GetNodeValue(nodes, "setcmfriendlyname");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            _paramPresentDict.put("friendlyName", true);
            this.friendlyName =  value;
        }

        value = ASCIIUtil.GetNodeValue(nodes, "getcmfriendlyname");
        // A value from the get node fills the name but leaves the flag unchanged, so ToString
        // still builds a get request rather than a set.
        if (!ASCIIUtil.isNullOrBlank(value)) {
            this.friendlyName =  value;
        }


    }

    @Override
    public String ToString() {
        StringBuilder command = new StringBuilder();
        command.append(Command_FriendlyName.commandName.toLowerCase(Locale.ENGLISH));
        // With the flag on, the .sn option is written and the stored name follows it. Otherwise
        // only the .gn option is written, requesting the name.
        if (_paramPresentDict.get("friendlyName")) {
            CommandParamWriter.appendParam(".sn",Locale.ENGLISH, new StringBuilder(" "), " ", command);
            command.append(this.friendlyName);
        }else{ //get friendly name

            CommandParamWriter.appendParam(".gn", Locale.ENGLISH, new StringBuilder(" "), " ", command);
        }

        return command.toString();
    }
}
