/*
 * Builds and parses the kill command: an optional Param_AccessConfig group, then the optional
 * Password and CriteriaIndex. Setters mark a parameter present in _paramPresentDict, and ToString
 * writes the present ones after the group's text, as " .password <hex>" and " .criteriaindex <n>".
 * FromString rebuilds AccessConfig from the whole reply and fills the two parameters only from
 * non-blank values.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import com.zebra.rfid.ZIOTC_SDK.Param_AccessConfig;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Kills a tag with its kill password.
 */
public class Command_Kill extends Command {
    public static final String commandName = "kill";

    public Param_AccessConfig AccessConfig;
    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    /**
     * Password is kept as hex text whichever setter is used; the byte[] and long overloads convert
     * first and then call the string setter.
     */
    private String Password;
    private short CriteriaIndex;

    public Command_Kill() {
        _paramPresentDict.put("Password", false);
        _paramPresentDict.put("CriteriaIndex", false);
    }

    public void setPassword(String value) {
        _paramPresentDict.put("Password", true);
        this.Password = value;
    }

    /**
     * Delegating to the string setter keeps the present mark and the stored form in one place.
     */
    public void setPassword(byte[] value) {
        setPassword(ByteArray.byteArrayTwoNibbleToHexString(value));
    }

    public void setPassword(long value) {
        // Gives zero-padded upper-case hex of at least eight digits, so 0x1234 becomes "00001234".
        // A value above 0xFFFFFFFF, or a negative one, gives more digits; -1 gives sixteen F's.
        setPassword(String.format("%08X", value));
    }

    public String getPassword() {
        return Password;
    }

    public void setCriteriaIndex(short value) {
        _paramPresentDict.put("CriteriaIndex", true);
        this.CriteriaIndex = value;
    }

    public short getCriteriaIndex() {
        return CriteriaIndex;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        String[] nodes = commandText.split(",")[0].split("\\.");
        // AccessConfig is replaced on each parse and read from the full reply, including any text
        // after the first comma.
        AccessConfig = new Param_AccessConfig();
        AccessConfig.FromString(commandText);
        String value;
        value = ASCIIUtil.GetNodeValue(nodes, "Password");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            Password = value;
            _paramPresentDict.put("Password", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "CriteriaIndex");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            CriteriaIndex = (Short) ASCIIUtil.ParseValueTypeFromString(value, "short", "");
            _paramPresentDict.put("CriteriaIndex", true);
        }
    }

    /**
     * The command text: the keyword, the attached parameter groups, then each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        StringBuilder command = new StringBuilder();
        command.append(commandName.toLowerCase(Locale.ENGLISH));
        if (AccessConfig != null) {
            command.append(AccessConfig.ToString());
        }
        if (_paramPresentDict.get("Password")) {
            command.append(" .").append("Password".toLowerCase(Locale.ENGLISH)).append(" ").append(Password);
        }
        if (_paramPresentDict.get("CriteriaIndex")) {
            command.append(" .").append("CriteriaIndex".toLowerCase(Locale.ENGLISH)).append(" ").append(CriteriaIndex);
        }
        return command.toString();
    }

    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.NON_CONFIG;
    }
}
