/*
 * Describes when an inventory stops, through fifteen optional settings: two handheld-trigger
 * flags, a trigger type, and four limits (timeout, tag count, inventory count, access count). Each
 * limit has a value plus its own enable flag and disable flag. Setters and FromString mark keys in
 * _paramPresentDict. ToString writes marked values as " .name value" and marked-and-true flags as
 * a bare " .name", in field order. Parsing only ever sets flags to true and never clears them.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import com.zebra.rfid.ZIOTC_SDK.ENUM_TRIGGER_ID;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Sets what stops an inventory: the handheld trigger, a timeout, or a count of tags, inventory rounds or accesses.
 */
public class Command_SetStopTrigger extends Command {
    public static final String commandName = "setstoptrigger";

    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    /**
     * StopOnHandHeldTrigger and IgnoreHandHeldTrigger are separate flags, and each is sent on its
     * own when marked and true.
     */
    private boolean StopOnHandHeldTrigger;
    private boolean IgnoreHandHeldTrigger;
    /**
     * Starts null. ToString reaches getEnumValue only once the key is marked, either by
     * setTriggerType or by a non-blank parsed value.
     */
    private ENUM_TRIGGER_ID TriggerType;
    /**
     * The timeout value and its enable and disable flags are three separate keys. So the value can
     * be sent without either flag, and a flag can be sent without the value.
     */
    private long StopTimeout;
    private boolean EnableStopOnTimeout;
    private boolean DisableStopOnTimeout;
    /**
     * Tag count and inventory count are longs like the timeout, while StopAccessCount below is an
     * int and is parsed with the "int" type name.
     */
    private long StopTagCount;
    /**
     * Name case varies across keys, for example "EnableStopOntagcount" and
     * "DisableStoponInventoryCount". The map keys, the FromString lookup names and the setters all
     * use the same spelling, and ToString lower-cases it, so this one goes out as
     * ".enablestopontagcount".
     */
    private boolean EnableStopOntagcount;
    private boolean DisableStopOntagcount;
    private long StopInventoryCount;
    private boolean EnableStopOnInventoryCount;
    private boolean DisableStoponInventoryCount;
    /**
     * The only limit held as an int, so it has a single setter rather than an int and long pair.
     */
    private int StopAccessCount;
    /**
     * The lower-case first letter carries into the key and the accessor names
     * (setenableStopOnAccessCount). After lower-casing it is written as
     * ".enablestoponaccesscount", like the others.
     */
    private boolean enableStopOnAccessCount;
    private boolean DisableStopOnAccessCount;

    /**
     * Every key must be seeded here, because ToString unboxes each map lookup straight into an if.
     * A key missing from this list would throw a NullPointerException there.
     */
    public Command_SetStopTrigger() {
        _paramPresentDict.put("StopOnHandHeldTrigger", false);
        _paramPresentDict.put("IgnoreHandHeldTrigger", false);
        _paramPresentDict.put("TriggerType", false);
        _paramPresentDict.put("StopTimeout", false);
        _paramPresentDict.put("EnableStopOnTimeout", false);
        _paramPresentDict.put("DisableStopOnTimeout", false);
        _paramPresentDict.put("StopTagCount", false);
        _paramPresentDict.put("EnableStopOntagcount", false);
        _paramPresentDict.put("DisableStopOntagcount", false);
        _paramPresentDict.put("StopInventoryCount", false);
        _paramPresentDict.put("EnableStopOnInventoryCount", false);
        _paramPresentDict.put("DisableStoponInventoryCount", false);
        _paramPresentDict.put("StopAccessCount", false);
        _paramPresentDict.put("enableStopOnAccessCount", false);
        _paramPresentDict.put("DisableStopOnAccessCount", false);
    }

    public void setStopOnHandHeldTrigger(boolean value) {
        _paramPresentDict.put("StopOnHandHeldTrigger", true);
        this.StopOnHandHeldTrigger = value;
    }

