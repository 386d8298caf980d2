/*
 * Maps each trigger function between the reader's number and its text form, so input may use
 * either one.
 */
package com.zebra.rfid.ZIOTC_SDK;

/**
 * Which function a trigger is mapped to. getEnumValue() is the number the reader uses; getEnum reads
 * either that number or the text.
 */
public enum ENUM_TRIGGER_TYPE
{
   TRIGGER_RFID (0, "rfid"),
   TRIGGER_SCAN (1, "scan"),
   TRIGGER_DUAL (2, "dual");
	/**
	 * These are set once by the constructor, and getEnum compares input against both.
	 */
	private final int enumValue;
	private final String text;

	ENUM_TRIGGER_TYPE(int enumVal, String text)
	{
		this.enumValue = enumVal;
		this.text = text;
	}

	/**
	 * The constant whose text (case ignored) or number is given; null when none matches.
	 */
	public static ENUM_TRIGGER_TYPE getEnum(String strEnumVal)
	{
		if (strEnumVal == null)
			return null;
		// Trimming lets " scan " match TRIGGER_SCAN, and blank input matches nothing, so it gives
		// null.
		String value = strEnumVal.trim();
		for (ENUM_TRIGGER_TYPE item : values())
		{
			// The whole text is compared ignoring case, then the decimal number, so "Dual" and "2"
			// both give TRIGGER_DUAL, but "02" gives null.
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
		ENUM_TRIGGER_TYPE item = getEnum(strEnumVal);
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
