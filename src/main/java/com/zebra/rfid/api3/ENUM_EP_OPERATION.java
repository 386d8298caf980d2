/*
 * Maps each endpoint operation to its lower-case text, which getEnumValue returns. getEnum accepts
 * that text in any case, or a digit string giving a position. Example: "Delete" and "2" both yield
 * DELETE, while "4" yields null because only four constants exist.
 */
package com.zebra.rfid.api3;

/**
 * Operations on an IoT endpoint configuration, as written after ".operation".
 */
public enum ENUM_EP_OPERATION
{
   NEW ("new"),
   UPDATE ("update"),
   DELETE ("delete"),
   ACTIVATE ("activate");
	private String enumValue;
	ENUM_EP_OPERATION(String enumVal)
	{
		enumValue = enumVal;
	}
	/**
	 * The constant whose text is given (case ignored) or whose position is given as a number; null
	 * when none matches.
	 */
	public static ENUM_EP_OPERATION getEnum(String strEnumVal)
	{
		for (ENUM_EP_OPERATION item : values())
		{
			// equalsIgnoreCase returns false for null, so a null input reaches the null check
			// below and ends in null.
			if (item.enumValue.equalsIgnoreCase(strEnumVal))
				return item;
		}
		// A number gives the constant at that position.
		if (strEnumVal != null && strEnumVal.matches("\\d+") && Integer.parseInt(strEnumVal) < values().length)
			return values()[Integer.parseInt(strEnumVal)];
		// Reached for text that matches no name, for null, and for positions 4 and up. A digit
		// string beyond the int range makes parseInt throw NumberFormatException before this
		// point.
		return null;
	}
	public String getEnumValue()
	{
		return this.enumValue;
	}
}
