/*
 * Holds a tag-report field selection as seven include/exclude flag pairs plus a separate
 * ExcLastseenTime flag, and renders it as dot-prefixed command parameters. A flag reaches the
 * command text only when it is marked present in _paramPresentDict and its value is true. Setters
 * and FromString set those marks. FromJson fills every pair from a list of wanted field names.
 * ToString emits the flags in a fixed order, whatever order they were set in.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Which tag fields an inventory reports: each field can be included (".incX") or excluded (".excX").
 */
public class Param_ReportConfig {
    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    /**
     * Each flag pairs with a map key of exactly the same spelling, case included; the setters,
     * FromString and ToString all depend on that match.
     */
    private boolean IncTagSeenCount;
    private boolean ExcTagSeenCount;
    private boolean IncFirstSeenTime;
    private boolean ExcFirstSeenTime;
    private boolean IncLastSeenTime;
    private boolean ExcLastSeenTime;
    private boolean IncRSSI;
    private boolean ExcRSSI;
    private boolean IncPC;
    private boolean ExcPC;
    private boolean IncPhase;
    private boolean ExcPhase;
    private boolean IncChannelIndex;
    private boolean ExcChannelIndex;
    /**
     * ExcLastseenTime has its own map key and setter, apart from ExcLastSeenTime, and FromJson
     * never sets it.
     */
    private boolean ExcLastseenTime;

    /**
     * Seeding every key keeps get() from returning null, which ToString unboxes; a key checked in
     * ToString but missing here would throw NullPointerException.
     */
    public Param_ReportConfig() {
        _paramPresentDict.put("IncTagSeenCount", false);
        _paramPresentDict.put("ExcTagSeenCount", false);
        _paramPresentDict.put("IncFirstSeenTime", false);
        _paramPresentDict.put("ExcFirstSeenTime", false);
        _paramPresentDict.put("IncLastSeenTime", false);
        _paramPresentDict.put("ExcLastSeenTime", false);
        _paramPresentDict.put("IncRSSI", false);
        _paramPresentDict.put("ExcRSSI", false);
        _paramPresentDict.put("IncPC", false);
        _paramPresentDict.put("ExcPC", false);
        _paramPresentDict.put("IncPhase", false);
        _paramPresentDict.put("ExcPhase", false);
        _paramPresentDict.put("IncChannelIndex", false);
        _paramPresentDict.put("ExcChannelIndex", false);
        _paramPresentDict.put("ExcLastseenTime", false);
    }

    /**
     * Marks the flag present whatever the value, so setIncTagSeenCount(false) is recorded but
     * still emits nothing, because ToString also needs the value to be true.
     */
    public void setIncTagSeenCount(boolean value) {
        _paramPresentDict.put("IncTagSeenCount", true);
        this.IncTagSeenCount = value;
    }

    public boolean getIncTagSeenCount() {
        return IncTagSeenCount;
    }

    /**
     * An Inc flag and its Exc partner are independent. Setting one never clears the other, so both
     * can be true and both are emitted.
     */
    public void setExcTagSeenCount(boolean value) {
        _paramPresentDict.put("ExcTagSeenCount", true);
        this.ExcTagSeenCount = value;
    }

    public boolean getExcTagSeenCount() {
        return ExcTagSeenCount;
    }

    public void setIncFirstSeenTime(boolean value) {
        _paramPresentDict.put("IncFirstSeenTime", true);
        this.IncFirstSeenTime = value;
    }

    public boolean getIncFirstSeenTime() {
        return IncFirstSeenTime;
    }

    public void setExcFirstSeenTime(boolean value) {
        _paramPresentDict.put("ExcFirstSeenTime", true);
        this.ExcFirstSeenTime = value;
    }

    public boolean getExcFirstSeenTime() {
        return ExcFirstSeenTime;
    }

    public void setIncLastSeenTime(boolean value) {
        _paramPresentDict.put("IncLastSeenTime", true);
        this.IncLastSeenTime = value;
    }

    public boolean getIncLastSeenTime() {
        return IncLastSeenTime;
    }

    public void setExcLastSeenTime(boolean value) {
        _paramPresentDict.put("ExcLastSeenTime", true);
        this.ExcLastSeenTime = value;
    }

    public boolean getExcLastSeenTime() {
        return ExcLastSeenTime;
    }

    /**
     * Like every setter here, it can only set the present mark, never clear it; the only way back
     * to "not sent" is a new instance.
     */
    public void setIncRSSI(boolean value) {
        _paramPresentDict.put("IncRSSI", true);
        this.IncRSSI = value;
    }

    public boolean getIncRSSI() {
        return IncRSSI;
    }

    public void setExcRSSI(boolean value) {
        _paramPresentDict.put("ExcRSSI", true);
        this.ExcRSSI = value;
    }

    public boolean getExcRSSI() {
        return ExcRSSI;
    }

