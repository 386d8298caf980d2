/*
 * Maps the eight select actions to the numbers 0 to 7 and back. getEnum compares a trimmed input
 * with each constant's text and number and returns the first match; getIntValue wraps it, giving
 * -1 for no match.
 */
package com.zebra.ASCII_SDK;

/**
 * Gen2 select actions, numbered as in the Select command: what matching and non-matching tags do. getEnumValue() is the number the reader uses; getEnum reads
 * either that number or the text.
 */
public enum ENUM_ACTION
{
   INV_A_NOT_INV_B_OR_ASRT_SL_NOT_DSRT_SL (0, "0"),
   INV_A_OR_ASRT_SL (1, "1"),
   NOT_INV_B_OR_NOT_DSRT_SL (2, "2"),
   INV_A2BB2A_NOT_INV_A_OR_NEG_SL_NOT_ASRT_SL (3, "3"),
   INV_B_NOT_INV_A_OR_DSRT_SL_NOT_ASRT_SL (4, "4"),
   INV_B_OR_DSRT_SL (5, "5"),
   NOT_INV_A_OR_NOT_ASRT_SL (6, "6"),
   NOT_INV_A2BB2A_OR_NOT_NEG_SL (7, "7");
	private final int enumValue;
	private final String text;

	ENUM_ACTION(int enumVal, String text)
	{
		this.enumValue = enumVal;
		this.text = text;
	}

	/**
	 * The constant whose text (case ignored) or number is given; null when none matches.
	 */
	public static ENUM_ACTION getEnum(String strEnumVal)
	{
		if (strEnumVal == null)
			return null;
		// Trimming lets " 4 " match; an empty or blank string matches nothing and yields null.
		String value = strEnumVal.trim();
		for (ENUM_ACTION item : values())
		{
			// Here text and number are the same digits, so either test finds the constant: "5"
			// gives INV_B_OR_DSRT_SL.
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
		ENUM_ACTION item = getEnum(strEnumVal);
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
