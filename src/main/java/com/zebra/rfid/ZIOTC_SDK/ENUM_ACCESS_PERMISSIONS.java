/*
 * Maps access permission codes to constants and back. getEnum turns the parsed text "0" to "3", or
 * "x", into a constant, and getEnumValue returns that code. Any other text gives null.
 */
package com.zebra.rfid.ZIOTC_SDK;

public enum ENUM_ACCESS_PERMISSIONS
{
   //Always Accessible
   ACCESSIBLE ("0"),
   //Permalock Accessbile
   PERM_ACCESSIBLE ("1"), 
   //Secured Accessbile
   SECURED_ACCESSIBLE ("2"), 
   //Always Not Accessbile
   ALWAYS_NOT_ACCESSIBLE ("3"), 
   //Unknow
   UNKNOWN ("x"); 
	/**
	 * Stored as a String because one code, "x", is not a number.
	 */
	private String enumValue;  
	ENUM_ACCESS_PERMISSIONS(String enumVal)  
	{  
		enumValue = enumVal;  
	}  
	public static ENUM_ACCESS_PERMISSIONS getEnum(String strEnumVal)  
	{  
		String val = (String)ZIOTCUtil.ParseValueTypeFromString(strEnumVal, "String");  
		switch(val)  
		{  
			case "0":
				return ACCESSIBLE;
			case "1":
				return PERM_ACCESSIBLE;
			case "2":
				return SECURED_ACCESSIBLE;
			case "3":
				return ALWAYS_NOT_ACCESSIBLE;
			case "x":
				return UNKNOWN;
			default:  
				return null;
		}
	}  
	public String getEnumValue()  
	{  
		return this.enumValue;  
	}
}
