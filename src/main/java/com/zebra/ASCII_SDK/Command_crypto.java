/*
 * Holds the parameters of one crypto command and converts them to and from the reader's text form.
 * Setters record a value and mark its name in the presence map. ToString emits only the marked
 * names, always in the same order. FromString reads the same fields and marks back from a reply.
 * Because the map is the only record of what to send, a field changed any other way is ignored,
 * and marks only ever go from false to true.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Gen2v2 cryptographic operation on the selected tag: key, profile, protection mode, offset and block count, challenge, and whether custom data is included.
 */
public class Command_crypto extends Command {
    public static final String commandName = "crypto";

    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    /**
     * Zero-valued defaults are not sent; a parameter appears only once its mark is set.
     */
    private int KeyId;
    private int Profile;
    private int ProtMode;
    private int Offset;
    private int bc;
    private String Challenge;
    /**
     * IncCustom and ExcCustom are stored separately, so both can be true and both written.
     */
    private boolean IncCustom;
    private boolean ExcCustom;
    /**
     * Stored as text; the byte-array and long overloads convert to it first.
     */
    private String Password;
    private short CriteriaIndex;

    /**
     * Each key must exist before ToString runs, since it unboxes get() directly and a null Boolean
     * throws NullPointerException.
     */
    public Command_crypto() {
        _paramPresentDict.put("KeyId", false);
        _paramPresentDict.put("Profile", false);
        _paramPresentDict.put("ProtMode", false);
        _paramPresentDict.put("Offset", false);
        _paramPresentDict.put("bc", false);
        _paramPresentDict.put("Challenge", false);
        _paramPresentDict.put("IncCustom", false);
        _paramPresentDict.put("ExcCustom", false);
        _paramPresentDict.put("Password", false);
        _paramPresentDict.put("CriteriaIndex", false);
    }

    /**
     * Calling any setter, even with 0, marks the parameter, so ToString then writes ".keyid 0".
     */
    public void setKeyId(int value) {
        _paramPresentDict.put("KeyId", true);
        this.KeyId = value;
    }

    public int getKeyId() {
        return KeyId;
    }

    public void setProfile(int value) {
        _paramPresentDict.put("Profile", true);
        this.Profile = value;
    }

    public int getProfile() {
        return Profile;
    }

    public void setProtMode(int value) {
        _paramPresentDict.put("ProtMode", true);
        this.ProtMode = value;
    }

    public int getProtMode() {
        return ProtMode;
    }

    public void setOffset(int value) {
        _paramPresentDict.put("Offset", true);
        this.Offset = value;
    }

    public int getOffset() {
        return Offset;
    }

    public void setbc(int value) {
        _paramPresentDict.put("bc", true);
        this.bc = value;
    }

    public int getbc() {
        return bc;
    }

    /**
     * A null challenge is still marked present and is appended as "null".
     */
    public void setChallenge(String value) {
        _paramPresentDict.put("Challenge", true);
        this.Challenge = value;
    }

    public String getChallenge() {
        return Challenge;
    }

    /**
     * Marks the flag even for false, but only a true value is ever written.
     */
    public void setIncCustom(boolean value) {
        _paramPresentDict.put("IncCustom", true);
        this.IncCustom = value;
    }

    public boolean getIncCustom() {
        return IncCustom;
    }

    public void setExcCustom(boolean value) {
        _paramPresentDict.put("ExcCustom", true);
        this.ExcCustom = value;
    }

    public boolean getExcCustom() {
        return ExcCustom;
    }

    public void setPassword(String value) {
        _paramPresentDict.put("Password", true);
        this.Password = value;
    }

    public void setPassword(byte[] value) {
        // Hex text from ByteArray goes through the String overload, which sets the mark.
        setPassword(ByteArray.byteArrayTwoNibbleToHexString(value));
    }

