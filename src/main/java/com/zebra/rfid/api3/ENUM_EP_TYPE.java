/*
 * Maps endpoint types to lower-case text and back, by case-insensitive text or by declaration
 * position.
 */
package com.zebra.rfid.api3;

/**
 * Kinds of IoT endpoint, as written after ".type".
 */
public enum ENUM_EP_TYPE
{
   AZURE ("azure"),
   AWS ("aws"),
   MQTT ("mqtt"),
   SOTI ("soti");
	private String enumValue;
	ENUM_EP_TYPE(String enumVal)
	{
		enumValue = enumVal;
	}
	/**
	 * The constant whose text is given (case ignored) or whose position is given as a number; null
	 * when none matches.
	 */
	public static ENUM_EP_TYPE getEnum(String strEnumVal)
	{
		for (ENUM_EP_TYPE item : values())
		{
			if (item.enumValue.equalsIgnoreCase(strEnumVal))
				return item;
		}
		// A number gives the constant at that position.
		if (strEnumVal != null && strEnumVal.matches("\\d+") && Integer.parseInt(strEnumVal) < values().length)
			return values()[Integer.parseInt(strEnumVal)];
		// Example: "AWS" matches aws; "2" matches no text and gives MQTT at position 2; "4" and
		// null return null.
		return null;
	}
	public String getEnumValue()
	{
		return this.enumValue;
	}
}
