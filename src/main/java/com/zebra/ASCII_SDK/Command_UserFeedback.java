/*
 * Models the userfeedback command with one integer profile. A presence flag tracks it, so ToString
 * writes the profile only after setprofile or FromString has supplied it.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Command_UserFeedback extends Command {
    /**
     * Lowercased on output to "userfeedback".
     */
    public static final String commandName = "UserFeedback";

    private int profile;
    private Map<String, Boolean> _paramPresentDict = new HashMap<>();

    public Command_UserFeedback() {

        _paramPresentDict.put("profile", false);
    }

    @Override
    public void FromString(String lpszRespBuff) {

        String[] elements = lpszRespBuff.split(",");
        String result = elements[0];
        String[] nodes = result.split("\\.");
        String strVal = "";

        if (!ASCIIUtil.isNullOrBlank((strVal = ASCIIUtil.GetNodeValue(nodes, "profile")))) {

            // The parsed value is cast to Integer and unboxed into an int. Anything other than a
            // non-null Integer from ParseValueTypeFromString throws here and leaves the flag
            // false.
            this.profile = (Integer)ASCIIUtil.ParseValueTypeFromString(strVal, "int", "");
            _paramPresentDict.put("profile", true);
        }
    }

    @Override
    public String ToString() {

        StringBuilder sb_command_json = new StringBuilder();

        sb_command_json.append(commandName.toLowerCase(Locale.ENGLISH));

        String sep = " ";
        String paramName;

        // Unboxing the flag relies on the constructor having put "profile". Without that entry,
        // get returns null and this line throws.
        if (_paramPresentDict.get("profile")) {
            paramName = ".profile";
            CommandParamWriter.appendParam(paramName, Locale.ENGLISH, new StringBuilder(" "), sep, sb_command_json);
            sb_command_json.append(this.profile);
        }

        return sb_command_json.toString();
    }

    @Override
    public COMMAND_TYPE getCommandType() {

        return COMMAND_TYPE.COMMAND_USERFEEDBACK;
    }

	public int getprofile() {
		return this.profile;
	}

    public void setprofile(int profile) {

        _paramPresentDict.put("profile", true);
        this.profile = profile;
    }

}
