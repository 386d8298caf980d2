/*
 * Carries an administrator password change made of three optional strings: the current password,
 * the new one, and its repeat. Each setter, or a non-blank value found by FromString, marks the
 * matching key in _paramPresentDict. ToString then emits exactly the marked values in the fixed
 * order old, new, re-entered. Nothing here compares Password with ReEnter; the values are passed
 * on as given.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Changes the administrator password.
 */
public class Command_admpassword extends Command {
    public static final String commandName = "admpassword";

    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    /**
     * Stored as plain strings and sent unchanged; each is null until set or parsed.
     */
    private String OldPassword;
    private String Password;
    private String ReEnter;

    /**
     * All three keys are seeded false so ToString can unbox each flag before any setter has run.
     */
    public Command_admpassword() {
        _paramPresentDict.put("OldPassword", false);
        _paramPresentDict.put("Password", false);
        _paramPresentDict.put("ReEnter", false);
    }

    public void setOldPassword(String value) {
        _paramPresentDict.put("OldPassword", true);
        this.OldPassword = value;
    }

    public String getOldPassword() {
        return OldPassword;
    }

    public void setPassword(String value) {
        _paramPresentDict.put("Password", true);
        this.Password = value;
    }

    public String getPassword() {
        return Password;
    }

    public void setReEnter(String value) {
        _paramPresentDict.put("ReEnter", true);
        this.ReEnter = value;
    }

    public String getReEnter() {
        return ReEnter;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        // Each node is looked up by its parameter name; a blank or missing value leaves that field
        // and its flag as they were.
        value = ASCIIUtil.GetNodeValue(nodes, "OldPassword");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            OldPassword = value;
            _paramPresentDict.put("OldPassword", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "Password");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            Password = value;
            _paramPresentDict.put("Password", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "ReEnter");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            ReEnter = value;
            _paramPresentDict.put("ReEnter", true);
        }
    }

    /**
     * The command text: the keyword, the attached parameter groups, then each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        StringBuilder command = new StringBuilder();
        command.append(commandName.toLowerCase(Locale.ENGLISH));
        // With the three fields set to "a", "b" and "b", the text is "admpassword .oldpassword a
        // .password b .reenter b"; an unset field simply drops out.
        if (_paramPresentDict.get("OldPassword")) {
            command.append(" .").append("OldPassword".toLowerCase(Locale.ENGLISH)).append(" ").append(OldPassword);
        }
        if (_paramPresentDict.get("Password")) {
            command.append(" .").append("Password".toLowerCase(Locale.ENGLISH)).append(" ").append(Password);
        }
        if (_paramPresentDict.get("ReEnter")) {
            command.append(" .").append("ReEnter".toLowerCase(Locale.ENGLISH)).append(" ").append(ReEnter);
        }
        return command.toString();
    }

    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.NON_CONFIG;
    }
}