    public void setIncPC(boolean value) {
        _paramPresentDict.put("IncPC", true);
        this.IncPC = value;
    }

    public boolean getIncPC() {
        return IncPC;
    }

    public void setExcPC(boolean value) {
        _paramPresentDict.put("ExcPC", true);
        this.ExcPC = value;
    }

    public boolean getExcPC() {
        return ExcPC;
    }

    public void setIncPhase(boolean value) {
        _paramPresentDict.put("IncPhase", true);
        this.IncPhase = value;
    }

    public boolean getIncPhase() {
        return IncPhase;
    }

    public void setExcPhase(boolean value) {
        _paramPresentDict.put("ExcPhase", true);
        this.ExcPhase = value;
    }

    public boolean getExcPhase() {
        return ExcPhase;
    }

    public void setIncChannelIndex(boolean value) {
        _paramPresentDict.put("IncChannelIndex", true);
        this.IncChannelIndex = value;
    }

    public boolean getIncChannelIndex() {
        return IncChannelIndex;
    }

    public void setExcChannelIndex(boolean value) {
        _paramPresentDict.put("ExcChannelIndex", true);
        this.ExcChannelIndex = value;
    }

    public boolean getExcChannelIndex() {
        return ExcChannelIndex;
    }

    /**
     * This setter writes the "ExcLastseenTime" key, a different key from the one
     * setExcLastSeenTime writes.
     */
    public void setExcLastseenTime(boolean value) {
        _paramPresentDict.put("ExcLastseenTime", true);
        this.ExcLastseenTime = value;
    }

    public boolean getExcLastseenTime() {
        return ExcLastseenTime;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        // split(",")[0] keeps the text before the first comma, and the dot split gives one node
        // per parameter: " .incrssi .excpc" becomes " ", "incrssi " and "excpc". Empty input still
        // gives one empty node. Input made only of commas gives an empty array, and [0] then
        // throws ArrayIndexOutOfBoundsException.
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        // A flag found in the text is only ever set true, never false, so parsing into a used
        // instance adds flags but cannot turn one off.
        if (ZIOTCUtil.IsNodePresent(nodes, "IncTagSeenCount")) {
            _paramPresentDict.put("IncTagSeenCount", true);
            IncTagSeenCount = true;
        }
        if (ZIOTCUtil.IsNodePresent(nodes, "ExcTagSeenCount")) {
            _paramPresentDict.put("ExcTagSeenCount", true);
            ExcTagSeenCount = true;
        }
        if (ZIOTCUtil.IsNodePresent(nodes, "IncFirstSeenTime")) {
            _paramPresentDict.put("IncFirstSeenTime", true);
            IncFirstSeenTime = true;
        }
        if (ZIOTCUtil.IsNodePresent(nodes, "ExcFirstSeenTime")) {
            _paramPresentDict.put("ExcFirstSeenTime", true);
            ExcFirstSeenTime = true;
        }
        if (ZIOTCUtil.IsNodePresent(nodes, "IncLastSeenTime")) {
            _paramPresentDict.put("IncLastSeenTime", true);
            IncLastSeenTime = true;
        }
        if (ZIOTCUtil.IsNodePresent(nodes, "ExcLastSeenTime")) {
            _paramPresentDict.put("ExcLastSeenTime", true);
            ExcLastSeenTime = true;
        }
        if (ZIOTCUtil.IsNodePresent(nodes, "IncRSSI")) {
            _paramPresentDict.put("IncRSSI", true);
            IncRSSI = true;
        }
        if (ZIOTCUtil.IsNodePresent(nodes, "ExcRSSI")) {
            _paramPresentDict.put("ExcRSSI", true);
            ExcRSSI = true;
        }
        if (ZIOTCUtil.IsNodePresent(nodes, "IncPC")) {
            _paramPresentDict.put("IncPC", true);
            IncPC = true;
        }
        if (ZIOTCUtil.IsNodePresent(nodes, "ExcPC")) {
            _paramPresentDict.put("ExcPC", true);
            ExcPC = true;
        }
        if (ZIOTCUtil.IsNodePresent(nodes, "IncPhase")) {
            _paramPresentDict.put("IncPhase", true);
            IncPhase = true;
        }
        if (ZIOTCUtil.IsNodePresent(nodes, "ExcPhase")) {
            _paramPresentDict.put("ExcPhase", true);
            ExcPhase = true;
        }
        if (ZIOTCUtil.IsNodePresent(nodes, "IncChannelIndex")) {
            _paramPresentDict.put("IncChannelIndex", true);
            IncChannelIndex = true;
        }
        if (ZIOTCUtil.IsNodePresent(nodes, "ExcChannelIndex")) {
            _paramPresentDict.put("ExcChannelIndex", true);
            ExcChannelIndex = true;
        }
        // The lookup uses the ExcLastseenTime spelling, separate from the ExcLastSeenTime check
        // above.
        if (ZIOTCUtil.IsNodePresent(nodes, "ExcLastseenTime")) {
            _paramPresentDict.put("ExcLastseenTime", true);
            ExcLastseenTime = true;
        }
    }

