/*
 * Builds and parses the command that switches the Wi-Fi radio. The setters or FromString set a
 * three-state flag, and ToString turns that flag into the keyword plus an optional suffix.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;

import java.util.Locale;

/**
 * Switches the reader's Wi-Fi radio on (".on") or off (".off").
 */
public class Command_WifiConfig extends Command {
    public static final String commandName = "wifi";
    /**
     * Null means no state has been chosen, and then ToString sends the bare keyword "wifi".
     */
    private Boolean on;

    public void setwifion() {
        on = Boolean.TRUE;
    }

    public void setwifioff() {
        on = Boolean.FALSE;
    }

    @Override
    public void FromString(String commandText) {
        String[] nodes = commandText.split(",")[0].split("\\.");
        // The code tests "on" first, so text carrying both nodes gives TRUE; text with neither
        // node leaves the flag as it was.
        if (ASCIIUtil.IsNodePresent(nodes, "on")) {
            on = Boolean.TRUE;
        } else if (ASCIIUtil.IsNodePresent(nodes, "off")) {
            on = Boolean.FALSE;
        }
    }

    @Override
    public String ToString() {
        StringBuilder command = new StringBuilder(commandName.toLowerCase(Locale.ENGLISH));
        if (on != null) {
            // For example, after setwifioff the text is "wifi .off".
            command.append(on ? " .on" : " .off");
        }
        return command.toString();
    }

    @Override
    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.COMMAND_WIFICONFIG;
    }
}
