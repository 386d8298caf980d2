/*
 * Represents the getcradlestatus query. Its text form is fixed, and parsing a reply reduces it to
 * whether a cradle node is present.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Command_getCradlestatus extends Command {
    public static final String commandName = "getcradlestatus";

    private boolean cradleStatus;
    private Map<String, Boolean> _paramPresentDict = new HashMap<>();

    public Command_getCradlestatus() {

    }

    @Override
    public void FromString(String lpszRespBuff) {

        String[] elements = lpszRespBuff.split(",");
        String result = elements[0];
        String[] nodes = result.split("\\.");
        // True only when "cradle" is one of the period-separated nodes before the first comma.
        // Each call overwrites the earlier result.
        if(ASCIIUtil.IsNodePresent(nodes, "cradle")) {
            cradleStatus = true;
        } else {
            cradleStatus = false;
        }
    }

    /**
     * Ignores all state and always yields "getcradlestatus .cradle": the lowercased name, then the
     * space separator, then the already-lowercase ".cradle".
     */
    @Override
    public String ToString() {

        StringBuilder sb_command_json = new StringBuilder();
        sb_command_json.append(commandName.toLowerCase(Locale.ENGLISH));
        StringBuilder sb_param_list = new StringBuilder();
        String sep = " ";
        String paramName;
        paramName = ".cradle";
        paramName = paramName.toLowerCase(Locale.ENGLISH);
        sb_param_list.append(sep);
        sb_param_list.append(paramName);

        return sb_command_json.toString()+sb_param_list;
    }

    @Override
    public COMMAND_TYPE getCommandType() {

        return COMMAND_TYPE.CRADLE_STATUS;
    }

	/**
	 * False until FromString has run.
	 */
	public boolean getCradlestatus() {
		return this.cradleStatus;
	}

}
