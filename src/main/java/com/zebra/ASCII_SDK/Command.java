/*
 * Common base of every reader command: ToString gives the text to send and getCommandType tells
 * the caller which kind of command it is.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import com.zebra.rfid.ZIOTC_SDK.IMsg;

/**
 * A command to the reader. ToString gives the text sent, FromString reads a reply that echoes
 * the command (a settings query) back into its fields.
 */
public abstract class Command implements IMsg {
    public abstract void FromString(String commandText);

    public abstract String ToString();

    public abstract COMMAND_TYPE getCommandType();
}
