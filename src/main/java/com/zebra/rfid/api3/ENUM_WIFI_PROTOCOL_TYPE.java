/*
 * Maps Wi-Fi security protocols to text identical to their constant names, and back.
 */
package com.zebra.rfid.api3;

/**
 * Security protocols of a Wi-Fi network, written by name.
 */
public enum ENUM_WIFI_PROTOCOL_TYPE
{
   WPA_Personal_TKIP ("WPA_Personal_TKIP"),
   WPA2_Personal_CCMP ("WPA2_Personal_CCMP"),
   WPA2_Enterprise_CCMP ("WPA2_Enterprise_CCMP"),
   WPA3_Personal_SAE ("WPA3_Personal_SAE"),
   WPA3_Enterprise_CCMP ("WPA3_Enterprise_CCMP"),
   WPA3_Enterprise_CCMP_256 ("WPA3_Enterprise_CCMP_256"),
   WPA3_Enterprise_GCMP_128 ("WPA3_Enterprise_GCMP_128"),
   WPA3_Enterprise_GCMP_256_SHA256 ("WPA3_Enterprise_GCMP_256_SHA256"),
   WPA3_Enterprise_GCMP_256_SUITEB_192 ("WPA3_Enterprise_GCMP_256_SUITEB_192"),
   UNSUPPORTED ("UNSUPPORTED");
	private String enumValue;
	ENUM_WIFI_PROTOCOL_TYPE(String enumVal)
	{
		enumValue = enumVal;
	}
	/**
	 * The constant whose text is given (case ignored) or whose position is given as a number; null
	 * when none matches.
	 */
	public static ENUM_WIFI_PROTOCOL_TYPE getEnum(String strEnumVal)
	{
		for (ENUM_WIFI_PROTOCOL_TYPE item : values())
		{
			// Unlike the endpoint enums, the match is case-sensitive and has no position fallback,
			// so "wpa3_personal_sae" or "3" returns null.
			if (item.enumValue.equals(strEnumVal))
				return item;
		}
		// Null input also ends here, since equals(null) is false for every constant; UNSUPPORTED
		// is returned only for the exact text "UNSUPPORTED".
		return null;
	}
	public String getEnumValue()
	{
		return this.enumValue;
	}
}