    public void setPassword(long value) {
        // "%08X" pads to eight upper-case hex digits, e.g. 255 gives "000000FF"; larger values
        // give more digits, negative ones sixteen.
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
        // Only text before the first comma is read; splitting it on dots gives one node per
        // parameter, e.g. "crypto .keyid 1 .bc 2" yields "crypto ", "keyid 1 " and "bc 2".
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        // Each valued parameter changes its field and mark only when the lookup returns non-blank
        // text.
        value = ASCIIUtil.GetNodeValue(nodes, "KeyId");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // The parser's Object result is cast to Integer, so an unexpected type throws
            // ClassCastException.
            KeyId = (Integer) ASCIIUtil.ParseValueTypeFromString(value, "int", "");
            _paramPresentDict.put("KeyId", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "Profile");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            Profile = (Integer) ASCIIUtil.ParseValueTypeFromString(value, "int", "");
            _paramPresentDict.put("Profile", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "ProtMode");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            ProtMode = (Integer) ASCIIUtil.ParseValueTypeFromString(value, "int", "");
            _paramPresentDict.put("ProtMode", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "Offset");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            Offset = (Integer) ASCIIUtil.ParseValueTypeFromString(value, "int", "");
            _paramPresentDict.put("Offset", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "bc");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            bc = (Integer) ASCIIUtil.ParseValueTypeFromString(value, "int", "");
            _paramPresentDict.put("bc", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "Challenge");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            Challenge = value;
            _paramPresentDict.put("Challenge", true);
        }
        // A present flag node sets the field true; an absent node leaves any earlier true in
        // place.
        if (ASCIIUtil.IsNodePresent(nodes, "IncCustom")) {
            _paramPresentDict.put("IncCustom", true);
            IncCustom = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "ExcCustom")) {
            _paramPresentDict.put("ExcCustom", true);
            ExcCustom = true;
        }
        value = ASCIIUtil.GetNodeValue(nodes, "Password");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            Password = value;
            _paramPresentDict.put("Password", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "CriteriaIndex");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            CriteriaIndex = (Short) ASCIIUtil.ParseValueTypeFromString(value, "short", "");
            _paramPresentDict.put("CriteriaIndex", true);
        }
    }

    /**
     * The command text: the keyword, the attached parameter groups, then each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        // The output order is fixed by the code, not by call order: setbc(2), setKeyId(1) and
        // setProfile(0) give "crypto .keyid 1 .profile 0 .bc 2".
        StringBuilder command = new StringBuilder();
        command.append(commandName.toLowerCase(Locale.ENGLISH));
        if (_paramPresentDict.get("KeyId")) {
            command.append(" .").append("KeyId".toLowerCase(Locale.ENGLISH)).append(" ").append(KeyId);
        }
        if (_paramPresentDict.get("Profile")) {
            command.append(" .").append("Profile".toLowerCase(Locale.ENGLISH)).append(" ").append(Profile);
        }
        if (_paramPresentDict.get("ProtMode")) {
            command.append(" .").append("ProtMode".toLowerCase(Locale.ENGLISH)).append(" ").append(ProtMode);
        }
        if (_paramPresentDict.get("Offset")) {
            command.append(" .").append("Offset".toLowerCase(Locale.ENGLISH)).append(" ").append(Offset);
        }
        if (_paramPresentDict.get("bc")) {
            command.append(" .").append("bc".toLowerCase(Locale.ENGLISH)).append(" ").append(bc);
        }
        if (_paramPresentDict.get("Challenge")) {
            command.append(" .").append("Challenge".toLowerCase(Locale.ENGLISH)).append(" ").append(Challenge);
        }
        // Flags are written as the bare name, and only when both marked and true.
        if (_paramPresentDict.get("IncCustom") && IncCustom) {
            command.append(" .").append("IncCustom".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("ExcCustom") && ExcCustom) {
            command.append(" .").append("ExcCustom".toLowerCase(Locale.ENGLISH));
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
