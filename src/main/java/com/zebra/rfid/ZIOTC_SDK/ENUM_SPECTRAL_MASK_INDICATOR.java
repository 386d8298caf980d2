/*
 * Maps each spectral mask indicator between the reader's number and its text form, so input may
 * use either one.
 */
package com.zebra.rfid.ZIOTC_SDK;

/**
 * Spectral mask indicator of a link profile. getEnumValue() is the number the reader uses; getEnum reads
 * either that number or the text.
 */
public enum ENUM_SPECTRAL_MASK_INDICATOR
{
   SMI_UNKNOWN (0, "UNKNOWN"),
   SMI_SI (1, "SI"),
   SMI_MI (2, "MI"),
   SMI_DI (3, "DI");
	/**
	 * These are set once by the constructor, and getEnum compares input against both.
	 */
	private final int enumValue;
	private final String text;

	ENUM_SPECTRAL_MASK_INDICATOR(int enumVal, String text)
	{
		this.enumValue = enumVal;
		this.text = text;
	}

	/**
	 * The constant whose text (case ignored) or number is given; null when none matches.
	 */
	public static ENUM_SPECTRAL_MASK_INDICATOR getEnum(String strEnumVal)
	{
		if (strEnumVal == null)
			return null;
		// Trimming lets " di " match SMI_DI, and blank input matches nothing, so it gives null.
		String value = strEnumVal.trim();
		for (ENUM_SPECTRAL_MASK_INDICATOR item : values())
		{
			// The whole text is compared ignoring case, then the decimal number, so "unknown" and
			// "0" both give SMI_UNKNOWN, but "00" gives null.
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
		ENUM_SPECTRAL_MASK_INDICATOR item = getEnum(strEnumVal);
		// -1 cannot be mistaken for a real value, because the real values run from 0 to 3, and 0
		// already stands for SMI_UNKNOWN.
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
