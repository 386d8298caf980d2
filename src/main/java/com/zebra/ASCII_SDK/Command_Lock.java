/*
 * Builds and parses the lock command, which sets ENUM_ACCESS_PERMISSIONS values for the kill and
 * access passwords and for the EPC, TID and user memory banks, plus an optional Password and
 * CriteriaIndex. An optional Param_AccessConfig group is written right after the keyword. Each
 * present parameter follows in a fixed order: killpwd, accesspwd, epcmem, tidmem, usermem,
 * password, criteriaindex. Permissions travel as getEnumValue text and are read back with
 * ENUM_ACCESS_PERMISSIONS.getEnum. Setters and FromString both mark entries in _paramPresentDict,
 * and those marks alone decide what ToString writes.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import com.zebra.rfid.ZIOTC_SDK.ENUM_ACCESS_PERMISSIONS;
import com.zebra.rfid.ZIOTC_SDK.Param_AccessConfig;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Sets the lock permissions of a tag's passwords and memory banks.
 */
public class Command_Lock extends Command {
    public static final String commandName = "lock";

    /**
     * AccessConfig stays null unless it is assigned directly or rebuilt by FromString; while it is
     * null, no group is written.
     */
    public Param_AccessConfig AccessConfig;
    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    /**
     * The five permission fields are independent: setting one marks only its own key present. A
     * lock can therefore change a single bank; for example, setUserMem alone gives "lock .usermem
     * <value>".
     */
    private ENUM_ACCESS_PERMISSIONS KillPwd;
    private ENUM_ACCESS_PERMISSIONS AccessPwd;
    private ENUM_ACCESS_PERMISSIONS EpcMem;
    private ENUM_ACCESS_PERMISSIONS TidMem;
    private ENUM_ACCESS_PERMISSIONS UserMem;
    /**
     * Password is stored as hex text. The byte[] and long overloads below convert and then call
     * the string setter, so all three mark Password present.
     */
    private String Password;
    private short CriteriaIndex;

    public Command_Lock() {
        _paramPresentDict.put("KillPwd", false);
        _paramPresentDict.put("AccessPwd", false);
        _paramPresentDict.put("EpcMem", false);
        _paramPresentDict.put("TidMem", false);
        _paramPresentDict.put("UserMem", false);
        _paramPresentDict.put("Password", false);
        _paramPresentDict.put("CriteriaIndex", false);
    }

    public void setKillPwd(ENUM_ACCESS_PERMISSIONS value) {
        _paramPresentDict.put("KillPwd", true);
        this.KillPwd = value;
    }

    public ENUM_ACCESS_PERMISSIONS getKillPwd() {
        return KillPwd;
    }

    public void setAccessPwd(ENUM_ACCESS_PERMISSIONS value) {
        _paramPresentDict.put("AccessPwd", true);
        this.AccessPwd = value;
    }

    public ENUM_ACCESS_PERMISSIONS getAccessPwd() {
        return AccessPwd;
    }

    public void setEpcMem(ENUM_ACCESS_PERMISSIONS value) {
        _paramPresentDict.put("EpcMem", true);
        this.EpcMem = value;
    }

    public ENUM_ACCESS_PERMISSIONS getEpcMem() {
        return EpcMem;
    }

    public void setTidMem(ENUM_ACCESS_PERMISSIONS value) {
        _paramPresentDict.put("TidMem", true);
        this.TidMem = value;
    }

    public ENUM_ACCESS_PERMISSIONS getTidMem() {
        return TidMem;
    }

    public void setUserMem(ENUM_ACCESS_PERMISSIONS value) {
        _paramPresentDict.put("UserMem", true);
        this.UserMem = value;
    }

    public ENUM_ACCESS_PERMISSIONS getUserMem() {
        return UserMem;
    }

    public void setPassword(String value) {
        _paramPresentDict.put("Password", true);
        this.Password = value;
    }

