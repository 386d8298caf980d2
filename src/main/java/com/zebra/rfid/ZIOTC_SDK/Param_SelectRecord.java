/*
 * Holds one select record's mask bank, start position, match length, hex pattern, action and
 * target, plus two truncate flags, and renders the set ones as dot-prefixed command parameters.
 * The setters, FromString on echoed command text and FromJson all mark a parameter present in
 * _paramPresentDict. ToString writes every present value parameter whatever its value, but a
 * truncate flag only when it is also true. An empty ToString result means nothing has been set.
 */
package com.zebra.rfid.ZIOTC_SDK;

import com.zebra.ASCII_SDK.ByteArray;
import com.zebra.ASCII_SDK.ENUM_ACTION;
import com.zebra.ASCII_SDK.ENUM_MEMORY_BANK;
import com.zebra.ASCII_SDK.ENUM_TARGET;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One Gen2 select record: the pattern to match in a memory bank, and the action on matching tags.
 */
public class Param_SelectRecord {
    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    /**
     * Value fields keep their defaults, null or 0, until set; only the present marks tell a
     * deliberately set 0 from an unset field.
     */
    private ENUM_MEMORY_BANK MaskBank;
    private short MaskStartPos;
    private short MatchLength;
    private byte[] MatchPattern;
    private ENUM_ACTION Action;
    private ENUM_TARGET Target;
    private boolean DoTruncate;
    private boolean NoTruncate;

    /**
     * Seeding every key keeps ToString's unboxing of get() from meeting null.
     */
    public Param_SelectRecord() {
        _paramPresentDict.put("MaskBank", false);
        _paramPresentDict.put("MaskStartPos", false);
        _paramPresentDict.put("MatchLength", false);
        _paramPresentDict.put("MatchPattern", false);
        _paramPresentDict.put("Action", false);
        _paramPresentDict.put("Target", false);
        _paramPresentDict.put("DoTruncate", false);
        _paramPresentDict.put("NoTruncate", false);
    }

    /**
     * A present MaskBank must be non-null by the time ToString runs, since it calls getEnumValue
     * on it; the same holds for Action and Target.
     */
    public void setMaskBank(ENUM_MEMORY_BANK value) {
        _paramPresentDict.put("MaskBank", true);
        this.MaskBank = value;
    }

    public ENUM_MEMORY_BANK getMaskBank() {
        return MaskBank;
    }

    public void setMaskStartPos(short value) {
        _paramPresentDict.put("MaskStartPos", true);
        this.MaskStartPos = value;
    }

    public short getMaskStartPos() {
        return MaskStartPos;
    }

    public void setMatchLength(short value) {
        _paramPresentDict.put("MatchLength", true);
        this.MatchLength = value;
    }

    public short getMatchLength() {
        return MatchLength;
    }

    /**
     * The array is stored as given, not copied, so later changes made by the caller show up in
     * ToString.
     */
    public void setMatchPattern(byte[] value) {
        _paramPresentDict.put("MatchPattern", true);
        this.MatchPattern = value;
    }

    public byte[] getMatchPattern() {
        return MatchPattern;
    }

    public void setAction(ENUM_ACTION value) {
        _paramPresentDict.put("Action", true);
        this.Action = value;
    }

    public ENUM_ACTION getAction() {
        return Action;
    }

    public void setTarget(ENUM_TARGET value) {
        _paramPresentDict.put("Target", true);
        this.Target = value;
    }

    public ENUM_TARGET getTarget() {
        return Target;
    }

    /**
     * DoTruncate and NoTruncate are separate flags; setting one never clears the other, and
     * ToString writes both when both are true.
     */
    public void setDoTruncate(boolean value) {
        _paramPresentDict.put("DoTruncate", true);
        this.DoTruncate = value;
    }

    public boolean getDoTruncate() {
        return DoTruncate;
    }

    public void setNoTruncate(boolean value) {
        _paramPresentDict.put("NoTruncate", true);
        this.NoTruncate = value;
    }

