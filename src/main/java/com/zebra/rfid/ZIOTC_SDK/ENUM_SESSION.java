/*
 * Maps each session between the reader's number and its text form, so input may use either one.
 */
package com.zebra.rfid.ZIOTC_SDK;

/**
 * Gen2 query sessions. getEnumValue() is the number the reader uses; getEnum reads
 * either that number or the text.
 */
public enum ENUM_SESSION
{
   SESSION_S0 (0, "S0"),
   SESSION_S1 (1, "S1"),
   SESSION_S2 (2, "S2"),
   SESSION_S3 (3, "S3");
	/**
	 * These are set once by the constructor, and getEnum compares input against both.
	 */
	private final int enumValue;
	private final String text;

	ENUM_SESSION(int enumVal, String text)
	{
		this.enumValue = enumVal;
		this.text = text;
	}

	/**
	 * The constant whose text (case ignored) or number is given; null when none matches.
	 */
	public static ENUM_SESSION getEnum(String strEnumVal)
	{
		if (strEnumVal == null)
			return null;
		// Trimming lets " s2 " match SESSION_S2, and blank input matches nothing, so it gives
		// null.
		String value = strEnumVal.trim();
		for (ENUM_SESSION item : values())
		{
			// The whole text is compared ignoring case, then the decimal number, so "s1" and "1"
			// both give SESSION_S1, but "01" gives null.
			if (item.text.equalsIgnoreCase(value) || String.valueOf(item.enumValue).equals(value))
				return item;
		}
		return null;
	}

	/**
	 * The number of the constant getEnum finds, or -1 when it finds none.
	 */
	public static int getIntValue(String strEnumVal)
	{
		ENUM_SESSION item = getEnum(strEnumVal);
		// -1 cannot be mistaken for a real value, because the real values run from 0 to 3.
		return item == null ? -1 : item.enumValue;
	}

	public int getEnumValue()
	{
		return this.enumValue;
	}

	public String getText()
	{
		return this.text;
	}
}
