/*
 * Holds the readbuffer command and converts it between text and fields. FromString hands the whole
 * text to new ReportConfig and AccessConfig objects, then reads Password, wordptr, bitcount and
 * CriteriaIndex from the dot-separated tokens before the first comma. Each of those four values
 * has a flag in _paramPresentDict, set either by parsing or by its setter. ToString emits a value
 * only when its flag is true. The two config objects are emitted first, each only when it is not
 * null.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Command_readbuffer extends Command
{
	public static final String commandName = "readbuffer";

	private long Password;  
	public Param_ReportConfig ReportConfig;  
	public Param_AccessConfig AccessConfig;  
	private int wordptr;  
	private int bitcount;  
	private short CriteriaIndex;
	/**
	 * Every key that ToString reads is seeded false in the constructor. A missing key would give a
	 * null Boolean, and ToString would throw a NullPointerException when it unboxes it.
	 */
	private Map<String,Boolean> _paramPresentDict = new HashMap<String,Boolean>();
	public Command_readbuffer()
	{
		_paramPresentDict.put("Password", false);  
		_paramPresentDict.put("wordptr", false);  
		_paramPresentDict.put("bitcount", false);  
		_paramPresentDict.put("CriteriaIndex", false);

	}
	public void FromString(String commandText)
	{
		// The tokens come from the text before the first comma only, while the two config objects
		// below receive the full text.
		String[] tokens = commandText.split(",")[0].split("\\.");
		ReportConfig = new Param_ReportConfig();     
		ReportConfig.FromString(commandText);
		AccessConfig = new Param_AccessConfig();     
		AccessConfig.FromString(commandText);
		String paramitemText;
		paramitemText = ZIOTCUtil.GetNodeValue(tokens, "Password");     
		// An absent or blank value leaves both the field and its flag unchanged, so an instance
		// parsed twice keeps values from the earlier parse.
		if (!ZIOTCUtil.isNullOrBlank(paramitemText))     
		{  
			Password = (long)ZIOTCUtil.ParseValueTypeFromString(paramitemText, "long", "Hex");      
			_paramPresentDict.put("Password" , true);     
		}
		paramitemText = ZIOTCUtil.GetNodeValue(tokens, "wordptr");     
		if (!ZIOTCUtil.isNullOrBlank(paramitemText))     
		{  
			wordptr = (int)ZIOTCUtil.ParseValueTypeFromString(paramitemText, "int", "");      
			_paramPresentDict.put("wordptr" , true);     
		}
		paramitemText = ZIOTCUtil.GetNodeValue(tokens, "bitcount");     
		if (!ZIOTCUtil.isNullOrBlank(paramitemText))     
		{  
			bitcount = (int)ZIOTCUtil.ParseValueTypeFromString(paramitemText, "int", "");      
			_paramPresentDict.put("bitcount" , true);     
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
		if(_paramPresentDict.get("Password"))
		{
			command += " " + ".Password".toLowerCase(Locale.ENGLISH) + " ";  
			// Written as uppercase hex with at least two digits, so 5 gives "05" and 0x1A2B gives
			// "1A2B". The key is emitted as ".password".
			command += String.format("%02X", Password); 
		}
		if(_paramPresentDict.get("wordptr"))
		{
			command += " " + ".wordptr".toLowerCase(Locale.ENGLISH) + " ";  
			command += wordptr;
		}
		if(_paramPresentDict.get("bitcount"))
		{
			command += " " + ".bitcount".toLowerCase(Locale.ENGLISH) + " ";  
			command += bitcount;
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
	/**
	 * Setters mark the parameter present even for zero, so setwordptr(0) still makes ToString emit
	 * ".wordptr 0".
	 */
	public void setPassword(long value)  
	{  
		_paramPresentDict.put("Password", true);  
		this.Password = value;  
	}
	public int getwordptr()
	{  
		return wordptr;  
	}  
	public void setwordptr(int value)  
	{  
		_paramPresentDict.put("wordptr", true);  
		this.wordptr = value;  
	}
	public int getbitcount()
	{  
		return bitcount;  
	}  
	public void setbitcount(int value)  
	{  
		_paramPresentDict.put("bitcount", true);  
		this.bitcount = value;  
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
	public COMMAND_TYPE getCommandType(){return COMMAND_TYPE.COMMAND_READBUFFER;}
	public String getCommandName(){return commandName;}
}
