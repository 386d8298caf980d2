/*
 * Holds the flags and EPC length of an Untraceable command and renders the set ones as
 * dot-prefixed command parameters. Ten boolean flags are written as a bare name only when marked
 * present and true, while epcLen is written with its number whenever it is marked present. Marks
 * come from the setters or from FromString on echoed command text, and nothing ever clears one.
 * For example, showtid, hideepc and epcLen 6 give " .showtid .hideepc .epclen 6".
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Settings of a Gen2v2 Untraceable command: what the tag shows or hides of its EPC, TID and user memory, and its range.
 */
public class Param_UntraceableConfig {
    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    /**
     * The flag names are already lower-case, so the command text matches the field names; only
     * epcLen changes, and it is written as "epclen".
     */
    private boolean showtid;
    private boolean hidesometid;
    private boolean hidealltid;
    private boolean togglerange;
    private boolean reducerange;
    private boolean assertu;
    private boolean showepc;
    private boolean hideepc;
    private boolean showuser;
    private boolean hideuser;
    /**
     * No range check is made here; any int, negative included, is stored and written as given.
     */
    private int epcLen;

    /**
     * Seeding every key keeps ToString's unboxing of get() from meeting null; a key left out here
     * would throw NullPointerException there.
     */
    public Param_UntraceableConfig() {
        _paramPresentDict.put("showtid", false);
        _paramPresentDict.put("hidesometid", false);
        _paramPresentDict.put("hidealltid", false);
        _paramPresentDict.put("togglerange", false);
        _paramPresentDict.put("reducerange", false);
        _paramPresentDict.put("assertu", false);
        _paramPresentDict.put("showepc", false);
        _paramPresentDict.put("hideepc", false);
        _paramPresentDict.put("showuser", false);
        _paramPresentDict.put("hideuser", false);
        _paramPresentDict.put("epcLen", false);
    }

    /**
     * Marks the flag present even when the value is false; ToString then writes nothing for it,
     * because it also needs true.
     */
    public void setshowtid(boolean value) {
        _paramPresentDict.put("showtid", true);
        this.showtid = value;
    }

    public boolean getshowtid() {
        return showtid;
    }

    public void sethidesometid(boolean value) {
        _paramPresentDict.put("hidesometid", true);
        this.hidesometid = value;
    }

    public boolean gethidesometid() {
        return hidesometid;
    }

    public void sethidealltid(boolean value) {
        _paramPresentDict.put("hidealltid", true);
        this.hidealltid = value;
    }

    public boolean gethidealltid() {
        return hidealltid;
    }

    public void settogglerange(boolean value) {
        _paramPresentDict.put("togglerange", true);
        this.togglerange = value;
    }

    public boolean gettogglerange() {
        return togglerange;
    }

    public void setreducerange(boolean value) {
        _paramPresentDict.put("reducerange", true);
        this.reducerange = value;
    }

    public boolean getreducerange() {
        return reducerange;
    }

    public void setassertu(boolean value) {
        _paramPresentDict.put("assertu", true);
        this.assertu = value;
    }

    public boolean getassertu() {
        return assertu;
    }

    /**
     * Show and hide flags are not checked against each other; setting both showepc and hideepc
     * writes both names.
     */
    public void setshowepc(boolean value) {
        _paramPresentDict.put("showepc", true);
        this.showepc = value;
    }

    public boolean getshowepc() {
        return showepc;
    }

    public void sethideepc(boolean value) {
        _paramPresentDict.put("hideepc", true);
        this.hideepc = value;
    }

    public boolean gethideepc() {
        return hideepc;
    }

    public void setshowuser(boolean value) {
        _paramPresentDict.put("showuser", true);
        this.showuser = value;
    }

    public boolean getshowuser() {
        return showuser;
    }

    public void sethideuser(boolean value) {
        _paramPresentDict.put("hideuser", true);
        this.hideuser = value;
    }

    public boolean gethideuser() {
        return hideuser;
    }

