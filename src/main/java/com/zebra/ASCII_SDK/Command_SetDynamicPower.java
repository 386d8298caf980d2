/*
 * Keeps one three-way state, status, which setEnable and setDisable set and FromString reads from
 * a reply. ToString writes ".enable" for 1 and ".disable" for 0. While status is still -1, nothing
 * is written after the keyword.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;

import java.util.Locale;

/**
 * Turns dynamic power optimization on (".enable") or off (".disable"); a settings reply gives
 * the state back as 1 or 0 through getStatus.
 */
public class Command_SetDynamicPower extends Command {
    public static final String commandName = "setdynamicpower";
    private int status = -1;

    public void setEnable() {
        status = 1;
    }

    public void setDisable() {
        status = 0;
    }

    /** 1 enabled, 0 disabled, -1 not known. */
    public int getStatus() {
        return status;
    }

    @Override
    public void FromString(String commandText) {
        String[] nodes = commandText.split(",")[0].split("\\.");
        // Enable is checked first, so a reply holding both nodes reads as 1. With neither node,
        // status is left as it was.
        if (ASCIIUtil.IsNodePresent(nodes, "enable")) {
            status = 1;
        } else if (ASCIIUtil.IsNodePresent(nodes, "disable")) {
            status = 0;
        }
    }

    @Override
    public String ToString() {
        StringBuilder command = new StringBuilder(commandName.toLowerCase(Locale.ENGLISH));
        if (status == 1) {
            command.append(" .enable");
        } else if (status == 0) {
            command.append(" .disable");
        }
        return command.toString();
    }

    @Override
    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.COMMAND_SETDYNAMICPOWER;
    }
}
