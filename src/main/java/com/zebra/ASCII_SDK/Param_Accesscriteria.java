/*
 * Holds the settings of two pattern filters and converts them to and from command text. Every
 * setter, and every value FromString finds, marks its parameter in _paramPresentDict. ToString
 * writes only marked parameters, in a fixed order: filter1 bank, start position, match length,
 * data, mask, domatch and nomatch, then the same seven for filter2. Marks are never set back to
 * false after construction, so an instance reused for several commands keeps emitting every
 * parameter it has ever been given.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One access criterion: up to two patterns, each matched (or not) against a memory bank under a mask.
 */
public class Param_Accesscriteria {
    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    /**
     * Memory bank the first pattern applies to; ToString writes its getEnumValue text and
     * FromString maps text back through ENUM_MEMORY_BANK.getEnum.
     */
    private ENUM_MEMORY_BANK filter1maskbank;
    /**
     * Start position and match length are plain shorts with no range check; any value, zero or
     * negative included, is printed in decimal exactly as stored.
     */
    private short filter1maskstartpos;
    private short filter1matchlength;
    /**
     * Pattern data and mask travel as hex text via ByteArray; the setters keep the caller's array
     * reference, so later edits to that array change the next ToString output.
     */
    private byte[] filter1data;
    private byte[] filter1mask;
    /**
     * The two flags are independent; nothing stops both being true, and then both names are
     * written.
     */
    private boolean filter1domatch;
    private boolean filter1nomatch;
    /**
     * The filter2 fields mirror the filter1 fields one for one and follow the same presence and
     * output rules.
     */
    private ENUM_MEMORY_BANK filter2maskbank;
    private short filter2maskstartpos;
    private short filter2matchlength;
    private byte[] filter2data;
    private byte[] filter2mask;
    private boolean filter2domatch;
    private boolean filter2nomatch;

    /**
     * Seeds all fourteen keys with false; ToString unboxes every lookup into a boolean, so a key
     * missing from the map would make it throw NullPointerException.
     */
    public Param_Accesscriteria() {
        _paramPresentDict.put("filter1maskbank", false);
        _paramPresentDict.put("filter1maskstartpos", false);
        _paramPresentDict.put("filter1matchlength", false);
        _paramPresentDict.put("filter1data", false);
        _paramPresentDict.put("filter1mask", false);
        _paramPresentDict.put("filter1domatch", false);
        _paramPresentDict.put("filter1nomatch", false);
        _paramPresentDict.put("filter2maskbank", false);
        _paramPresentDict.put("filter2maskstartpos", false);
        _paramPresentDict.put("filter2matchlength", false);
        _paramPresentDict.put("filter2data", false);
        _paramPresentDict.put("filter2mask", false);
        _paramPresentDict.put("filter2domatch", false);
        _paramPresentDict.put("filter2nomatch", false);
    }

    /**
     * Any call marks the bank present for good; no method removes the mark, so the bank is written
     * by every later ToString.
     */
    public void setfilter1maskbank(ENUM_MEMORY_BANK value) {
        _paramPresentDict.put("filter1maskbank", true);
        this.filter1maskbank = value;
    }

    public ENUM_MEMORY_BANK getfilter1maskbank() {
        return filter1maskbank;
    }

    public void setfilter1maskstartpos(short value) {
        _paramPresentDict.put("filter1maskstartpos", true);
        this.filter1maskstartpos = value;
    }

    public short getfilter1maskstartpos() {
        return filter1maskstartpos;
    }

    public void setfilter1matchlength(short value) {
        _paramPresentDict.put("filter1matchlength", true);
        this.filter1matchlength = value;
    }

    public short getfilter1matchlength() {
        return filter1matchlength;
    }

    /**
     * Stores the given array itself rather than a copy.
     */
    public void setfilter1data(byte[] value) {
        _paramPresentDict.put("filter1data", true);
        this.filter1data = value;
    }

    public byte[] getfilter1data() {
        return filter1data;
    }

    public void setfilter1mask(byte[] value) {
        _paramPresentDict.put("filter1mask", true);
        this.filter1mask = value;
    }

    public byte[] getfilter1mask() {
        return filter1mask;
    }

    /**
     * A false argument still marks the flag present, but ToString writes a flag only when it is
     * also true, so setting false and never setting it give the same text.
     */
    public void setfilter1domatch(boolean value) {
        _paramPresentDict.put("filter1domatch", true);
        this.filter1domatch = value;
    }

