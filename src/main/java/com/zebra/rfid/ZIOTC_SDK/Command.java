/*
 * Abstract base for the commands of this package; it adds JSON encoding to the text encoding it
 * inherits.
 */
package com.zebra.rfid.ZIOTC_SDK;

/**
 * A command to a fixed reader: the text form of com.zebra.ASCII_SDK.Command (ToString,
 * FromString) plus the JSON form that ZIOTCProcessor.getCommandString sends (ToJsonString) and
 * reads back (FromJsonString).
 */
public abstract class Command extends com.zebra.ASCII_SDK.Command {
    /**
     * Fills this command from JSON text, while the inherited FromString reads the text form.
     */
    public abstract void FromJsonString(String jsonCommandText);

    public abstract String ToJsonString();

    public abstract String getCommand();
}