    public boolean getNoTruncate() {
        return NoTruncate;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        // Nodes are the dot-separated pieces before the first comma. For example, "x .maskstartpos
        // 32 .matchlength 16" gives "x ", "maskstartpos 32 " and "matchlength 16". Input made only
        // of commas leaves no element, and [0] then throws ArrayIndexOutOfBoundsException.
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        // Value parameters use GetNodeValue; a null or blank result leaves both the field and its
        // mark as they were.
        value = ZIOTCUtil.GetNodeValue(nodes, "MaskBank");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            MaskBank = ENUM_MEMORY_BANK.getEnum(value);
            _paramPresentDict.put("MaskBank", true);
        }
        value = ZIOTCUtil.GetNodeValue(nodes, "MaskStartPos");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            // The boxed result is cast to Short and unboxed into the primitive field; the cast
            // assumes "short" yields a Short.
            MaskStartPos = (Short) ZIOTCUtil.ParseValueTypeFromString(value, "short", "");
            _paramPresentDict.put("MaskStartPos", true);
        }
        value = ZIOTCUtil.GetNodeValue(nodes, "MatchLength");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            MatchLength = (Short) ZIOTCUtil.ParseValueTypeFromString(value, "short", "");
            _paramPresentDict.put("MatchLength", true);
        }
        value = ZIOTCUtil.GetNodeValue(nodes, "MatchPattern");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            // The pattern is read as hexadecimal, the same form that ToString writes back.
            MatchPattern = ByteArray.hexStringToByteArray(value);
            _paramPresentDict.put("MatchPattern", true);
        }
        value = ZIOTCUtil.GetNodeValue(nodes, "Action");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            Action = ENUM_ACTION.getEnum(value);
            _paramPresentDict.put("Action", true);
        }
        value = ZIOTCUtil.GetNodeValue(nodes, "Target");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            Target = ENUM_TARGET.getEnum(value);
            _paramPresentDict.put("Target", true);
        }
        // Truncate flags are only ever turned on here, never off.
        if (ZIOTCUtil.IsNodePresent(nodes, "DoTruncate")) {
            _paramPresentDict.put("DoTruncate", true);
            DoTruncate = true;
        }
        if (ZIOTCUtil.IsNodePresent(nodes, "NoTruncate")) {
            _paramPresentDict.put("NoTruncate", true);
            NoTruncate = true;
        }
    }

    /**
     * The command text: for each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        StringBuilder command = new StringBuilder();
        // A value parameter is written whenever it is marked present, so a MaskStartPos set to 0
        // still produces " .maskstartpos 0".
        if (_paramPresentDict.get("MaskBank")) {
            command.append(" .").append("MaskBank".toLowerCase(Locale.ENGLISH)).append(" ").append(MaskBank.getEnumValue());
        }
        if (_paramPresentDict.get("MaskStartPos")) {
            command.append(" .").append("MaskStartPos".toLowerCase(Locale.ENGLISH)).append(" ").append(MaskStartPos);
        }
        if (_paramPresentDict.get("MatchLength")) {
            command.append(" .").append("MatchLength".toLowerCase(Locale.ENGLISH)).append(" ").append(MatchLength);
        }
        if (_paramPresentDict.get("MatchPattern")) {
            command.append(" .").append("MatchPattern".toLowerCase(Locale.ENGLISH)).append(" ").append(ByteArray.byteArrayToHexString(MatchPattern));
        }
        if (_paramPresentDict.get("Action")) {
            command.append(" .").append("Action".toLowerCase(Locale.ENGLISH)).append(" ").append(Action.getEnumValue());
        }
        if (_paramPresentDict.get("Target")) {
            command.append(" .").append("Target".toLowerCase(Locale.ENGLISH)).append(" ").append(Target.getEnumValue());
        }
        // Flags need both the mark and a true value; setDoTruncate(false) writes nothing.
        if (_paramPresentDict.get("DoTruncate") && DoTruncate) {
            command.append(" .").append("DoTruncate".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("NoTruncate") && NoTruncate) {
            command.append(" .").append("NoTruncate".toLowerCase(Locale.ENGLISH));
        }
        return command.toString();
    }

    /**
     * Reads one record of a JSON select-record list: "maskBank", "maskStartPos", "matchLength",
     * "matchPattern" (hexadecimal), "action" and "target", each optional.
     */
    public static Param_SelectRecord FromJson(int index, org.json.JSONObject jsonObject) {
        // index is not read. Every key is optional, and the truncate flags are never set from
        // JSON, so they stay unmarked.
        Param_SelectRecord record = new Param_SelectRecord();
        if (jsonObject.has("maskBank")) {
            record.setMaskBank(ENUM_MEMORY_BANK.getEnum(jsonObject.optString("maskBank")));
        }
        if (jsonObject.has("maskStartPos")) {
            // optInt gives 0 for a value it can't read as a number, and the short cast keeps only
            // the low 16 bits, so 40000 becomes -25536.
            record.setMaskStartPos((short) jsonObject.optInt("maskStartPos"));
        }
        if (jsonObject.has("matchLength")) {
            record.setMatchLength((short) jsonObject.optInt("matchLength"));
        }
        if (jsonObject.has("matchPattern")) {
            // The pattern must be hexadecimal text; the parsed array is stored as the record's
            // MatchPattern.
            record.setMatchPattern(ByteArray.hexStringToByteArray(jsonObject.optString("matchPattern")));
        }
        if (jsonObject.has("action")) {
            record.setAction(ENUM_ACTION.getEnum(jsonObject.optString("action")));
        }
        if (jsonObject.has("target")) {
            record.setTarget(ENUM_TARGET.getEnum(jsonObject.optString("target")));
        }
        return record;
    }
}