    public boolean getfilter1domatch() {
        return filter1domatch;
    }

    public void setfilter1nomatch(boolean value) {
        _paramPresentDict.put("filter1nomatch", true);
        this.filter1nomatch = value;
    }

    public boolean getfilter1nomatch() {
        return filter1nomatch;
    }

    /**
     * The filter2 accessors repeat the filter1 pattern exactly: each setter marks its own key and
     * each getter returns the raw field.
     */
    public void setfilter2maskbank(ENUM_MEMORY_BANK value) {
        _paramPresentDict.put("filter2maskbank", true);
        this.filter2maskbank = value;
    }

    public ENUM_MEMORY_BANK getfilter2maskbank() {
        return filter2maskbank;
    }

    public void setfilter2maskstartpos(short value) {
        _paramPresentDict.put("filter2maskstartpos", true);
        this.filter2maskstartpos = value;
    }

    public short getfilter2maskstartpos() {
        return filter2maskstartpos;
    }

    public void setfilter2matchlength(short value) {
        _paramPresentDict.put("filter2matchlength", true);
        this.filter2matchlength = value;
    }

    public short getfilter2matchlength() {
        return filter2matchlength;
    }

    public void setfilter2data(byte[] value) {
        _paramPresentDict.put("filter2data", true);
        this.filter2data = value;
    }

    public byte[] getfilter2data() {
        return filter2data;
    }

    public void setfilter2mask(byte[] value) {
        _paramPresentDict.put("filter2mask", true);
        this.filter2mask = value;
    }

    public byte[] getfilter2mask() {
        return filter2mask;
    }

    public void setfilter2domatch(boolean value) {
        _paramPresentDict.put("filter2domatch", true);
        this.filter2domatch = value;
    }

    public boolean getfilter2domatch() {
        return filter2domatch;
    }

    public void setfilter2nomatch(boolean value) {
        _paramPresentDict.put("filter2nomatch", true);
        this.filter2nomatch = value;
    }

