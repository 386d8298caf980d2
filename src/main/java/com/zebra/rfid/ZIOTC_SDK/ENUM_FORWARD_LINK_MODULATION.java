/*
 * Maps forward link modulation names to constants. Each stored value equals its constant's name,
 * so getEnumValue returns "PR_ASK", "SSB_ASK" or "DSB_ASK", and getEnum returns null for any other
 * parsed text.
 */
package com.zebra.rfid.ZIOTC_SDK;

public enum ENUM_FORWARD_LINK_MODULATION
{
   PR_ASK ("PR_ASK"),
   SSB_ASK ("SSB_ASK"), 
   DSB_ASK ("DSB_ASK"); 
	private String enumValue;  
	ENUM_FORWARD_LINK_MODULATION(String enumVal)  
	{  
		enumValue = enumVal;  
	}  
	public static ENUM_FORWARD_LINK_MODULATION getEnum(String strEnumVal)  
	{  
		String val = (String)ZIOTCUtil.ParseValueTypeFromString(strEnumVal, "String");  
		switch(val)  
		{  
			case "PR_ASK":
				return PR_ASK;
			case "SSB_ASK":
				return SSB_ASK;
			case "DSB_ASK":
				return DSB_ASK;
			default:  
				return null;
		}
	}  
	public String getEnumValue()  
	{  
		return this.enumValue;  
	}
}
