/*
 * Builds and parses the read command: memory bank, word offset and length, access password,
 * criteria index, plus an optional Param_AccessConfig group. Setters and FromString mark each
 * parameter present in a shared map. ToString writes the keyword, then the AccessConfig text if
 * one is attached, then each present parameter in a fixed order. The byte and number password
 * setters both funnel into the string setter, so the password's presence is marked in one place.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import com.zebra.rfid.ZIOTC_SDK.Param_AccessConfig;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads words of a tag memory bank.
 */
public class Command_Read extends Command {
    public static final String commandName = "read";

    /**
     * Public, and null until a caller assigns it or FromString builds one; while it is null,
     * ToString writes no access group.
     */
    public Param_AccessConfig AccessConfig;
    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    /**
     * Once marked present this must not be null, because ToString calls getEnumValue() on it.
     */
    private ENUM_MEMORY_BANK Bank;
    /**
     * Offset, Length and CriteriaIndex are signed 16-bit values written in decimal, so
     * setOffset((short) -1) sends " .offset -1".
     */
    private short Offset;
    private short Length;
    private String Password;
    private short CriteriaIndex;

    public Command_Read() {
        _paramPresentDict.put("Bank", false);
        _paramPresentDict.put("Offset", false);
        _paramPresentDict.put("Length", false);
        _paramPresentDict.put("Password", false);
        _paramPresentDict.put("CriteriaIndex", false);
    }

    public void setBank(ENUM_MEMORY_BANK value) {
        _paramPresentDict.put("Bank", true);
        this.Bank = value;
    }

    public ENUM_MEMORY_BANK getBank() {
        return Bank;
    }

    public void setOffset(short value) {
        _paramPresentDict.put("Offset", true);
        this.Offset = value;
    }

    public short getOffset() {
        return Offset;
    }

    public void setLength(short value) {
        _paramPresentDict.put("Length", true);
        this.Length = value;
    }

    public short getLength() {
        return Length;
    }

    public void setPassword(String value) {
        _paramPresentDict.put("Password", true);
        this.Password = value;
    }

    public void setPassword(byte[] value) {
        // Passes on the hex text that ByteArray.byteArrayTwoNibbleToHexString gives, so presence
        // is marked exactly as in the string setter.
        setPassword(ByteArray.byteArrayTwoNibbleToHexString(value));
    }

    public void setPassword(long value) {
        // Example: 255 gives "000000FF" and 0x12345678L gives "12345678". %08X pads to at least
        // eight upper-case hex digits but never cuts longer values, and a negative long prints as
        // sixteen digits.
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
        String[] nodes = commandText.split(",")[0].split("\\.");
        // A new Param_AccessConfig replaces any one already attached. It parses the whole
        // commandText, not only the part before the first comma that the other parameters use.
        AccessConfig = new Param_AccessConfig();
        AccessConfig.FromString(commandText);
        String value;
        value = ASCIIUtil.GetNodeValue(nodes, "Bank");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // ENUM_MEMORY_BANK.getEnum maps the reply text back to a bank value.
            Bank = ENUM_MEMORY_BANK.getEnum(value);
            _paramPresentDict.put("Bank", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "Offset");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // The parsed object is cast to Short and unboxed into the field; Length and
            // CriteriaIndex below go the same way.
            Offset = (Short) ASCIIUtil.ParseValueTypeFromString(value, "short", "");
            _paramPresentDict.put("Offset", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "Length");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            Length = (Short) ASCIIUtil.ParseValueTypeFromString(value, "short", "");
            _paramPresentDict.put("Length", true);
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
        StringBuilder command = new StringBuilder();
        command.append(commandName.toLowerCase(Locale.ENGLISH));
        if (AccessConfig != null) {
            // Appended with no separator of its own, so any spacing before its first parameter
            // comes from AccessConfig.ToString().
            command.append(AccessConfig.ToString());
        }
        if (_paramPresentDict.get("Bank")) {
            // Example: with no AccessConfig and no bank, setOffset((short) 2) and
            // setLength((short) 4) give "read .offset 2 .length 4".
            command.append(" .").append("Bank".toLowerCase(Locale.ENGLISH)).append(" ").append(Bank.getEnumValue());
        }
        if (_paramPresentDict.get("Offset")) {
            command.append(" .").append("Offset".toLowerCase(Locale.ENGLISH)).append(" ").append(Offset);
        }
        if (_paramPresentDict.get("Length")) {
            command.append(" .").append("Length".toLowerCase(Locale.ENGLISH)).append(" ").append(Length);
        }
        if (_paramPresentDict.get("Password")) {
            command.append(" .").append("Password".toLowerCase(Locale.ENGLISH)).append(" ").append(Password);
        }
        if (_paramPresentDict.get("CriteriaIndex")) {
            command.append(" .").append("CriteriaIndex".toLowerCase(Locale.ENGLISH)).append(" ").append(CriteriaIndex);
        }
        return command.toString();
    }

    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.NON_CONFIG;
    }
}
