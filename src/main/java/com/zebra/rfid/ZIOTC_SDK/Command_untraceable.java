/*
 * Holds the untraceable command and converts it between text and fields. FromString gives the full
 * text to fresh ReportConfig, AccessConfig and UntraceableConfig objects, then reads Password and
 * CriteriaIndex from the dot-separated tokens before the first comma. ToString writes the command
 * name, then each non-null config object in that order. It then writes each of the two values
 * whose flag in _paramPresentDict is set.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Command_untraceable extends Command
{
	public static final String commandName = "untraceable";

	private long Password;  
	public Param_ReportConfig ReportConfig;  
	public Param_AccessConfig AccessConfig;  
	public Param_UntraceableConfig UntraceableConfig;  
	private short CriteriaIndex;
	/**
	 * Both keys are seeded false in the constructor because ToString unboxes them. Setters and
	 * successful parses flip them to true, and nothing sets them back to false.
	 */
	private Map<String,Boolean> _paramPresentDict = new HashMap<String,Boolean>();
	public Command_untraceable()
	{
		_paramPresentDict.put("Password", false);  
		_paramPresentDict.put("CriteriaIndex", false);

	}
	public void FromString(String commandText)
	{
		String[] tokens = commandText.split(",")[0].split("\\.");
		ReportConfig = new Param_ReportConfig();     
		ReportConfig.FromString(commandText);
		AccessConfig = new Param_AccessConfig();     
		AccessConfig.FromString(commandText);
		UntraceableConfig = new Param_UntraceableConfig();     
		UntraceableConfig.FromString(commandText);
		String paramitemText;
		paramitemText = ZIOTCUtil.GetNodeValue(tokens, "Password");     
		// Blank or absent values are skipped without touching the field or its flag, so reusing an
		// instance keeps the earlier Password or CriteriaIndex.
		if (!ZIOTCUtil.isNullOrBlank(paramitemText))     
		{  
			Password = (long)ZIOTCUtil.ParseValueTypeFromString(paramitemText, "long", "Hex");      
			_paramPresentDict.put("Password" , true);     
		}
		paramitemText = ZIOTCUtil.GetNodeValue(tokens, "CriteriaIndex");     
		if (!ZIOTCUtil.isNullOrBlank(paramitemText))     
		{  
			CriteriaIndex = (short)ZIOTCUtil.ParseValueTypeFromString(paramitemText, "short", "");      
			_paramPresentDict.put("CriteriaIndex" , true);     
		}
	}
	public void FromJsonString(String jsonCommandText) {}

	public String ToString()
	{     
		String 	command = "";
		command += commandName.toLowerCase(Locale.ENGLISH);   
		if(ReportConfig != null)
		{
			command += ReportConfig.ToString(); 
		}
		if(AccessConfig != null)
		{
			command += AccessConfig.ToString(); 
		}
		if(UntraceableConfig != null)
		{
			command += UntraceableConfig.ToString(); 
		}	
		if(_paramPresentDict.get("Password"))
		{
			command += " " + ".Password".toLowerCase(Locale.ENGLISH) + " ";  
			// Password is written as uppercase hex padded to two digits, so 10 becomes "0A".
			// CriteriaIndex below is written in decimal.
			command += String.format("%02X", Password); 
		}
		if(_paramPresentDict.get("CriteriaIndex"))
		{
			command += " " + ".CriteriaIndex".toLowerCase(Locale.ENGLISH) + " ";  
			command += CriteriaIndex;
		}		return command;
	}
	public String ToJsonString()
	{
		return null;
	}

	public String getCommand(){return null;}

	public long getPassword()
	{  
		return Password;  
	}  
	public void setPassword(long value)  
	{  
		_paramPresentDict.put("Password", true);  
		this.Password = value;  
	}
	public short getCriteriaIndex()
	{  
		return CriteriaIndex;  
	}  
	public void setCriteriaIndex(short value)  
	{  
		_paramPresentDict.put("CriteriaIndex", true);  
		this.CriteriaIndex = value;  
	}
	public COMMAND_TYPE getCommandType(){return COMMAND_TYPE.COMMAND_UNTRACEABLE;}
	public String getCommandName(){return commandName;}
}
