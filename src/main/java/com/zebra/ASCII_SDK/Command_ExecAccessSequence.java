/*
 * Builds the execaccesssequence command with an optional criteria index and a DoSelect flag, and
 * reads both back from an echoed reply. Setters mark each parameter, and ToString writes the index
 * as " .criteriaindex n" and the flag as a bare " .doselect" only when it is true.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Runs the access sequence built since beginaccesssequence.
 */
public class Command_ExecAccessSequence extends Command {
    public static final String commandName = "execaccesssequence";

    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    /**
     * Written in decimal and read back by decimal parse; "70000" would wrap to 4464 as a short.
     */
    private short CriteriaIndex;
    /**
     * A value-less flag on the wire, so only its presence carries meaning.
     */
    private boolean DoSelect;

    public Command_ExecAccessSequence() {
        _paramPresentDict.put("CriteriaIndex", false);
        _paramPresentDict.put("DoSelect", false);
    }

    public void setCriteriaIndex(short value) {
        _paramPresentDict.put("CriteriaIndex", true);
        this.CriteriaIndex = value;
    }

    public short getCriteriaIndex() {
        return CriteriaIndex;
    }

    /**
     * Marks the key even for false, but ToString then writes nothing, so false and unset send the
     * same text.
     */
    public void setDoSelect(boolean value) {
        _paramPresentDict.put("DoSelect", true);
        this.DoSelect = value;
    }

    public boolean getDoSelect() {
        return DoSelect;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        value = ASCIIUtil.GetNodeValue(nodes, "CriteriaIndex");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // Hex text such as "1A" is not accepted, because the format is "" and the parse is
            // decimal.
            CriteriaIndex = (Short) ASCIIUtil.ParseValueTypeFromString(value, "short", "");
            _paramPresentDict.put("CriteriaIndex", true);
        }
        // Presence alone sets the flag true, even without a value; a missing node leaves it as it
        // was, so a reply never clears it.
        if (ASCIIUtil.IsNodePresent(nodes, "DoSelect")) {
            _paramPresentDict.put("DoSelect", true);
            DoSelect = true;
        }
    }

    /**
     * The command text: the keyword, the attached parameter groups, then each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        StringBuilder command = new StringBuilder();
        command.append(commandName.toLowerCase(Locale.ENGLISH));
        if (_paramPresentDict.get("CriteriaIndex")) {
            command.append(" .").append("CriteriaIndex".toLowerCase(Locale.ENGLISH)).append(" ").append(CriteriaIndex);
        }
        // With index 3 and DoSelect true, the result is "execaccesssequence .criteriaindex 3
        // .doselect".
        if (_paramPresentDict.get("DoSelect") && DoSelect) {
            command.append(" .").append("DoSelect".toLowerCase(Locale.ENGLISH));
        }
        return command.toString();
    }

    public COMMAND_TYPE getCommandType() {
        // NON_CONFIG, like the other access sequence commands.
        return COMMAND_TYPE.NON_CONFIG;
    }
}