    public boolean getfilter2nomatch() {
        return filter2nomatch;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        // Example: "access .filter1maskstartpos 32 .filter1domatch,extra" is cut to "access
        // .filter1maskstartpos 32 .filter1domatch" and then split into the nodes "access ",
        // "filter1maskstartpos 32 " and "filter1domatch"; the name lookups below search these
        // nodes.
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        // Each value is checked for null or blank before use, so an empty value is treated like an
        // absent one and both the field and its mark stay as they were.
        value = ASCIIUtil.GetNodeValue(nodes, "filter1maskbank");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // The field is set first and the mark second, matching what setfilter1maskbank does,
            // so ToString writes a parsed bank back out.
            filter1maskbank = ENUM_MEMORY_BANK.getEnum(value);
            _paramPresentDict.put("filter1maskbank", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "filter1maskstartpos");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // The helper is asked for the "short" type, and its result is cast to Short and
            // unboxed into the primitive field.
            filter1maskstartpos = (Short) ASCIIUtil.ParseValueTypeFromString(value, "short", "");
            _paramPresentDict.put("filter1maskstartpos", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "filter1matchlength");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            filter1matchlength = (Short) ASCIIUtil.ParseValueTypeFromString(value, "short", "");
            _paramPresentDict.put("filter1matchlength", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "filter1data");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // Hex text is turned into bytes by ByteArray, the counterpart of the
            // byteArrayToHexString call in ToString.
            filter1data = ByteArray.hexStringToByteArray(value);
            _paramPresentDict.put("filter1data", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "filter1mask");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            filter1mask = ByteArray.hexStringToByteArray(value);
            _paramPresentDict.put("filter1mask", true);
        }
        // Flags have no value, so only the name's presence is tested; finding it sets the flag
        // true, and nothing here can set it false.
        if (ASCIIUtil.IsNodePresent(nodes, "filter1domatch")) {
            _paramPresentDict.put("filter1domatch", true);
            filter1domatch = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "filter1nomatch")) {
            _paramPresentDict.put("filter1nomatch", true);
            filter1nomatch = true;
        }
        // The filter2 block repeats the filter1 parsing in the same order with the same rules.
        value = ASCIIUtil.GetNodeValue(nodes, "filter2maskbank");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            filter2maskbank = ENUM_MEMORY_BANK.getEnum(value);
            _paramPresentDict.put("filter2maskbank", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "filter2maskstartpos");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            filter2maskstartpos = (Short) ASCIIUtil.ParseValueTypeFromString(value, "short", "");
            _paramPresentDict.put("filter2maskstartpos", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "filter2matchlength");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            filter2matchlength = (Short) ASCIIUtil.ParseValueTypeFromString(value, "short", "");
            _paramPresentDict.put("filter2matchlength", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "filter2data");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            filter2data = ByteArray.hexStringToByteArray(value);
            _paramPresentDict.put("filter2data", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "filter2mask");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            filter2mask = ByteArray.hexStringToByteArray(value);
            _paramPresentDict.put("filter2mask", true);
        }
        if (ASCIIUtil.IsNodePresent(nodes, "filter2domatch")) {
            _paramPresentDict.put("filter2domatch", true);
            filter2domatch = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "filter2nomatch")) {
            _paramPresentDict.put("filter2nomatch", true);
            filter2nomatch = true;
        }
    }

    /**
     * The command text: for each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        // Example: after only setfilter1maskstartpos((short) 32) and setfilter1domatch(true), the
        // result is " .filter1maskstartpos 32 .filter1domatch", with a leading space; with nothing
        // set it is the empty string.
        StringBuilder command = new StringBuilder();
        // get returns a Boolean that is unboxed in the if, which works only because the
        // constructor stored every key.
        if (_paramPresentDict.get("filter1maskbank")) {
            // The names are already lower-case, so toLowerCase leaves them unchanged;
            // Locale.ENGLISH keeps that result independent of the default locale.
            command.append(" .").append("filter1maskbank".toLowerCase(Locale.ENGLISH)).append(" ").append(filter1maskbank.getEnumValue());
        }
        if (_paramPresentDict.get("filter1maskstartpos")) {
            command.append(" .").append("filter1maskstartpos".toLowerCase(Locale.ENGLISH)).append(" ").append(filter1maskstartpos);
        }
        if (_paramPresentDict.get("filter1matchlength")) {
            command.append(" .").append("filter1matchlength".toLowerCase(Locale.ENGLISH)).append(" ").append(filter1matchlength);
        }
        if (_paramPresentDict.get("filter1data")) {
            // Data and mask are written as hex text that ByteArray produces from the stored array.
            command.append(" .").append("filter1data".toLowerCase(Locale.ENGLISH)).append(" ").append(ByteArray.byteArrayToHexString(filter1data));
        }
        if (_paramPresentDict.get("filter1mask")) {
            command.append(" .").append("filter1mask".toLowerCase(Locale.ENGLISH)).append(" ").append(ByteArray.byteArrayToHexString(filter1mask));
        }
        // A flag needs both its mark and a true value; it is written as a bare name with no value
        // after it.
        if (_paramPresentDict.get("filter1domatch") && filter1domatch) {
            command.append(" .").append("filter1domatch".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("filter1nomatch") && filter1nomatch) {
            command.append(" .").append("filter1nomatch".toLowerCase(Locale.ENGLISH));
        }
        // All filter2 parameters follow all of filter1's, in the same per-filter order.
        if (_paramPresentDict.get("filter2maskbank")) {
            command.append(" .").append("filter2maskbank".toLowerCase(Locale.ENGLISH)).append(" ").append(filter2maskbank.getEnumValue());
        }
        if (_paramPresentDict.get("filter2maskstartpos")) {
            command.append(" .").append("filter2maskstartpos".toLowerCase(Locale.ENGLISH)).append(" ").append(filter2maskstartpos);
        }
        if (_paramPresentDict.get("filter2matchlength")) {
            command.append(" .").append("filter2matchlength".toLowerCase(Locale.ENGLISH)).append(" ").append(filter2matchlength);
        }
        if (_paramPresentDict.get("filter2data")) {
            command.append(" .").append("filter2data".toLowerCase(Locale.ENGLISH)).append(" ").append(ByteArray.byteArrayToHexString(filter2data));
        }
        if (_paramPresentDict.get("filter2mask")) {
            command.append(" .").append("filter2mask".toLowerCase(Locale.ENGLISH)).append(" ").append(ByteArray.byteArrayToHexString(filter2mask));
        }
        if (_paramPresentDict.get("filter2domatch") && filter2domatch) {
            command.append(" .").append("filter2domatch".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("filter2nomatch") && filter2nomatch) {
            command.append(" .").append("filter2nomatch".toLowerCase(Locale.ENGLISH));
        }
        return command.toString();
    }
}
