/*
 * Maps beeper volume numbers to constants. getEnum parses the text as an int and returns HIGH_BEEP
 * for 0 through QUITE_BEEP for 3, and null otherwise. getEnumValue gives the number back.
 */
package com.zebra.rfid.ZIOTC_SDK;

public enum ENUM_BEEPER_VOLUME
{
   HIGH_BEEP (0),
   MEDIUM_BEE (1), 
   LOW_BEEP (2), 
   QUITE_BEEP (3); 
	private int enumValue;  
	ENUM_BEEPER_VOLUME(int enumVal)  
	{  
		enumValue = enumVal;  
	}  
	public static ENUM_BEEPER_VOLUME getEnum(String strEnumVal)  
	{  
		int val = (int)ZIOTCUtil.ParseValueTypeFromString(strEnumVal, "int");  
		switch(val)  
		{  
			case 0:
				return HIGH_BEEP;
			case 1:
				return MEDIUM_BEE;
			case 2:
				return LOW_BEEP;
			case 3:
				return QUITE_BEEP;
			default:  
				return null;
		}
	}  
	public int getEnumValue()  
	{  
		return this.enumValue;  
	}
}
