/*
 * Holds three optional antenna settings and turns them into, or reads them out of, the reader's
 * dotted command text. Each setter stores a value and marks its key in _paramPresentDict, and
 * FromString marks the keys it finds. ToString sends only marked keys, so a field left at its
 * default of 0 is never sent unless it was set or parsed.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Sets the antenna power, tari and link profile.
 */
public class Command_SetAntennaConfiguration extends Command {
    public static final String commandName = "setantennaconfiguration";

    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    /**
     * Each value is written as the decimal text of the stored number, so a short such as -1 goes
     * out as "-1".
     */
    private short Power;
    private long Tari;
    private short LinkProfileIndex;

    public Command_SetAntennaConfiguration() {
        _paramPresentDict.put("Power", false);
        _paramPresentDict.put("Tari", false);
        _paramPresentDict.put("LinkProfileIndex", false);
    }

    public void setPower(short value) {
        _paramPresentDict.put("Power", true);
        this.Power = value;
    }

    public short getPower() {
        return Power;
    }

    public void setTari(long value) {
        _paramPresentDict.put("Tari", true);
        this.Tari = value;
    }

    /**
     * Widens the value to long and calls the long setter, so this overload also marks Tari
     * present.
     */
    public void setTari(int value) {
        setTari((long) value);
    }

    public long getTari() {
        return Tari;
    }

    public void setLinkProfileIndex(short value) {
        _paramPresentDict.put("LinkProfileIndex", true);
        this.LinkProfileIndex = value;
    }

    public short getLinkProfileIndex() {
        return LinkProfileIndex;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        // With "setantennaconfiguration .power 300 .tari 0", split(",") leaves the text whole.
        // split("\\.") then gives "setantennaconfiguration ", "power 300 " and "tari 0", the nodes
        // searched by name below.
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        value = ASCIIUtil.GetNodeValue(nodes, "Power");
        // A missing or blank value leaves both the field and its present mark as they were.
        if (!ASCIIUtil.isNullOrBlank(value)) {
            Power = (Short) ASCIIUtil.ParseValueTypeFromString(value, "short", "");
            _paramPresentDict.put("Power", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "Tari");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            Tari = (Long) ASCIIUtil.ParseValueTypeFromString(value, "long", "");
            _paramPresentDict.put("Tari", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "LinkProfileIndex");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            LinkProfileIndex = (Short) ASCIIUtil.ParseValueTypeFromString(value, "short", "");
            _paramPresentDict.put("LinkProfileIndex", true);
        }
    }

    /**
     * The command text: the keyword, the attached parameter groups, then each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        StringBuilder command = new StringBuilder();
        command.append(commandName.toLowerCase(Locale.ENGLISH));
        // Example: after only setPower(300) and setLinkProfileIndex(2), this yields
        // "setantennaconfiguration .power 300 .linkprofileindex 2". Tari is skipped because its
        // key is still false.
        if (_paramPresentDict.get("Power")) {
            command.append(" .").append("Power".toLowerCase(Locale.ENGLISH)).append(" ").append(Power);
        }
        if (_paramPresentDict.get("Tari")) {
            command.append(" .").append("Tari".toLowerCase(Locale.ENGLISH)).append(" ").append(Tari);
        }
        if (_paramPresentDict.get("LinkProfileIndex")) {
            command.append(" .").append("LinkProfileIndex".toLowerCase(Locale.ENGLISH)).append(" ").append(LinkProfileIndex);
        }
        return command.toString();
    }

    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.COMMAND_SETANTENNACONFIGURATION;
    }
}
