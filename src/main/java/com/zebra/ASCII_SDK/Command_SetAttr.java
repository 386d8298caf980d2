/*
 * Carries the four optional parts of an attribute write: a number, a type, an offset and a value.
 * Setters and FromString mark each part in _paramPresentDict. ToString emits only the marked
 * parts, always in the fixed order attnum, atttype, offset, attvalue, whatever order they were set
 * in.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Sets a reader attribute.
 */
public class Command_SetAttr extends Command {
    public static final String commandName = "setattr";

    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    private int attnum;
    /**
     * atttype and attvalue are kept as text and appended unchanged. A null passed to their setters
     * still marks the key and is written by StringBuilder as "null".
     */
    private String atttype;
    private int offset;
    private String attvalue;

    public Command_SetAttr() {
        _paramPresentDict.put("attnum", false);
        _paramPresentDict.put("atttype", false);
        _paramPresentDict.put("offset", false);
        _paramPresentDict.put("attvalue", false);
    }

    /**
     * Any int, including 0 and negatives, counts as a value once set, because presence is tracked
     * apart from the number itself.
     */
    public void setattnum(int value) {
        _paramPresentDict.put("attnum", true);
        this.attnum = value;
    }

    public int getattnum() {
        return attnum;
    }

    public void setatttype(String value) {
        _paramPresentDict.put("atttype", true);
        this.atttype = value;
    }

    public String getatttype() {
        return atttype;
    }

    public void setoffset(int value) {
        _paramPresentDict.put("offset", true);
        this.offset = value;
    }

    public int getoffset() {
        return offset;
    }

    public void setattvalue(String value) {
        _paramPresentDict.put("attvalue", true);
        this.attvalue = value;
    }

    public String getattvalue() {
        return attvalue;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        // Only nodes before the first comma are searched. For "setattr .attnum 5 .offset 0", the
        // nodes are the keyword, "attnum 5 " and "offset 0", and anything after a comma is
        // ignored.
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        value = ASCIIUtil.GetNodeValue(nodes, "attnum");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // Numeric parts go through ParseValueTypeFromString with a type name, while atttype
            // and attvalue below are stored exactly as found.
            attnum = (Integer) ASCIIUtil.ParseValueTypeFromString(value, "int", "");
            _paramPresentDict.put("attnum", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "atttype");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            atttype = value;
            _paramPresentDict.put("atttype", true);
        }
        // Parsing only ever sets keys to true, so reusing one object for several replies keeps
        // every part seen so far.
        value = ASCIIUtil.GetNodeValue(nodes, "offset");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            offset = (Integer) ASCIIUtil.ParseValueTypeFromString(value, "int", "");
            _paramPresentDict.put("offset", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "attvalue");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            attvalue = value;
            _paramPresentDict.put("attvalue", true);
        }
    }

    /**
     * The command text: the keyword, the attached parameter groups, then each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        StringBuilder command = new StringBuilder();
        command.append(commandName.toLowerCase(Locale.ENGLISH));
        // Example: setattnum(1) and setattvalue("x") alone give "setattr .attnum 1 .attvalue x".
        if (_paramPresentDict.get("attnum")) {
            command.append(" .").append("attnum".toLowerCase(Locale.ENGLISH)).append(" ").append(attnum);
        }
        if (_paramPresentDict.get("atttype")) {
            command.append(" .").append("atttype".toLowerCase(Locale.ENGLISH)).append(" ").append(atttype);
        }
        if (_paramPresentDict.get("offset")) {
            command.append(" .").append("offset".toLowerCase(Locale.ENGLISH)).append(" ").append(offset);
        }
        if (_paramPresentDict.get("attvalue")) {
            command.append(" .").append("attvalue".toLowerCase(Locale.ENGLISH)).append(" ").append(attvalue);
        }
        return command.toString();
    }

    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.NON_CONFIG;
    }
}
