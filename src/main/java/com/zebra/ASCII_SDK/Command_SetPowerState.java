/*
 * Models the setpowerstate command with a single integer state, which is written out only once it
 * has been set or parsed from a reply.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Command_SetPowerState extends Command {
    /**
     * Written lowercased, so ToString begins with "setpowerstate".
     */
    public static final String commandName = "SetPowerState";

    private int state;
    private Map<String, Boolean> _paramPresentDict = new HashMap<>();

    public Command_SetPowerState() {

        _paramPresentDict.put("state", false);
    }

    @Override
    public void FromString(String lpszRespBuff) {

        String[] elements = lpszRespBuff.split(",");
        String result = elements[0];
        String[] nodes = result.split("\\.");
        String strVal = "";

        if (!ASCIIUtil.isNullOrBlank((strVal = ASCIIUtil.GetNodeValue(nodes, "state")))) {

            // The parsed value is cast to Integer and unboxed into an int. Anything other than a
            // non-null Integer from ParseValueTypeFromString throws here, before the flag is set.
            this.state = (Integer)ASCIIUtil.ParseValueTypeFromString(strVal, "int", "");
            _paramPresentDict.put("state", true);
        }
    }

    @Override
    public String ToString() {

        StringBuilder sb_command_json = new StringBuilder();

        sb_command_json.append(commandName.toLowerCase(Locale.ENGLISH));

        String sep = " ";
        String paramName;

        if (_paramPresentDict.get("state")) {
            paramName = ".state";
            CommandParamWriter.appendParam(paramName, Locale.ENGLISH, new StringBuilder(" "), sep, sb_command_json);
            sb_command_json.append(this.state);
        }

        return sb_command_json.toString();
    }

    @Override
    public COMMAND_TYPE getCommandType() {

        return COMMAND_TYPE.NON_CONFIG;
    }

	public int getstate() {
		return this.state;
	}

    /**
     * Always marks state present, since an int cannot be null, so setstate(0) still puts the state
     * parameter in the output.
     */
    public void setstate(int state) {

        _paramPresentDict.put("state", true);
        this.state = state;
    }

}
