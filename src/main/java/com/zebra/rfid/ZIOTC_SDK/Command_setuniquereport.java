/*
 * Builds and parses the setuniquereport command, whose only parameters are the enable and disable
 * switches. FromString sets each switch from whether its token appears before the first comma.
 * ToString appends ".enable" or ".disable" only when that switch is both flagged present and true.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Command_setuniquereport extends Command
{
	public static final String commandName = "setuniquereport";

	private boolean enable;
	private boolean disable;
	/**
	 * Both keys are seeded false by the constructor, so the unboxing in ToString never meets a
	 * missing entry.
	 */
	private Map<String,Boolean> _paramPresentDict = new HashMap<String,Boolean>();
	public Command_setuniquereport()
	{
		_paramPresentDict.put("enable", false);
		_paramPresentDict.put("disable", false);
	}

	public void FromString(String commandText)
	{
		commandText = commandText.split(",")[0];     
		String commandArgs = commandText;     
		String[] tokens = commandArgs.split("\\.");
		// A missing token sets the value false but does not clear its flag, so a flag set earlier
		// stays set.
		if(ZIOTCUtil.IsNodePresent(tokens, "enable"))     
		{
       		_paramPresentDict.put("enable", true);     
			enable = true;     
		}     
		else
		{
       	enable = false;     
		}     
		if(ZIOTCUtil.IsNodePresent(tokens, "disable"))     
		{
       		_paramPresentDict.put("disable", true);     
			disable = true;     
		}     
		else
		{
       	disable = false;     
		}

	}
	public void FromJsonString(String jsonCommandText) {}

	public String ToString()
	{     
		String 	command = "";
		command += commandName.toLowerCase(Locale.ENGLISH);   
		// Both checks are needed. setenable(false) marks enable present yet emits nothing, while
		// both switches true give "setuniquereport .enable .disable".
		if((_paramPresentDict.get("enable")) && (enable == true))   
		{  
     	command += " " + ".enable".toLowerCase(Locale.ENGLISH);     
		}   
		if((_paramPresentDict.get("disable")) && (disable == true))   
		{  
     	command += " " + ".disable".toLowerCase(Locale.ENGLISH);     
		}		return command;
	}
	public String ToJsonString()
	{
		return null;
	}

	public String getCommand(){return null;} 
	public boolean getenable()   
	{     
		return enable;   
	}   public void setenable(boolean value)   
	{     
		_paramPresentDict.put("enable", true);     
		this.enable = value;   
	} 	 	 
	public boolean getdisable()   
	{     
		return disable;   
	}   public void setdisable(boolean value)   
	{     
		_paramPresentDict.put("disable", true);     
		this.disable = value;   
	} 	 		public COMMAND_TYPE getCommandType(){return COMMAND_TYPE.COMMAND_SETUNIQUEREPORT;}
	public String getCommandName(){return commandName;}
}