    /**
     * The array is turned into a hex String by ByteArray.byteArrayTwoNibbleToHexString before it
     * is stored, so later changes to the array do not affect the command.
     */
    public void setPassword(byte[] value) {
        setPassword(ByteArray.byteArrayTwoNibbleToHexString(value));
    }

    public void setPassword(long value) {
        // Formats as upper-case hex padded with leading zeros to eight digits, so 0xFF becomes
        // "000000FF". Values outside 0 to 0xFFFFFFFF give more than eight digits.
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
        // Only the text before the first comma is split into the nodes used for the parameters
        // below.
        String[] nodes = commandText.split(",")[0].split("\\.");
        // A fresh AccessConfig replaces any earlier one, and it reads the whole reply, including
        // the parts after commas.
        AccessConfig = new Param_AccessConfig();
        AccessConfig.FromString(commandText);
        String value;
        value = ASCIIUtil.GetNodeValue(nodes, "KillPwd");
        // A blank value leaves KillPwd and its present mark as they were; a non-blank value is
        // mapped through getEnum.
        if (!ASCIIUtil.isNullOrBlank(value)) {
            KillPwd = ENUM_ACCESS_PERMISSIONS.getEnum(value);
            _paramPresentDict.put("KillPwd", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "AccessPwd");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            AccessPwd = ENUM_ACCESS_PERMISSIONS.getEnum(value);
            _paramPresentDict.put("AccessPwd", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "EpcMem");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            EpcMem = ENUM_ACCESS_PERMISSIONS.getEnum(value);
            _paramPresentDict.put("EpcMem", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "TidMem");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            TidMem = ENUM_ACCESS_PERMISSIONS.getEnum(value);
            _paramPresentDict.put("TidMem", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "UserMem");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            UserMem = ENUM_ACCESS_PERMISSIONS.getEnum(value);
            _paramPresentDict.put("UserMem", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "Password");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            Password = value;
            _paramPresentDict.put("Password", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "CriteriaIndex");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // The cast expects ParseValueTypeFromString with type "short" to return a Short; a
            // result of any other type fails with ClassCastException.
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
        // The group's text goes straight after the keyword, and no separator is added here; any
        // spacing comes from Param_AccessConfig.ToString.
        if (AccessConfig != null) {
            command.append(AccessConfig.ToString());
        }
        if (_paramPresentDict.get("KillPwd")) {
            // Each permission is written as its getEnumValue text, which is the form getEnum reads
            // back in FromString.
            command.append(" .").append("KillPwd".toLowerCase(Locale.ENGLISH)).append(" ").append(KillPwd.getEnumValue());
        }
        if (_paramPresentDict.get("AccessPwd")) {
            command.append(" .").append("AccessPwd".toLowerCase(Locale.ENGLISH)).append(" ").append(AccessPwd.getEnumValue());
        }
        if (_paramPresentDict.get("EpcMem")) {
            command.append(" .").append("EpcMem".toLowerCase(Locale.ENGLISH)).append(" ").append(EpcMem.getEnumValue());
        }
        if (_paramPresentDict.get("TidMem")) {
            command.append(" .").append("TidMem".toLowerCase(Locale.ENGLISH)).append(" ").append(TidMem.getEnumValue());
        }
        if (_paramPresentDict.get("UserMem")) {
            command.append(" .").append("UserMem".toLowerCase(Locale.ENGLISH)).append(" ").append(UserMem.getEnumValue());
        }
        if (_paramPresentDict.get("Password")) {
            command.append(" .").append("Password".toLowerCase(Locale.ENGLISH)).append(" ").append(Password);
        }
        if (_paramPresentDict.get("CriteriaIndex")) {
            // Example: Password "12345678" and CriteriaIndex 2, with no group, give "lock
            // .password 12345678 .criteriaindex 2".
            command.append(" .").append("CriteriaIndex".toLowerCase(Locale.ENGLISH)).append(" ").append(CriteriaIndex);
        }
        return command.toString();
    }

    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.NON_CONFIG;
    }
}
