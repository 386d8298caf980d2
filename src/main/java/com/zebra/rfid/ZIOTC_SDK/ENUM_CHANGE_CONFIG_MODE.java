/*
 * Maps the lowercase configuration change keywords, such as "saveconfig", to constants.
 * getEnumValue returns the keyword, and getEnum turns parsed text back into a constant.
 */
package com.zebra.rfid.ZIOTC_SDK;

public enum ENUM_CHANGE_CONFIG_MODE
{
   SAVE_CONFIG ("saveconfig"),
   SAVE_CUSOME_DEFAULTS ("savecustomdefaults"),
   RESTORE_CUSOME_DEFAULTS ("restorecustomdefaults"),
   RESTORE_FACTORY_DEFAULTS ("restorefactorydefaults"); 
	private String enumValue;  
	ENUM_CHANGE_CONFIG_MODE(String enumVal)  
	{  
		enumValue = enumVal;  
	}  
	public static ENUM_CHANGE_CONFIG_MODE getEnum(String strEnumVal)  
	{  
		String val = (String)ZIOTCUtil.ParseValueTypeFromString(strEnumVal, "String");  
		// The switch matches only these exact lowercase spellings, so any other parsed text,
		// including "SaveConfig", returns null.
		switch(val)  
		{  
			case "saveconfig":
				return SAVE_CONFIG;
			case "savecustomdefaults":
				return SAVE_CUSOME_DEFAULTS;
			case "restorecustomdefaults":
				return RESTORE_CUSOME_DEFAULTS;
			case "restorefactorydefaults":
				return RESTORE_FACTORY_DEFAULTS;
			default:  
				return null;
		}
	}  
	public String getEnumValue()  
	{  
		return this.enumValue;  
	}
}
