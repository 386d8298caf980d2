/*
 * Builds the brandcheck command with an optional brand id and EPC length, and reads both back from
 * an echoed reply. Each setter marks its parameter, and ToString writes only the marked ones,
 * brandid before epclength.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Checks the brand identifier of tags.
 */
public class Command_BrandCheck extends Command {
    public static final String commandName = "brandcheck";

    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    /**
     * Any int, written in decimal; a negative value goes out with its minus sign.
     */
    private int brandid;
    private short epclength;

    public Command_BrandCheck() {
        _paramPresentDict.put("brandid", false);
        _paramPresentDict.put("epclength", false);
    }

    public void setbrandid(int value) {
        _paramPresentDict.put("brandid", true);
        this.brandid = value;
    }

    public int getbrandid() {
        return brandid;
    }

    public void setepclength(short value) {
        _paramPresentDict.put("epclength", true);
        this.epclength = value;
    }

    public short getepclength() {
        return epclength;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        value = ASCIIUtil.GetNodeValue(nodes, "brandid");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // The value is parsed as decimal through long and narrowed, so "4294967295" gives -1
            // rather than an exception.
            brandid = (Integer) ASCIIUtil.ParseValueTypeFromString(value, "int", "");
            _paramPresentDict.put("brandid", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "epclength");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // The value is parsed as int and cut to 16 bits, so "70000" becomes 4464; text that is
            // not a number throws NumberFormatException.
            epclength = (Short) ASCIIUtil.ParseValueTypeFromString(value, "short", "");
            _paramPresentDict.put("epclength", true);
        }
    }

    /**
     * The command text: the keyword, the attached parameter groups, then each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        StringBuilder command = new StringBuilder();
        command.append(commandName.toLowerCase(Locale.ENGLISH));
        // With brandid 5 and epclength 12 set, the result is "brandcheck .brandid 5 .epclength
        // 12".
        if (_paramPresentDict.get("brandid")) {
            command.append(" .").append("brandid".toLowerCase(Locale.ENGLISH)).append(" ").append(brandid);
        }
        if (_paramPresentDict.get("epclength")) {
            command.append(" .").append("epclength".toLowerCase(Locale.ENGLISH)).append(" ").append(epclength);
        }
        return command.toString();
    }

    public COMMAND_TYPE getCommandType() {
        // NON_CONFIG, like the other commands here.
        return COMMAND_TYPE.NON_CONFIG;
    }
}
