/*
 * Builds and parses the locatetag command, which carries the epc and epm byte arrays and the
 * MultiEnable flag. The arrays travel as hex text: ToString encodes them with
 * ByteArray.byteArrayToHexString, and FromString decodes them with hexStringToByteArray.
 * _paramPresentDict decides what is written, and MultiEnable appears only when it is both present
 * and true.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Locates a tag by its EPC, optionally matching memory data.
 */
public class Command_LocateTag extends Command {
    public static final String commandName = "locatetag";

    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    private byte[] epc;
    private byte[] epm;
    private boolean MultiEnable;

    public Command_LocateTag() {
        _paramPresentDict.put("epc", false);
        _paramPresentDict.put("epm", false);
        _paramPresentDict.put("MultiEnable", false);
    }

    /**
     * The caller's array is stored itself, not copied, so changing it after this call changes what
     * ToString writes.
     */
    public void setepc(byte[] value) {
        _paramPresentDict.put("epc", true);
        this.epc = value;
    }

    public byte[] getepc() {
        return epc;
    }

    /**
     * Setting epm does not depend on epc; each one is written on its own when it is present.
     */
    public void setepm(byte[] value) {
        _paramPresentDict.put("epm", true);
        this.epm = value;
    }

    public byte[] getepm() {
        return epm;
    }

    public void setMultiEnable(boolean value) {
        _paramPresentDict.put("MultiEnable", true);
        this.MultiEnable = value;
    }

    public boolean getMultiEnable() {
        return MultiEnable;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        value = ASCIIUtil.GetNodeValue(nodes, "epc");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // The hex text is turned back into bytes, so epc and epm read from a reply hold
            // decoded bytes, not text.
            epc = ByteArray.hexStringToByteArray(value);
            _paramPresentDict.put("epc", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "epm");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            epm = ByteArray.hexStringToByteArray(value);
            _paramPresentDict.put("epm", true);
        }
        // Parsing can only switch MultiEnable on; if the node is absent, the old value stays.
        if (ASCIIUtil.IsNodePresent(nodes, "MultiEnable")) {
            _paramPresentDict.put("MultiEnable", true);
            MultiEnable = true;
        }
    }

    /**
     * The command text: the keyword, the attached parameter groups, then each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        StringBuilder command = new StringBuilder();
        command.append(commandName.toLowerCase(Locale.ENGLISH));
        if (_paramPresentDict.get("epc")) {
            command.append(" .").append("epc".toLowerCase(Locale.ENGLISH)).append(" ").append(ByteArray.byteArrayToHexString(epc));
        }
        if (_paramPresentDict.get("epm")) {
            command.append(" .").append("epm".toLowerCase(Locale.ENGLISH)).append(" ").append(ByteArray.byteArrayToHexString(epm));
        }
        // A MultiEnable set to false is present but not written, so the command text carries no
        // flag at all.
        if (_paramPresentDict.get("MultiEnable") && MultiEnable) {
            command.append(" .").append("MultiEnable".toLowerCase(Locale.ENGLISH));
        }
        return command.toString();
    }

    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.NON_CONFIG;
    }
}
