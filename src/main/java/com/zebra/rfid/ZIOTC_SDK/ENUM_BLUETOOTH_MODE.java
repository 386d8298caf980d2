/*
 * Maps the Bluetooth mode number to CDC or HID mode, and back through getEnumValue.
 */
package com.zebra.rfid.ZIOTC_SDK;

public enum ENUM_BLUETOOTH_MODE
{
   //CDC Mode
   BLUETOOTH_CDCMODE (0),
   //HID Mode
   BLUETOOTH_HIDMODE (1); 
	private int enumValue;  
	ENUM_BLUETOOTH_MODE(int enumVal)  
	{  
		enumValue = enumVal;  
	}  
	/**
	 * getEnum maps 0, 1 and 3. Any other number returns null.
	 */
	public static ENUM_BLUETOOTH_MODE getEnum(String strEnumVal)  
	{  
		int val = (int)ZIOTCUtil.ParseValueTypeFromString(strEnumVal, "int");  
		switch(val)  
		{  
			case 0:
				return BLUETOOTH_CDCMODE;
			case 1:
			// Because 3 shares the HID case, the mapping does not round-trip there: a parsed 3
			// yields BLUETOOTH_HIDMODE, whose getEnumValue is 1.
			case 3:
				return BLUETOOTH_HIDMODE;
			default:  
				return null;
		}
	}  
	public int getEnumValue()  
	{  
		return this.enumValue;  
	}
}
