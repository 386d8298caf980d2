/*
 * Maps the four memory banks to the numbers 0 to 3 and their lower-case names, with lookup from
 * either form and -1 from getIntValue for anything unrecognised.
 */
package com.zebra.ASCII_SDK;

/**
 * Gen2 memory banks as the text protocol numbers them. getEnumValue() is the number the reader uses; getEnum reads
 * either that number or the text.
 */
public enum ENUM_MEMORY_BANK
{
   RESV (0, "reserved"),
   EPC (1, "epc"),
   TID (2, "tid"),
   USER (3, "user");
	private final int enumValue;
	private final String text;

	ENUM_MEMORY_BANK(int enumVal, String text)
	{
		this.enumValue = enumVal;
		this.text = text;
	}

	/**
	 * The constant whose text (case ignored) or number is given; null when none matches.
	 */
	public static ENUM_MEMORY_BANK getEnum(String strEnumVal)
	{
		if (strEnumVal == null)
			return null;
		String value = strEnumVal.trim();
		for (ENUM_MEMORY_BANK item : values())
		{
			// Names match ignoring case, so "TID", "tid" and "2" all give TID, and "Reserved"
			// gives RESV.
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
		ENUM_MEMORY_BANK item = getEnum(strEnumVal);
		// Null, "4" or any other unknown text gives -1.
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