    /**
     * The command text: for each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        // Every piece starts with a space, so the result can follow a command keyword directly; an
        // empty result means nothing is marked and true.
        StringBuilder command = new StringBuilder();
        // Unboxing get() relies on the constructor's seeding; the present mark and a true value
        // are both required.
        if (_paramPresentDict.get("IncTagSeenCount") && IncTagSeenCount) {
            command.append(" .").append("IncTagSeenCount".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("ExcTagSeenCount") && ExcTagSeenCount) {
            command.append(" .").append("ExcTagSeenCount".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("IncFirstSeenTime") && IncFirstSeenTime) {
            command.append(" .").append("IncFirstSeenTime".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("ExcFirstSeenTime") && ExcFirstSeenTime) {
            command.append(" .").append("ExcFirstSeenTime".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("IncLastSeenTime") && IncLastSeenTime) {
            command.append(" .").append("IncLastSeenTime".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("ExcLastSeenTime") && ExcLastSeenTime) {
            command.append(" .").append("ExcLastSeenTime".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("IncRSSI") && IncRSSI) {
            command.append(" .").append("IncRSSI".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("ExcRSSI") && ExcRSSI) {
            command.append(" .").append("ExcRSSI".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("IncPC") && IncPC) {
            command.append(" .").append("IncPC".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("ExcPC") && ExcPC) {
            command.append(" .").append("ExcPC".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("IncPhase") && IncPhase) {
            command.append(" .").append("IncPhase".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("ExcPhase") && ExcPhase) {
            command.append(" .").append("ExcPhase".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("IncChannelIndex") && IncChannelIndex) {
            command.append(" .").append("IncChannelIndex".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("ExcChannelIndex") && ExcChannelIndex) {
            command.append(" .").append("ExcChannelIndex".toLowerCase(Locale.ENGLISH));
        }
        // ExcLastseenTime lower-cases to "exclastseentime", the same text that ExcLastSeenTime
        // produces.
        if (_paramPresentDict.get("ExcLastseenTime") && ExcLastseenTime) {
            command.append(" .").append("ExcLastseenTime".toLowerCase(Locale.ENGLISH));
        }
        return command.toString();
    }

    /**
     * Reads {"tagMetaData":[...]}: each named field (TAGSEENCOUNT, FIRSTSEENTIME, LASTSEENTIME,
     * RSSI, PC, PHASE, CHANNELINDEX, case ignored) is included; the others are excluded.
     */
    public static Param_ReportConfig FromJson(org.json.JSONObject jsonObject) throws org.json.JSONException {
        Param_ReportConfig config = new Param_ReportConfig();
        // getJSONArray throws JSONException when "tagMetaData" is missing or is not an array, so
        // the caller gets the exception rather than a default configuration.
        org.json.JSONArray names = jsonObject.getJSONArray("tagMetaData");
        java.util.Set<String> present = new java.util.HashSet<String>();
        for (int i = 0; i < names.length(); i++) {
            // Upper-casing with Locale.ENGLISH makes the match ignore case without depending on
            // the locale. Duplicate names collapse in the set, and names outside the seven below
            // are never looked up.
            present.add(names.getString(i).toUpperCase(Locale.ENGLISH));
        }
        // Every pair is set with exactly one side true, so ToString emits one .inc or .exc per
        // field. For ["rssi","pc"] it gives " .exctagseencount .excfirstseentime .exclastseentime
        // .incrssi .incpc .excphase .excchannelindex".
        config.setIncTagSeenCount(present.contains("TAGSEENCOUNT"));
        config.setExcTagSeenCount(!present.contains("TAGSEENCOUNT"));
        config.setIncFirstSeenTime(present.contains("FIRSTSEENTIME"));
        config.setExcFirstSeenTime(!present.contains("FIRSTSEENTIME"));
        config.setIncLastSeenTime(present.contains("LASTSEENTIME"));
        config.setExcLastSeenTime(!present.contains("LASTSEENTIME"));
        config.setIncRSSI(present.contains("RSSI"));
        config.setExcRSSI(!present.contains("RSSI"));
        config.setIncPC(present.contains("PC"));
        config.setExcPC(!present.contains("PC"));
        config.setIncPhase(present.contains("PHASE"));
        config.setExcPhase(!present.contains("PHASE"));
        config.setIncChannelIndex(present.contains("CHANNELINDEX"));
        config.setExcChannelIndex(!present.contains("CHANNELINDEX"));
        // ExcLastseenTime is left unmarked, so a JSON-built config never emits it.
        return config;
    }
}
