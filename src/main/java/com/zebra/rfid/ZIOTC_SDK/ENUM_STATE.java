/*
 * Maps each target state between the reader's number and its text form, so input may use either
 * one.
 */
package com.zebra.rfid.ZIOTC_SDK;

/**
 * Gen2 query target (inventoried flag) states. getEnumValue() is the number the reader uses; getEnum reads
 * either that number or the text.
 */
public enum ENUM_STATE
{
   STATE_A (0, "A"),
   STATE_B (1, "B"),
   STATE_AB (2, "AB");
	/**
	 * These are set once by the constructor, and getEnum compares input against both.
	 */
	private final int enumValue;
	private final String text;

	ENUM_STATE(int enumVal, String text)
	{
		this.enumValue = enumVal;
		this.text = text;
	}

	/**
	 * The constant whose text (case ignored) or number is given; null when none matches.
	 */
	public static ENUM_STATE getEnum(String strEnumVal)
	{
		if (strEnumVal == null)
			return null;
		// Trimming lets " ab " match STATE_AB, and blank input matches nothing, so it gives null.
		String value = strEnumVal.trim();
		for (ENUM_STATE item : values())
		{
			// The comparison uses the whole string, so "A" gives STATE_A and never STATE_AB, while
			// "2" gives STATE_AB.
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
		ENUM_STATE item = getEnum(strEnumVal);
		// -1 cannot be mistaken for a real value, because the real values run from 0 to 2.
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
