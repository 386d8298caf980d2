/*
 * Maps the divide ratio text "8" or "64/3" to a constant and back. The values are strings because
 * 64/3 is a fraction, and getEnum returns null for any other text.
 */
package com.zebra.rfid.ZIOTC_SDK;

public enum ENUM_DEVIDE_RATIO
{
   DR_8 ("8"),
   DR_64_3 ("64/3"); 
	private String enumValue;  
	ENUM_DEVIDE_RATIO(String enumVal)  
	{  
		enumValue = enumVal;  
	}  
	public static ENUM_DEVIDE_RATIO getEnum(String strEnumVal)  
	{  
		String val = (String)ZIOTCUtil.ParseValueTypeFromString(strEnumVal, "String");  
		switch(val)  
		{  
			case "8":
				return DR_8;
			case "64/3":
				return DR_64_3;
			default:  
				return null;
		}
	}  
	public String getEnumValue()  
	{  
		return this.enumValue;  
	}
}
