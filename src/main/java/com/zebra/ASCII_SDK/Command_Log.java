/*
 * Builds and parses the log command, which has three optional short parameters: Target, Option and
 * Choice. A setter or a successful parse marks its key present. ToString writes the present ones
 * as " .target n", " .option n" and " .choice n", in that order, with the names lower-cased.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads or sets the reader logs.
 */
public class Command_Log extends Command {
    public static final String commandName = "log";

    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    /**
     * Each field holds 0 by default, and a zero is written only if it was set or parsed, because
     * presence decides what is written, not the value.
     */
    private short Target;
    private short Option;
    private short Choice;

    /**
     * All three keys must exist before ToString runs, because each lookup is unboxed to a boolean
     * and a missing key would throw.
     */
    public Command_Log() {
        _paramPresentDict.put("Target", false);
        _paramPresentDict.put("Option", false);
        _paramPresentDict.put("Choice", false);
    }

    public void setTarget(short value) {
        _paramPresentDict.put("Target", true);
        this.Target = value;
    }

    public short getTarget() {
        return Target;
    }

    public void setOption(short value) {
        _paramPresentDict.put("Option", true);
        this.Option = value;
    }

    public short getOption() {
        return Option;
    }

    public void setChoice(short value) {
        _paramPresentDict.put("Choice", true);
        this.Choice = value;
    }

    public short getChoice() {
        return Choice;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        // Example: "log .target 1 .option 2,done" keeps "log .target 1 .option 2" and splits it
        // into "log ", "target 1 " and "option 2".
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        value = ASCIIUtil.GetNodeValue(nodes, "Target");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // The result is cast to Short and then auto-unboxed into the short field.
            Target = (Short) ASCIIUtil.ParseValueTypeFromString(value, "short", "");
            _paramPresentDict.put("Target", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "Option");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            Option = (Short) ASCIIUtil.ParseValueTypeFromString(value, "short", "");
            _paramPresentDict.put("Option", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "Choice");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            Choice = (Short) ASCIIUtil.ParseValueTypeFromString(value, "short", "");
            _paramPresentDict.put("Choice", true);
        }
    }

    /**
     * The command text: the keyword, the attached parameter groups, then each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        StringBuilder command = new StringBuilder();
        command.append(commandName.toLowerCase(Locale.ENGLISH));
        if (_paramPresentDict.get("Target")) {
            command.append(" .").append("Target".toLowerCase(Locale.ENGLISH)).append(" ").append(Target);
        }
        if (_paramPresentDict.get("Option")) {
            command.append(" .").append("Option".toLowerCase(Locale.ENGLISH)).append(" ").append(Option);
        }
        if (_paramPresentDict.get("Choice")) {
            // Example: calling only setChoice((short) 3) gives "log .choice 3"; setting all three
            // to 1, 2 and 3 gives "log .target 1 .option 2 .choice 3".
            command.append(" .").append("Choice".toLowerCase(Locale.ENGLISH)).append(" ").append(Choice);
        }
        return command.toString();
    }

    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.NON_CONFIG;
    }
}
