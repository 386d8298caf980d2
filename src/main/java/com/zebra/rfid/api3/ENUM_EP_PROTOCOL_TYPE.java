/*
 * Maps each endpoint protocol to its lower-case text and back, trying a case-insensitive text
 * match first and then a declaration position.
 */
package com.zebra.rfid.api3;

/**
 * Transport protocol of an IoT endpoint, as written after ".protocol".
 */
public enum ENUM_EP_PROTOCOL_TYPE
{
   MQTT ("mqtt"),
   MQTTS ("mqtts"),
   HTTP ("http"),
   HTTPS ("https"),
   WS ("ws"),
   WSS ("wss");
	private String enumValue;
	ENUM_EP_PROTOCOL_TYPE(String enumVal)
	{
		enumValue = enumVal;
	}
	/**
	 * The constant whose text is given (case ignored) or whose position is given as a number; null
	 * when none matches.
	 */
	public static ENUM_EP_PROTOCOL_TYPE getEnum(String strEnumVal)
	{
		for (ENUM_EP_PROTOCOL_TYPE item : values())
		{
			// equalsIgnoreCase on null is false, so null skips every constant, then fails the null
			// check below and returns null.
			if (item.enumValue.equalsIgnoreCase(strEnumVal))
				return item;
		}
		// A number gives the constant at that position.
		if (strEnumVal != null && strEnumVal.matches("\\d+") && Integer.parseInt(strEnumVal) < values().length)
			return values()[Integer.parseInt(strEnumVal)];
		// Example: "MQTTS" matches by text; "3" matches no text and gives HTTPS at position 3; "6"
		// is past the last position and gets here.
		return null;
	}
	public String getEnumValue()
	{
		return this.enumValue;
	}
}
