/*
 * Carries an administrator login with an optional password. ToString appends the password only
 * after setPassword or a parsed reply has supplied one, and FromString picks it out of the first
 * comma-separated segment of a reply.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Logs in as administrator.
 */
public class Command_admconnect extends Command {
    public static final String commandName = "admconnect";

    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    /**
     * The password is held and sent exactly as given, with no encoding or escaping here.
     */
    private String Password;

    public Command_admconnect() {
        // Seeding false lets ToString unbox a real Boolean for this key before any setter runs.
        _paramPresentDict.put("Password", false);
    }

    public void setPassword(String value) {
        _paramPresentDict.put("Password", true);
        this.Password = value;
    }

    public String getPassword() {
        return Password;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        value = ASCIIUtil.GetNodeValue(nodes, "Password");
        // A blank or missing password in a reply is ignored, so an earlier value and its
        // present-flag survive the parse.
        if (!ASCIIUtil.isNullOrBlank(value)) {
            Password = value;
            _paramPresentDict.put("Password", true);
        }
    }

    /**
     * The command text: the keyword, the attached parameter groups, then each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        StringBuilder command = new StringBuilder();
        command.append(commandName.toLowerCase(Locale.ENGLISH));
        // After setPassword("abc") the text is "admconnect .password abc"; without it, the text is
        // just "admconnect".
        if (_paramPresentDict.get("Password")) {
            command.append(" .").append("Password".toLowerCase(Locale.ENGLISH)).append(" ").append(Password);
        }
        return command.toString();
    }

    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.NON_CONFIG;
    }
}