    /**
     * Marking present means ToString writes the number even when it is 0, giving " .epclen 0".
     */
    public void setepcLen(int value) {
        _paramPresentDict.put("epcLen", true);
        this.epcLen = value;
    }

    public int getepcLen() {
        return epcLen;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        // The text before the first comma is split on dots: "untraceable .showtid .epclen 6" gives
        // "untraceable ", "showtid " and "epclen 6". Input made only of commas leaves no element,
        // and [0] then throws ArrayIndexOutOfBoundsException.
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        // Parsing can only set a flag true, never false, so parsing into a used instance adds
        // flags on top of those already marked.
        if (ZIOTCUtil.IsNodePresent(nodes, "showtid")) {
            _paramPresentDict.put("showtid", true);
            showtid = true;
        }
        if (ZIOTCUtil.IsNodePresent(nodes, "hidesometid")) {
            _paramPresentDict.put("hidesometid", true);
            hidesometid = true;
        }
        if (ZIOTCUtil.IsNodePresent(nodes, "hidealltid")) {
            _paramPresentDict.put("hidealltid", true);
            hidealltid = true;
        }
        if (ZIOTCUtil.IsNodePresent(nodes, "togglerange")) {
            _paramPresentDict.put("togglerange", true);
            togglerange = true;
        }
        if (ZIOTCUtil.IsNodePresent(nodes, "reducerange")) {
            _paramPresentDict.put("reducerange", true);
            reducerange = true;
        }
        if (ZIOTCUtil.IsNodePresent(nodes, "assertu")) {
            _paramPresentDict.put("assertu", true);
            assertu = true;
        }
        if (ZIOTCUtil.IsNodePresent(nodes, "showepc")) {
            _paramPresentDict.put("showepc", true);
            showepc = true;
        }
        if (ZIOTCUtil.IsNodePresent(nodes, "hideepc")) {
            _paramPresentDict.put("hideepc", true);
            hideepc = true;
        }
        if (ZIOTCUtil.IsNodePresent(nodes, "showuser")) {
            _paramPresentDict.put("showuser", true);
            showuser = true;
        }
        if (ZIOTCUtil.IsNodePresent(nodes, "hideuser")) {
            _paramPresentDict.put("hideuser", true);
            hideuser = true;
        }
        // epcLen is the only value parameter. A blank result leaves both epcLen and its mark as
        // they were, and the Integer cast assumes "int" yields an Integer before it is unboxed.
        value = ZIOTCUtil.GetNodeValue(nodes, "epcLen");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            epcLen = (Integer) ZIOTCUtil.ParseValueTypeFromString(value, "int", "");
            _paramPresentDict.put("epcLen", true);
        }
    }

    /**
     * The command text: for each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        // Output order is fixed by the checks below, not by the order of setting, and each piece
        // begins with a space so it can follow a command keyword.
        StringBuilder command = new StringBuilder();
        if (_paramPresentDict.get("showtid") && showtid) {
            command.append(" .").append("showtid".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("hidesometid") && hidesometid) {
            command.append(" .").append("hidesometid".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("hidealltid") && hidealltid) {
            command.append(" .").append("hidealltid".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("togglerange") && togglerange) {
            command.append(" .").append("togglerange".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("reducerange") && reducerange) {
            command.append(" .").append("reducerange".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("assertu") && assertu) {
            command.append(" .").append("assertu".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("showepc") && showepc) {
            command.append(" .").append("showepc".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("hideepc") && hideepc) {
            command.append(" .").append("hideepc".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("showuser") && showuser) {
            command.append(" .").append("showuser".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("hideuser") && hideuser) {
            command.append(" .").append("hideuser".toLowerCase(Locale.ENGLISH));
        }
        // Unlike the flags, epcLen needs only its mark, so any stored number, 0 included, is
        // written.
        if (_paramPresentDict.get("epcLen")) {
            command.append(" .").append("epcLen".toLowerCase(Locale.ENGLISH)).append(" ").append(epcLen);
        }
        return command.toString();
    }
}