    public boolean getStopOnHandHeldTrigger() {
        return StopOnHandHeldTrigger;
    }

    public void setIgnoreHandHeldTrigger(boolean value) {
        _paramPresentDict.put("IgnoreHandHeldTrigger", true);
        this.IgnoreHandHeldTrigger = value;
    }

    public boolean getIgnoreHandHeldTrigger() {
        return IgnoreHandHeldTrigger;
    }

    public void setTriggerType(ENUM_TRIGGER_ID value) {
        _paramPresentDict.put("TriggerType", true);
        this.TriggerType = value;
    }

    public ENUM_TRIGGER_ID getTriggerType() {
        return TriggerType;
    }

    public void setStopTimeout(long value) {
        _paramPresentDict.put("StopTimeout", true);
        this.StopTimeout = value;
    }

    /**
     * Widens the value to long and calls the long setter, so the key is marked the same way.
     */
    public void setStopTimeout(int value) {
        setStopTimeout((long) value);
    }

    public long getStopTimeout() {
        return StopTimeout;
    }

    /**
     * The key is marked for false as well, but ToString writes this flag only when it is true. So
     * setEnableStopOnTimeout(false) leaves the text as if it had never been called.
     */
    public void setEnableStopOnTimeout(boolean value) {
        _paramPresentDict.put("EnableStopOnTimeout", true);
        this.EnableStopOnTimeout = value;
    }

    public boolean getEnableStopOnTimeout() {
        return EnableStopOnTimeout;
    }

    public void setDisableStopOnTimeout(boolean value) {
        _paramPresentDict.put("DisableStopOnTimeout", true);
        this.DisableStopOnTimeout = value;
    }

    public boolean getDisableStopOnTimeout() {
        return DisableStopOnTimeout;
    }

    public void setStopTagCount(long value) {
        _paramPresentDict.put("StopTagCount", true);
        this.StopTagCount = value;
    }

    /**
     * Same int-to-long delegation as setStopTimeout, so 100 is stored as 100L and the key is
     * marked.
     */
    public void setStopTagCount(int value) {
        setStopTagCount((long) value);
    }

    public long getStopTagCount() {
        return StopTagCount;
    }

    public void setEnableStopOntagcount(boolean value) {
        _paramPresentDict.put("EnableStopOntagcount", true);
        this.EnableStopOntagcount = value;
    }

    public boolean getEnableStopOntagcount() {
        return EnableStopOntagcount;
    }

    public void setDisableStopOntagcount(boolean value) {
        _paramPresentDict.put("DisableStopOntagcount", true);
        this.DisableStopOntagcount = value;
    }

    public boolean getDisableStopOntagcount() {
        return DisableStopOntagcount;
    }

    public void setStopInventoryCount(long value) {
        _paramPresentDict.put("StopInventoryCount", true);
        this.StopInventoryCount = value;
    }

    /**
     * As with the other int overloads, the value is widened and the long setter marks
     * StopInventoryCount.
     */
    public void setStopInventoryCount(int value) {
        setStopInventoryCount((long) value);
    }

    public long getStopInventoryCount() {
        return StopInventoryCount;
    }

    public void setEnableStopOnInventoryCount(boolean value) {
        _paramPresentDict.put("EnableStopOnInventoryCount", true);
        this.EnableStopOnInventoryCount = value;
    }

    public boolean getEnableStopOnInventoryCount() {
        return EnableStopOnInventoryCount;
    }

    public void setDisableStoponInventoryCount(boolean value) {
        _paramPresentDict.put("DisableStoponInventoryCount", true);
        this.DisableStoponInventoryCount = value;
    }

    public boolean getDisableStoponInventoryCount() {
        return DisableStoponInventoryCount;
    }

    /**
     * Takes only an int, so a long count has to be narrowed by the caller before it is passed in.
     */
    public void setStopAccessCount(int value) {
        _paramPresentDict.put("StopAccessCount", true);
        this.StopAccessCount = value;
    }

    public int getStopAccessCount() {
        return StopAccessCount;
    }

