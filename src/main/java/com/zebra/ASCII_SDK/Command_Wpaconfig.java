package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;

public class Command_Wpaconfig extends Command {
    public void FromString(String commandText) {
    }

    public String ToString() {
        return null;
    }

    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.NON_CONFIG;
    }
}
