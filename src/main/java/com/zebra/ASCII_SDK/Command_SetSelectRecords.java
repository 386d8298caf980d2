/*
 * Combines a list of select-record groups with two optional values, GroupID and the NoExec flag.
 * ToString writes the keyword, then each non-null group's text, then " .groupid n" and " .noexec"
 * when marked, in that order. FromString rebuilds the list as one group and reads the two values
 * from the reply.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import com.zebra.rfid.ZIOTC_SDK.Param_SelectRecord;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Sets the select records (pre-filters) of a group.
 */
public class Command_SetSelectRecords extends Command {
    public static final String commandName = "setselectrecords";

    /**
     * Public; it may be null or hold null entries, and ToString skips both.
     */
    public Param_SelectRecord[] SelectRecord;
    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    private short GroupID;
    /**
     * NoExec is written as a bare " .noexec" only when it is marked and true. It is parsed as true
     * whenever its node is present.
     */
    private boolean NoExec;

    public Command_SetSelectRecords() {
        _paramPresentDict.put("GroupID", false);
        _paramPresentDict.put("NoExec", false);
    }

    public void setGroupID(short value) {
        _paramPresentDict.put("GroupID", true);
        this.GroupID = value;
    }

    public short getGroupID() {
        return GroupID;
    }

    public void setNoExec(boolean value) {
        _paramPresentDict.put("NoExec", true);
        this.NoExec = value;
    }

    public boolean getNoExec() {
        return NoExec;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        String[] nodes = commandText.split(",")[0].split("\\.");
        // The list is always replaced by exactly one group, which parses the whole reply text,
        // commas included. GroupID and NoExec below use only the nodes before the first comma.
        SelectRecord = new Param_SelectRecord[]{new Param_SelectRecord()};
        SelectRecord[0].FromString(commandText);
        String value;
        value = ASCIIUtil.GetNodeValue(nodes, "GroupID");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            GroupID = (Short) ASCIIUtil.ParseValueTypeFromString(value, "short", "");
            _paramPresentDict.put("GroupID", true);
        }
        if (ASCIIUtil.IsNodePresent(nodes, "NoExec")) {
            _paramPresentDict.put("NoExec", true);
            NoExec = true;
        }
    }

    /**
     * The command text: the keyword, the attached parameter groups, then each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        StringBuilder command = new StringBuilder();
        command.append(commandName.toLowerCase(Locale.ENGLISH));
        if (SelectRecord != null) {
            for (Param_SelectRecord item : SelectRecord) {
                if (item != null) {
                    command.append(item.ToString());
                }
            }
        }
        // Example: one group plus setGroupID(2) and setNoExec(true) give "setselectrecords", then
        // the group's text, then " .groupid 2 .noexec".
        if (_paramPresentDict.get("GroupID")) {
            command.append(" .").append("GroupID".toLowerCase(Locale.ENGLISH)).append(" ").append(GroupID);
        }
        if (_paramPresentDict.get("NoExec") && NoExec) {
            command.append(" .").append("NoExec".toLowerCase(Locale.ENGLISH));
        }
        return command.toString();
    }

    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.COMMAND_SETSELECTRECORDS;
    }
}
