/*
 * Maps MQTT QoS levels to their digit text and back; each constant's text is its own position, so
 * "0" to "2" resolve in the text loop and the position fallback never picks a different constant.
 */
package com.zebra.rfid.api3;

/**
 * MQTT quality of service of an endpoint topic.
 */
public enum ENUM_EP_QOS
{
   QOS0 ("0"),
   QOS1 ("1"),
   QOS2 ("2");
	private String enumValue;
	ENUM_EP_QOS(String enumVal)
	{
		enumValue = enumVal;
	}
	/**
	 * The constant whose text is given (case ignored) or whose position is given as a number; null
	 * when none matches.
	 */
	public static ENUM_EP_QOS getEnum(String strEnumVal)
	{
		for (ENUM_EP_QOS item : values())
		{
			if (item.enumValue.equalsIgnoreCase(strEnumVal))
				return item;
		}
		// A number gives the constant at that position.
		if (strEnumVal != null && strEnumVal.matches("\\d+") && Integer.parseInt(strEnumVal) < values().length)
			return values()[Integer.parseInt(strEnumVal)];
		// "3" and any non-digit text end here.
		return null;
	}
	public String getEnumValue()
	{
		return this.enumValue;
	}
}
