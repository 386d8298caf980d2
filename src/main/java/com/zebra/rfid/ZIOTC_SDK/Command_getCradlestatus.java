/*
 * Builds and parses the getcradlestatus command text. FromString sets cradleStatus from whether a
 * cradle token appears before the first comma. ToString always produces the fixed text
 * "getcradlestatus .cradle", whatever cradleStatus holds.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Command_getCradlestatus extends Command
{
	public static final String commandName = "getcradlestatus";
	private boolean cradleStatus;
	private Map<String,Boolean> _paramPresentDict = new HashMap<String,Boolean>();

	public void FromString(String commandText)
	{
		// Only the text before the first comma is searched, and it is split on dots, so
		// "getcradlestatus .cradle" yields the tokens "getcradlestatus " and "cradle".
		commandText = commandText.split(",")[0];     
		String[] tokens = commandText.split("\\.");
		if(ZIOTCUtil.IsNodePresent(tokens, "cradle"))     
		{
       	cradleStatus = true;     
		}     
		else
		{
       	cradleStatus = false;     
		}

	}
	public void FromJsonString(String jsonCommandText) {}

	public String ToString()
	{     
		String 	command = "";
		command += commandName.toLowerCase(Locale.ENGLISH);   
		command += " " + ".cradle".toLowerCase(Locale.ENGLISH);		return command;
	}
	public String ToJsonString()
	{
		return null;
	}

	public String getCommand(){return null;}
	public boolean getCradlestatus(){return cradleStatus;}
	public COMMAND_TYPE getCommandType(){return COMMAND_TYPE.CRADLE_STATUS;}
	public String getCommandName(){return commandName;}
}
