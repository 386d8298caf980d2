/*
 * Builds the connect command, adding the reader password only after setpassword has been called;
 * otherwise the text is just "connect". FromString restores the password from an echoed reply.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Opens the connection, with the reader's password when it has one.
 */
public class Command_Connect extends Command {
    public static final String commandName = "connect";

    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    /**
     * Kept and sent as plain text, exactly as given.
     */
    private String password;

    public Command_Connect() {
        _paramPresentDict.put("password", false);
    }

    public void setpassword(String value) {
        _paramPresentDict.put("password", true);
        this.password = value;
    }

    public String getpassword() {
        return password;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        value = ASCIIUtil.GetNodeValue(nodes, "password");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // Only a non-blank value replaces the stored password; a missing or bare node keeps
            // the earlier one and its mark.
            password = value;
            _paramPresentDict.put("password", true);
        }
    }

    /**
     * The command text: the keyword, the attached parameter groups, then each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        StringBuilder command = new StringBuilder();
        command.append(commandName.toLowerCase(Locale.ENGLISH));
        // The value is appended unchanged, keeping its case; only the parameter name is
        // lower-cased.
        if (_paramPresentDict.get("password")) {
            command.append(" .").append("password".toLowerCase(Locale.ENGLISH)).append(" ").append(password);
        }
        return command.toString();
    }

    public COMMAND_TYPE getCommandType() {
        // NON_CONFIG, like the other commands here.
        return COMMAND_TYPE.NON_CONFIG;
    }
}