    /**
     * The setter name keeps the field's lower-case "e", so it is setenableStopOnAccessCount,
     * unlike setEnableStopOnTimeout.
     */
    public void setenableStopOnAccessCount(boolean value) {
        _paramPresentDict.put("enableStopOnAccessCount", true);
        this.enableStopOnAccessCount = value;
    }

    public boolean getenableStopOnAccessCount() {
        return enableStopOnAccessCount;
    }

    public void setDisableStopOnAccessCount(boolean value) {
        _paramPresentDict.put("DisableStopOnAccessCount", true);
        this.DisableStopOnAccessCount = value;
    }

    public boolean getDisableStopOnAccessCount() {
        return DisableStopOnAccessCount;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        // For example, "setstoptrigger .stoptimeout 1000 .enablestopontimeout" splits into
        // "setstoptrigger ", "stoptimeout 1000 " and "enablestopontimeout". The checks below
        // search these nodes by name.
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        // Flag nodes carry no value, so IsNodePresent only tests for the name. A present flag sets
        // its field to true, and an absent one leaves it unchanged.
        if (ASCIIUtil.IsNodePresent(nodes, "StopOnHandHeldTrigger")) {
            _paramPresentDict.put("StopOnHandHeldTrigger", true);
            StopOnHandHeldTrigger = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "IgnoreHandHeldTrigger")) {
            _paramPresentDict.put("IgnoreHandHeldTrigger", true);
            IgnoreHandHeldTrigger = true;
        }
        value = ASCIIUtil.GetNodeValue(nodes, "TriggerType");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // The key is marked once the text is non-blank, whatever constant getEnum returns for
            // it.
            TriggerType = ENUM_TRIGGER_ID.getEnum(value);
            _paramPresentDict.put("TriggerType", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "StopTimeout");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // Counts and the timeout are parsed with the type names "long" or "int" to match their
            // fields. A blank or missing value leaves the field and its key as they were.
            StopTimeout = (Long) ASCIIUtil.ParseValueTypeFromString(value, "long", "");
            _paramPresentDict.put("StopTimeout", true);
        }
        // Enable and disable flags are read separately, so a reply holding both marks both, and
        // ToString then sends both.
        if (ASCIIUtil.IsNodePresent(nodes, "EnableStopOnTimeout")) {
            _paramPresentDict.put("EnableStopOnTimeout", true);
            EnableStopOnTimeout = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "DisableStopOnTimeout")) {
            _paramPresentDict.put("DisableStopOnTimeout", true);
            DisableStopOnTimeout = true;
        }
        value = ASCIIUtil.GetNodeValue(nodes, "StopTagCount");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            StopTagCount = (Long) ASCIIUtil.ParseValueTypeFromString(value, "long", "");
            _paramPresentDict.put("StopTagCount", true);
        }
        if (ASCIIUtil.IsNodePresent(nodes, "EnableStopOntagcount")) {
            _paramPresentDict.put("EnableStopOntagcount", true);
            EnableStopOntagcount = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "DisableStopOntagcount")) {
            _paramPresentDict.put("DisableStopOntagcount", true);
            DisableStopOntagcount = true;
        }
        value = ASCIIUtil.GetNodeValue(nodes, "StopInventoryCount");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            StopInventoryCount = (Long) ASCIIUtil.ParseValueTypeFromString(value, "long", "");
            _paramPresentDict.put("StopInventoryCount", true);
        }
        if (ASCIIUtil.IsNodePresent(nodes, "EnableStopOnInventoryCount")) {
            _paramPresentDict.put("EnableStopOnInventoryCount", true);
            EnableStopOnInventoryCount = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "DisableStoponInventoryCount")) {
            _paramPresentDict.put("DisableStoponInventoryCount", true);
            DisableStoponInventoryCount = true;
        }
        value = ASCIIUtil.GetNodeValue(nodes, "StopAccessCount");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // The only numeric parse here that asks for "int", matching the int field and its
            // Integer cast.
            StopAccessCount = (Integer) ASCIIUtil.ParseValueTypeFromString(value, "int", "");
            _paramPresentDict.put("StopAccessCount", true);
        }
        if (ASCIIUtil.IsNodePresent(nodes, "enableStopOnAccessCount")) {
            _paramPresentDict.put("enableStopOnAccessCount", true);
            enableStopOnAccessCount = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "DisableStopOnAccessCount")) {
            _paramPresentDict.put("DisableStopOnAccessCount", true);
            DisableStopOnAccessCount = true;
        }
    }

    /**
     * The command text: the keyword, the attached parameter groups, then each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        // Output order follows field order, not call order. The handheld-trigger flags come first,
        // then trigger type, then timeout, tag count, inventory count and access count, each value
        // followed by its enable and disable flags.
        StringBuilder command = new StringBuilder();
        command.append(commandName.toLowerCase(Locale.ENGLISH));
        if (_paramPresentDict.get("StopOnHandHeldTrigger") && StopOnHandHeldTrigger) {
            command.append(" .").append("StopOnHandHeldTrigger".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("IgnoreHandHeldTrigger") && IgnoreHandHeldTrigger) {
            command.append(" .").append("IgnoreHandHeldTrigger".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("TriggerType")) {
            command.append(" .").append("TriggerType".toLowerCase(Locale.ENGLISH)).append(" ").append(TriggerType.getEnumValue());
        }
        // Example: setStopTimeout(1000) and setEnableStopOnTimeout(true) alone give
        // "setstoptrigger .stoptimeout 1000 .enablestopontimeout".
        if (_paramPresentDict.get("StopTimeout")) {
            command.append(" .").append("StopTimeout".toLowerCase(Locale.ENGLISH)).append(" ").append(StopTimeout);
        }
        if (_paramPresentDict.get("EnableStopOnTimeout") && EnableStopOnTimeout) {
            command.append(" .").append("EnableStopOnTimeout".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("DisableStopOnTimeout") && DisableStopOnTimeout) {
            command.append(" .").append("DisableStopOnTimeout".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("StopTagCount")) {
            command.append(" .").append("StopTagCount".toLowerCase(Locale.ENGLISH)).append(" ").append(StopTagCount);
        }
        if (_paramPresentDict.get("EnableStopOntagcount") && EnableStopOntagcount) {
            command.append(" .").append("EnableStopOntagcount".toLowerCase(Locale.ENGLISH));
        }
        // A flag that was set to false still has its key marked, so both parts of the test are
        // needed. Without the flag check, a false flag would be sent anyway.
        if (_paramPresentDict.get("DisableStopOntagcount") && DisableStopOntagcount) {
            command.append(" .").append("DisableStopOntagcount".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("StopInventoryCount")) {
            command.append(" .").append("StopInventoryCount".toLowerCase(Locale.ENGLISH)).append(" ").append(StopInventoryCount);
        }
        if (_paramPresentDict.get("EnableStopOnInventoryCount") && EnableStopOnInventoryCount) {
            command.append(" .").append("EnableStopOnInventoryCount".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("DisableStoponInventoryCount") && DisableStoponInventoryCount) {
            command.append(" .").append("DisableStoponInventoryCount".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("StopAccessCount")) {
            // Written as the decimal int, so a marked 0 is sent as " .stopaccesscount 0".
            command.append(" .").append("StopAccessCount".toLowerCase(Locale.ENGLISH)).append(" ").append(StopAccessCount);
        }
        if (_paramPresentDict.get("enableStopOnAccessCount") && enableStopOnAccessCount) {
            command.append(" .").append("enableStopOnAccessCount".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("DisableStopOnAccessCount") && DisableStopOnAccessCount) {
            command.append(" .").append("DisableStopOnAccessCount".toLowerCase(Locale.ENGLISH));
        }
        return command.toString();
    }

    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.COMMAND_SETSTOPTRIGGER;
    }
}
