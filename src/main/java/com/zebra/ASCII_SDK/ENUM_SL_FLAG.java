/*
 * Maps the selection-flag values to constants by text or number; getEnum also accepts "1", which
 * has no constant of its own.
 */
package com.zebra.ASCII_SDK;

/**
 * Gen2 query Sel field as the text protocol numbers it: all tags (0 or 1), tags with SL deasserted (2), tags with SL asserted (3). getEnumValue() is the number the reader uses; getEnum reads
 * either that number or the text.
 */
public enum ENUM_SL_FLAG
{
   SL_ALL (0, "ALL"),
   SL_FLAG_DEASSERTED (2, "~SL"),
   SL_FLAG_ASSERTED (3, "SL");
	private final int enumValue;
	private final String text;

	ENUM_SL_FLAG(int enumVal, String text)
	{
		this.enumValue = enumVal;
		this.text = text;
	}

	/**
	 * The constant whose text (case ignored) or number is given; null when none matches.
	 */
	public static ENUM_SL_FLAG getEnum(String strEnumVal)
	{
		if (strEnumVal == null)
			return null;
		String value = strEnumVal.trim();
		for (ENUM_SL_FLAG item : values())
		{
			// Text matches ignoring case: "sl" gives SL_FLAG_ASSERTED, "~sl" SL_FLAG_DEASSERTED
			// and "all" SL_ALL.
			if (item.text.equalsIgnoreCase(value) || String.valueOf(item.enumValue).equals(value))
				return item;
		}
		// Reached only when nothing matched: "1" falls back to SL_ALL, so getIntValue("1") returns
		// 0, not 1.
		if ("1".equals(value))
			return SL_ALL;
		return null;
	}

	/**
	 * The number of the constant getEnum finds, or -1 when it finds none.
	 */
	public static int getIntValue(String strEnumVal)
	{
		ENUM_SL_FLAG item = getEnum(strEnumVal);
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
