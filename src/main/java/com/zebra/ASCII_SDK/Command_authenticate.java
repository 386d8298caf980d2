/*
 * Holds the parameters of one authenticate command and converts them to and from the reader's text
 * form. Each setter stores a value and marks its name in the presence map. ToString writes only
 * the marked parameters, in a fixed order. FromString fills the same fields and marks from a
 * reply. The map is the state both directions share, so a field value that never passed through a
 * setter or FromString is never sent, and no code path ever clears a mark once it is set.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Gen2v2 Authenticate of the selected tag: the message (hexadecimal) and its length, the crypto suite, and how the tag's response is returned.
 */
public class Command_authenticate extends Command {
    public static final String commandName = "authenticate";

    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    /**
     * Field defaults (null, 0, false) are never sent on their own; only the presence map decides
     * whether a parameter is written.
     */
    private String MsgData;
    private int MsgLen;
    private int csi;
    private int RespLength;
    private boolean IncrespLen;
    /**
     * IncrespLen and ExcrespLen are independent fields; if both are set true, both names are
     * written.
     */
    private boolean ExcrespLen;
    private boolean SentResp;
    private boolean StoreResp;
    /**
     * Kept as text; every setPassword overload ends in this String form.
     */
    private String Password;
    private short CriteriaIndex;

    /**
     * Every key must be seeded here: ToString unboxes each map lookup straight into an if, and a
     * missing key would return null and throw NullPointerException.
     */
    public Command_authenticate() {
        _paramPresentDict.put("MsgData", false);
        _paramPresentDict.put("MsgLen", false);
        _paramPresentDict.put("csi", false);
        _paramPresentDict.put("RespLength", false);
        _paramPresentDict.put("IncrespLen", false);
        _paramPresentDict.put("ExcrespLen", false);
        _paramPresentDict.put("SentResp", false);
        _paramPresentDict.put("StoreResp", false);
        _paramPresentDict.put("Password", false);
        _paramPresentDict.put("CriteriaIndex", false);
    }

    /**
     * Marks before storing; a null value still counts as present and is appended as the text
     * "null".
     */
    public void setMsgData(String value) {
        _paramPresentDict.put("MsgData", true);
        this.MsgData = value;
    }

    public String getMsgData() {
        return MsgData;
    }

    public void setMsgLen(int value) {
        _paramPresentDict.put("MsgLen", true);
        this.MsgLen = value;
    }

    public int getMsgLen() {
        return MsgLen;
    }

    public void setcsi(int value) {
        _paramPresentDict.put("csi", true);
        this.csi = value;
    }

    public int getcsi() {
        return csi;
    }

    public void setRespLength(int value) {
        _paramPresentDict.put("RespLength", true);
        this.RespLength = value;
    }

    public int getRespLength() {
        return RespLength;
    }

    /**
     * Any call marks the flag present, but ToString writes it only when the stored value is true,
     * so setIncrespLen(false) adds nothing to the command.
     */
    public void setIncrespLen(boolean value) {
        _paramPresentDict.put("IncrespLen", true);
        this.IncrespLen = value;
    }

    public boolean getIncrespLen() {
        return IncrespLen;
    }

    public void setExcrespLen(boolean value) {
        _paramPresentDict.put("ExcrespLen", true);
        this.ExcrespLen = value;
    }

    public boolean getExcrespLen() {
        return ExcrespLen;
    }

    public void setSentResp(boolean value) {
        _paramPresentDict.put("SentResp", true);
        this.SentResp = value;
    }

    public boolean getSentResp() {
        return SentResp;
    }

    public void setStoreResp(boolean value) {
        _paramPresentDict.put("StoreResp", true);
        this.StoreResp = value;
    }

    public boolean getStoreResp() {
        return StoreResp;
    }

    public void setPassword(String value) {
        _paramPresentDict.put("Password", true);
        this.Password = value;
    }

    public void setPassword(byte[] value) {
        // Converts the bytes with ByteArray and stores the result through the String overload,
        // which also sets the mark.
        setPassword(ByteArray.byteArrayTwoNibbleToHexString(value));
    }

    public void setPassword(long value) {
        // Upper-case hex padded to eight digits: 0x1A2B becomes "00001A2B"; a value wider than 32
        // bits gives more digits, and a negative one gives sixteen.
        setPassword(String.format("%08X", value));
    }

    public String getPassword() {
        return Password;
    }

