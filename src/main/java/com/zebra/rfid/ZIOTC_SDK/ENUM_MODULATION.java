/*
 * Maps each modulation between the reader's number and its text form, so input may use either one.
 */
package com.zebra.rfid.ZIOTC_SDK;

/**
 * Tag-to-reader modulation of a link profile. getEnumValue() is the number the reader uses; getEnum reads
 * either that number or the text.
 */
public enum ENUM_MODULATION
{
   MV_FM0 (0, "FM0"),
   MV_2 (1, "M2"),
   MV_4 (2, "M4"),
   MV_8 (3, "M8");
	/**
	 * These are set once by the constructor, and getEnum compares input against both.
	 */
	private final int enumValue;
	private final String text;

	ENUM_MODULATION(int enumVal, String text)
	{
		this.enumValue = enumVal;
		this.text = text;
	}

	/**
	 * The constant whose text (case ignored) or number is given; null when none matches.
	 */
	public static ENUM_MODULATION getEnum(String strEnumVal)
	{
		if (strEnumVal == null)
			return null;
		// Trimming lets " m4 " match MV_4, and blank input matches nothing, so it gives null.
		String value = strEnumVal.trim();
		for (ENUM_MODULATION item : values())
		{
			// The whole text is compared first, then the decimal number, so "m4" and "2" both give
			// MV_4 but "02" gives null.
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
		ENUM_MODULATION item = getEnum(strEnumVal);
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
