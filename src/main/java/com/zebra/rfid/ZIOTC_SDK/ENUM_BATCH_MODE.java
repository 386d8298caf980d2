/*
 * Maps batch mode numbers 0 to 2 to DISABLE, AUTO and ENABLE. getEnum parses the text as an int
 * and returns null for any other number, such as 3.
 */
package com.zebra.rfid.ZIOTC_SDK;

public enum ENUM_BATCH_MODE
{
   DISABLE (0),
   AUTO (1), 
   ENABLE (2); 
	private int enumValue;  
	ENUM_BATCH_MODE(int enumVal)  
	{  
		enumValue = enumVal;  
	}  
	public static ENUM_BATCH_MODE getEnum(String strEnumVal)  
	{  
		int val = (int)ZIOTCUtil.ParseValueTypeFromString(strEnumVal, "int");  
		switch(val)  
		{  
			case 0:
				return DISABLE;
			case 1:
				return AUTO;
			case 2:
				return ENABLE;
			default:  
				return null;
		}
	}  
	public int getEnumValue()  
	{  
		return this.enumValue;  
	}
}
