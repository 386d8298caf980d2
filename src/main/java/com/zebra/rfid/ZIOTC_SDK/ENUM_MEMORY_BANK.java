/*
 * Maps lowercase memory bank names to constants and back. Only RESV differs from its constant
 * name: its text is "reserved", so getEnum matches "reserved" and returns null for "resv".
 */
package com.zebra.rfid.ZIOTC_SDK;

public enum ENUM_MEMORY_BANK
{
   EPC ("epc"),
   TID ("tid"), 
   USER ("user"), 
   RESV ("reserved"); 
	private String enumValue;  
	ENUM_MEMORY_BANK(String enumVal)  
	{  
		enumValue = enumVal;  
	}  
	public static ENUM_MEMORY_BANK getEnum(String strEnumVal)  
	{  
		String val = (String)ZIOTCUtil.ParseValueTypeFromString(strEnumVal, "String");  
		switch(val)  
		{  
			case "epc":
				return EPC;
			case "tid":
				return TID;
			case "user":
				return USER;
			case "reserved":
				return RESV;
			default:  
				return null;
		}
	}  
	public String getEnumValue()  
	{  
		return this.enumValue;  
	}
}
