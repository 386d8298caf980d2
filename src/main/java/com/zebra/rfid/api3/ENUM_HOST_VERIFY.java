/*
 * Maps host verification modes to their text and back; the text differs from the constant names,
 * so lookups take "peer" or "host", not "VERIFY_PEER".
 */
package com.zebra.rfid.api3;

/**
 * Host verification of an endpoint's TLS connection, as written after ".hostvfy".
 */
public enum ENUM_HOST_VERIFY
{
   NONE ("none"),
   VERIFY_PEER ("peer"),
   VERIFY_HOST ("host");
	private String enumValue;
	ENUM_HOST_VERIFY(String enumVal)
	{
		enumValue = enumVal;
	}
	/**
	 * The constant whose text is given (case ignored) or whose position is given as a number; null
	 * when none matches.
	 */
	public static ENUM_HOST_VERIFY getEnum(String strEnumVal)
	{
		for (ENUM_HOST_VERIFY item : values())
		{
			if (item.enumValue.equalsIgnoreCase(strEnumVal))
				return item;
		}
		// A number gives the constant at that position.
		if (strEnumVal != null && strEnumVal.matches("\\d+") && Integer.parseInt(strEnumVal) < values().length)
			return values()[Integer.parseInt(strEnumVal)];
		// Example: "Host" gives VERIFY_HOST by text and "2" gives it by position, while
		// "verify_host" or "3" reach this null.
		return null;
	}
	public String getEnumValue()
	{
		return this.enumValue;
	}
}
