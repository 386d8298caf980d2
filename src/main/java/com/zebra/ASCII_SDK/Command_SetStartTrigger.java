/*
 * Describes what starts an inventory through six optional settings: a delay, a trigger type, and
 * four flags for the handheld trigger and for repeating. Setters and FromString mark keys in
 * _paramPresentDict. ToString writes the delay and trigger type as " .name value" whenever they
 * are marked, and writes each flag as a bare " .name" only when it is marked and true. The order
 * is always startdelay, startonhandheldtrigger, ignorehandheldtrigger, triggertype, repeat,
 * norepeat.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import com.zebra.rfid.ZIOTC_SDK.ENUM_TRIGGER_ID;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Sets what starts an inventory: at once, after a delay, on the handheld trigger, once or repeating.
 */
public class Command_SetStartTrigger extends Command {
    public static final String commandName = "setstarttrigger";

    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    /**
     * Written as its decimal value. Presence, not the number, decides whether it is sent, so a
     * marked 0 goes out as " .startdelay 0".
     */
    private long StartDelay;
    private boolean StartOnHandHeldTrigger;
    private boolean IgnoreHandHeldTrigger;
    /**
     * Starts null. ToString calls getEnumValue on it only after setTriggerType, or a parsed
     * non-blank value, has marked the key.
     */
    private ENUM_TRIGGER_ID TriggerType;
    /**
     * Repeat and NoRepeat are separate flags with their own keys, as are StartOnHandHeldTrigger
     * and IgnoreHandHeldTrigger. Each one is sent or skipped on its own.
     */
    private boolean Repeat;
    private boolean NoRepeat;

    public Command_SetStartTrigger() {
        _paramPresentDict.put("StartDelay", false);
        _paramPresentDict.put("StartOnHandHeldTrigger", false);
        _paramPresentDict.put("IgnoreHandHeldTrigger", false);
        _paramPresentDict.put("TriggerType", false);
        _paramPresentDict.put("Repeat", false);
        _paramPresentDict.put("NoRepeat", false);
    }

    public void setStartDelay(long value) {
        _paramPresentDict.put("StartDelay", true);
        this.StartDelay = value;
    }

    /**
     * Widens the value to long and calls the long setter, so an int delay marks the key exactly as
     * a long one does.
     */
    public void setStartDelay(int value) {
        setStartDelay((long) value);
    }

    public long getStartDelay() {
        return StartDelay;
    }

    /**
     * Marks the key for false too, yet only true is ever written. So passing false has the same
     * effect on the text as not calling this.
     */
    public void setStartOnHandHeldTrigger(boolean value) {
        _paramPresentDict.put("StartOnHandHeldTrigger", true);
        this.StartOnHandHeldTrigger = value;
    }

    public boolean getStartOnHandHeldTrigger() {
        return StartOnHandHeldTrigger;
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

    public void setRepeat(boolean value) {
        _paramPresentDict.put("Repeat", true);
        this.Repeat = value;
    }

    public boolean getRepeat() {
        return Repeat;
    }

    public void setNoRepeat(boolean value) {
        _paramPresentDict.put("NoRepeat", true);
        this.NoRepeat = value;
    }

    public boolean getNoRepeat() {
        return NoRepeat;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        // For example, "setstarttrigger .startdelay 500 .repeat" splits into "setstarttrigger ",
        // "startdelay 500 " and "repeat". GetNodeValue then reads the delay from these nodes and
        // IsNodePresent tests for the flag.
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        value = ASCIIUtil.GetNodeValue(nodes, "StartDelay");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            StartDelay = (Long) ASCIIUtil.ParseValueTypeFromString(value, "long", "");
            _paramPresentDict.put("StartDelay", true);
        }
        // A flag that is found sets its field to true, and an absent one is left as it was. So an
        // object parsed twice keeps the flags from the first reply.
        if (ASCIIUtil.IsNodePresent(nodes, "StartOnHandHeldTrigger")) {
            _paramPresentDict.put("StartOnHandHeldTrigger", true);
            StartOnHandHeldTrigger = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "IgnoreHandHeldTrigger")) {
            _paramPresentDict.put("IgnoreHandHeldTrigger", true);
            IgnoreHandHeldTrigger = true;
        }
        value = ASCIIUtil.GetNodeValue(nodes, "TriggerType");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // getEnum maps the reply text to a constant, and the key is marked whenever the text
            // was non-blank.
            TriggerType = ENUM_TRIGGER_ID.getEnum(value);
            _paramPresentDict.put("TriggerType", true);
        }
        if (ASCIIUtil.IsNodePresent(nodes, "Repeat")) {
            _paramPresentDict.put("Repeat", true);
            Repeat = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "NoRepeat")) {
            _paramPresentDict.put("NoRepeat", true);
            NoRepeat = true;
        }
    }

    /**
     * The command text: the keyword, the attached parameter groups, then each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        StringBuilder command = new StringBuilder();
        command.append(commandName.toLowerCase(Locale.ENGLISH));
        // Example: setStartDelay(500), setRepeat(true) and setNoRepeat(false) give
        // "setstarttrigger .startdelay 500 .repeat".
        if (_paramPresentDict.get("StartDelay")) {
            command.append(" .").append("StartDelay".toLowerCase(Locale.ENGLISH)).append(" ").append(StartDelay);
        }
        if (_paramPresentDict.get("StartOnHandHeldTrigger") && StartOnHandHeldTrigger) {
            command.append(" .").append("StartOnHandHeldTrigger".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("IgnoreHandHeldTrigger") && IgnoreHandHeldTrigger) {
            command.append(" .").append("IgnoreHandHeldTrigger".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("TriggerType")) {
            command.append(" .").append("TriggerType".toLowerCase(Locale.ENGLISH)).append(" ").append(TriggerType.getEnumValue());
        }
        if (_paramPresentDict.get("Repeat") && Repeat) {
            command.append(" .").append("Repeat".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("NoRepeat") && NoRepeat) {
            command.append(" .").append("NoRepeat".toLowerCase(Locale.ENGLISH));
        }
        return command.toString();
    }

    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.COMMAND_SETSTARTTRIGGER;
    }
}
