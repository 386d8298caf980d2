/*
 * Builds the blockpermalock command text and reads it back from an echoed reply. Setters store
 * values and mark them in _paramPresentDict. ToString writes the keyword, any AccessConfig text
 * and then the marked parameters in a fixed order. The mask travels as one hex digit per byte, and
 * DoLock is a value-less flag. FromString restores values and marks from the part before the first
 * comma, and AccessConfig from the whole reply.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import com.zebra.rfid.ZIOTC_SDK.Param_AccessConfig;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Permanently locks (or reads the lock state of) blocks of a tag memory bank.
 */
public class Command_BlockPermaLock extends Command {
    public static final String commandName = "blockpermalock";

    /**
     * Optional access settings written right after the keyword; FromString always replaces it with
     * a new instance.
     */
    public Param_AccessConfig AccessConfig;
    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    private ENUM_MEMORY_BANK Bank;
    private short BlockPtr;
    private short BlockRange;
    private byte[] BlockMask;
    private boolean DoLock;
    private String Password;
    private short CriteriaIndex;

    /**
     * Seeding is required because ToString unboxes every lookup; a missing key would yield null
     * there.
     */
    public Command_BlockPermaLock() {
        _paramPresentDict.put("Bank", false);
        _paramPresentDict.put("BlockPtr", false);
        _paramPresentDict.put("BlockRange", false);
        _paramPresentDict.put("BlockMask", false);
        _paramPresentDict.put("DoLock", false);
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

    public void setBlockPtr(short value) {
        _paramPresentDict.put("BlockPtr", true);
        this.BlockPtr = value;
    }

    public short getBlockPtr() {
        return BlockPtr;
    }

    public void setBlockRange(short value) {
        _paramPresentDict.put("BlockRange", true);
        this.BlockRange = value;
    }

    public short getBlockRange() {
        return BlockRange;
    }

    /**
     * The array is stored as given, not copied, so later changes by the caller show up in
     * ToString.
     */
    public void setBlockMask(byte[] value) {
        _paramPresentDict.put("BlockMask", true);
        this.BlockMask = value;
    }

    public byte[] getBlockMask() {
        return BlockMask;
    }

    /**
     * setDoLock(false) still marks the key, but ToString omits the flag, so false and unset send
     * the same text.
     */
    public void setDoLock(boolean value) {
        _paramPresentDict.put("DoLock", true);
        this.DoLock = value;
    }

    public boolean getDoLock() {
        return DoLock;
    }

    public void setPassword(String value) {
        _paramPresentDict.put("Password", true);
        this.Password = value;
    }

    public void setPassword(byte[] value) {
        // Converts the array to hex text and stores it through the String setter, marking it
        // present.
        setPassword(ByteArray.byteArrayTwoNibbleToHexString(value));
    }

    public void setPassword(long value) {
        // Pads to at least eight upper-case hex digits, so 0xAB becomes "000000AB".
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
        AccessConfig = new Param_AccessConfig();
        // Reads the whole reply, unlike the named parameters below.
        AccessConfig.FromString(commandText);
        String value;
        value = ASCIIUtil.GetNodeValue(nodes, "Bank");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            Bank = ENUM_MEMORY_BANK.getEnum(value);
            _paramPresentDict.put("Bank", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "BlockPtr");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // Decimal parse; "3" gives 3, and "70000" wraps to 4464 as a short.
            BlockPtr = (Short) ASCIIUtil.ParseValueTypeFromString(value, "short", "");
            _paramPresentDict.put("BlockPtr", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "BlockRange");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            BlockRange = (Short) ASCIIUtil.ParseValueTypeFromString(value, "short", "");
            _paramPresentDict.put("BlockRange", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "BlockMask");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // Stored one nibble per byte, the form ToString writes back: "F0" becomes {0x0F,
            // 0x00}, which is written again as "F0".
            BlockMask = ByteArray.hexStringToByteArray(value);
            _paramPresentDict.put("BlockMask", true);
        }
        // The flag needs no value, so even a bare ".dolock" sets it true; a missing node leaves
        // the earlier value, so a reply never clears it.
        if (ASCIIUtil.IsNodePresent(nodes, "DoLock")) {
            _paramPresentDict.put("DoLock", true);
            DoLock = true;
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
            command.append(AccessConfig.ToString());
        }
        // Bank is written through getEnumValue, not through the constant's name.
        if (_paramPresentDict.get("Bank")) {
            command.append(" .").append("Bank".toLowerCase(Locale.ENGLISH)).append(" ").append(Bank.getEnumValue());
        }
        if (_paramPresentDict.get("BlockPtr")) {
            command.append(" .").append("BlockPtr".toLowerCase(Locale.ENGLISH)).append(" ").append(BlockPtr);
        }
        if (_paramPresentDict.get("BlockRange")) {
            command.append(" .").append("BlockRange".toLowerCase(Locale.ENGLISH)).append(" ").append(BlockRange);
        }
        if (_paramPresentDict.get("BlockMask")) {
            // byteArrayToHexString expects one nibble per byte, as FromString stores it; {0x0F,
            // 0x00} is written as "F0".
            command.append(" .").append("BlockMask".toLowerCase(Locale.ENGLISH)).append(" ").append(ByteArray.byteArrayToHexString(BlockMask));
        }
        // Written only when marked and true, as " .dolock" with no value, for example
        // "blockpermalock .blockptr 0 .blockrange 1 .blockmask F0 .dolock".
        if (_paramPresentDict.get("DoLock") && DoLock) {
            command.append(" .").append("DoLock".toLowerCase(Locale.ENGLISH));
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
        // NON_CONFIG, like the other access commands here.
        return COMMAND_TYPE.NON_CONFIG;
    }
}
