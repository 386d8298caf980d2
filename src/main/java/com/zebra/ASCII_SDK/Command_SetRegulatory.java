/*
 * Carries the regulatory settings: region and enabledchannels as text, and hoppingon and
 * hoppingoff as two separate flags. Each setter, and FromString, marks its key in
 * _paramPresentDict. ToString writes text values as " .name value". It writes each flag as a bare
 * " .name", and only when the flag is both marked and true.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Sets the region, frequency hopping and enabled channels.
 */
public class Command_SetRegulatory extends Command {
    public static final String commandName = "setregulatory";

    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    private String region;
    /**
     * The two hopping flags are separate fields, each with its own key, and ToString checks each
     * one on its own.
     */
    private boolean hoppingon;
    private boolean hoppingoff;
    private String enabledchannels;

    public Command_SetRegulatory() {
        _paramPresentDict.put("region", false);
        _paramPresentDict.put("hoppingon", false);
        _paramPresentDict.put("hoppingoff", false);
        _paramPresentDict.put("enabledchannels", false);
    }

    public void setregion(String value) {
        _paramPresentDict.put("region", true);
        this.region = value;
    }

    public String getregion() {
        return region;
    }

    /**
     * Marks the key even for false, but a false flag is still left out of ToString. So
     * sethoppingon(false) sends the same text as never calling it.
     */
    public void sethoppingon(boolean value) {
        _paramPresentDict.put("hoppingon", true);
        this.hoppingon = value;
    }

    public boolean gethoppingon() {
        return hoppingon;
    }

    public void sethoppingoff(boolean value) {
        _paramPresentDict.put("hoppingoff", true);
        this.hoppingoff = value;
    }

    public boolean gethoppingoff() {
        return hoppingoff;
    }

    public void setenabledchannels(String value) {
        _paramPresentDict.put("enabledchannels", true);
        this.enabledchannels = value;
    }

    public String getenabledchannels() {
        return enabledchannels;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        // region and enabledchannels are stored as the raw text found, with no parsing.
        value = ASCIIUtil.GetNodeValue(nodes, "region");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            region = value;
            _paramPresentDict.put("region", true);
        }
        // A flag node carries no value, so only its presence is tested. Parsing can set a flag to
        // true but never back to false.
        if (ASCIIUtil.IsNodePresent(nodes, "hoppingon")) {
            _paramPresentDict.put("hoppingon", true);
            hoppingon = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "hoppingoff")) {
            _paramPresentDict.put("hoppingoff", true);
            hoppingoff = true;
        }
        value = ASCIIUtil.GetNodeValue(nodes, "enabledchannels");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            enabledchannels = value;
            _paramPresentDict.put("enabledchannels", true);
        }
    }

    /**
     * The command text: the keyword, the attached parameter groups, then each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        StringBuilder command = new StringBuilder();
        command.append(commandName.toLowerCase(Locale.ENGLISH));
        if (_paramPresentDict.get("region")) {
            command.append(" .").append("region".toLowerCase(Locale.ENGLISH)).append(" ").append(region);
        }
        // Example: setregion("R"), sethoppingon(true) and sethoppingoff(false) give "setregulatory
        // .region R .hoppingon", and the false hoppingoff is dropped.
        if (_paramPresentDict.get("hoppingon") && hoppingon) {
            command.append(" .").append("hoppingon".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("hoppingoff") && hoppingoff) {
            command.append(" .").append("hoppingoff".toLowerCase(Locale.ENGLISH));
        }
        // enabledchannels is always written last, whatever order the setters were called in.
        if (_paramPresentDict.get("enabledchannels")) {
            command.append(" .").append("enabledchannels".toLowerCase(Locale.ENGLISH)).append(" ").append(enabledchannels);
        }
        return command.toString();
    }

    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.COMMAND_SETREGULATORY;
    }
}