    public void setCriteriaIndex(short value) {
        _paramPresentDict.put("CriteriaIndex", true);
        this.CriteriaIndex = value;
    }

    public short getCriteriaIndex() {
        return CriteriaIndex;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        // Cuts the reply at its first comma, then splits on dots so each node holds one name and
        // its value: "authenticate .msgdata AB12 .csi 1,x" gives "authenticate ", "msgdata AB12 "
        // and "csi 1".
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        // A valued parameter is taken only when the lookup returns non-blank text; otherwise both
        // the field and its mark stay as they were.
        value = ASCIIUtil.GetNodeValue(nodes, "MsgData");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            MsgData = value;
            _paramPresentDict.put("MsgData", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "MsgLen");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // The parsed Object is cast to Integer, so the parser must return that type for "int"
            // or the cast throws ClassCastException.
            MsgLen = (Integer) ASCIIUtil.ParseValueTypeFromString(value, "int", "");
            _paramPresentDict.put("MsgLen", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "csi");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            csi = (Integer) ASCIIUtil.ParseValueTypeFromString(value, "int", "");
            _paramPresentDict.put("csi", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "RespLength");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            RespLength = (Integer) ASCIIUtil.ParseValueTypeFromString(value, "int", "");
            _paramPresentDict.put("RespLength", true);
        }
        // Flags carry no value: a present node sets the field true, and an absent one never clears
        // a flag set earlier.
        if (ASCIIUtil.IsNodePresent(nodes, "IncrespLen")) {
            _paramPresentDict.put("IncrespLen", true);
            IncrespLen = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "ExcrespLen")) {
            _paramPresentDict.put("ExcrespLen", true);
            ExcrespLen = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "SentResp")) {
            _paramPresentDict.put("SentResp", true);
            SentResp = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "StoreResp")) {
            _paramPresentDict.put("StoreResp", true);
            StoreResp = true;
        }
        value = ASCIIUtil.GetNodeValue(nodes, "Password");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            Password = value;
            _paramPresentDict.put("Password", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "CriteriaIndex");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // Cast to Short to match the field, by the same rule as the int parameters.
            CriteriaIndex = (Short) ASCIIUtil.ParseValueTypeFromString(value, "short", "");
            _paramPresentDict.put("CriteriaIndex", true);
        }
    }

    /**
     * The command text: the keyword, the attached parameter groups, then each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        // Appends in declaration order, whatever order the setters ran in: after setcsi(0),
        // setMsgData("AB12") and setMsgLen(16) the result is "authenticate .msgdata AB12 .msglen
        // 16 .csi 0".
        StringBuilder command = new StringBuilder();
        command.append(commandName.toLowerCase(Locale.ENGLISH));
        if (_paramPresentDict.get("MsgData")) {
            command.append(" .").append("MsgData".toLowerCase(Locale.ENGLISH)).append(" ").append(MsgData);
        }
        if (_paramPresentDict.get("MsgLen")) {
            command.append(" .").append("MsgLen".toLowerCase(Locale.ENGLISH)).append(" ").append(MsgLen);
        }
        if (_paramPresentDict.get("csi")) {
            command.append(" .").append("csi".toLowerCase(Locale.ENGLISH)).append(" ").append(csi);
        }
        if (_paramPresentDict.get("RespLength")) {
            command.append(" .").append("RespLength".toLowerCase(Locale.ENGLISH)).append(" ").append(RespLength);
        }
        // Flags need both the mark and a true value, and are written as the bare name with no
        // value after it.
        if (_paramPresentDict.get("IncrespLen") && IncrespLen) {
            command.append(" .").append("IncrespLen".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("ExcrespLen") && ExcrespLen) {
            command.append(" .").append("ExcrespLen".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("SentResp") && SentResp) {
            command.append(" .").append("SentResp".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("StoreResp") && StoreResp) {
            command.append(" .").append("StoreResp".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("Password")) {
            // The password text is appended exactly as stored.
            command.append(" .").append("Password".toLowerCase(Locale.ENGLISH)).append(" ").append(Password);
        }
        if (_paramPresentDict.get("CriteriaIndex")) {
            command.append(" .").append("CriteriaIndex".toLowerCase(Locale.ENGLISH)).append(" ").append(CriteriaIndex);
        }
        return command.toString();
    }

    /**
     * Fixed for this command, whatever parameters are set.
     */
    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.NON_CONFIG;
    }
}
