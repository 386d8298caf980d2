package com.milerel.kclientlibv60;

/**
 * The library's barcode symbology codes and, one table per scanner vendor, the vendor's own codes
 * for them. A table holds only the values the drivers themselves show; a vendor code without an
 * entry gives the "unknown" answer its callers test for.
 */
final class SymbologyMap
{
	/** Every library symbology code that some driver reads or switches. */
	static final int[] codes = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 15, 16, 17, 19, 21, 22, 23, 25, 26, 27, 30,
			31, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 46, 47, 48, 49, 50, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64,
			65, 66, 67, 68, 69, 70, 71, 73, 74, 75, 76, 79, 80, 101, 102, 103, 105, 106, 107, 108, 109, 110, 111, 112,
			113 };

	/**
	 * Decoder SDK of ScannerDriver: it reports and takes the library's own codes, for the symbologies
	 * its settings cover.
	 */
	private static final int[] scannerCodes = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 15, 16, 17, 19, 21, 22, 23,
			25, 26, 27, 30, 31, 33, 34, 36, 37, 38, 39, 40, 41, 42, 46, 47, 48, 49, 50, 54, 55, 56, 57, 58, 59, 61, 62,
			63, 64, 65, 66, 67, 70, 74, 75, 76, 80 };

	/** Honeywell code identifiers (AIDC and DecodeManager): the drivers show none. */
	private static final char[] honeywellCodeIds = {};
	private static final int[] honeywellCodes = {};

	/** Honeywell DecodeManager symbology ids, by library code: the driver shows none. */
	private static final int[] decodeManagerCodes = {};
	private static final int[] decodeManagerIds = {};

	/** Barcode types of the Unitech/Urovo scan service (non-SE engines): the drivers show none. */
	private static final int[] scanServiceTypes = {};
	private static final int[] scanServiceCodes = {};

	private SymbologyMap()
	{
	}

	/** True when code is among the first count entries of list. */
	static boolean containsCode(int[] list, int count, int code)
	{
		for (int i = 0; i < count && i < list.length; i++)
		{
			if (list[i] == code)
			{
				return true;
			}
		}
		return false;
	}

	/** ScannerDriver's code to the library code; codes it does not know come back negated. */
	static int fromScannerCode(int scannerCode)
	{
		return containsCode(scannerCodes, scannerCodes.length, scannerCode) ? scannerCode : -Math.abs(scannerCode);
	}

	/** The library code to ScannerDriver's code; 0 when its settings have no such symbology. */
	static int toScannerCode(int code)
	{
		return containsCode(scannerCodes, scannerCodes.length, code) ? code : 0;
	}

	/** A Honeywell code identifier to the library code; 0 when unknown. */
	static int fromCodeId(char codeId)
	{
		for (int i = 0; i < honeywellCodeIds.length; i++)
		{
			if (honeywellCodeIds[i] == codeId)
			{
				return honeywellCodes[i];
			}
		}
		return 0;
	}

	/** The library code to a DecodeManager symbology id; -1 when the decoder has none. */
	static int toNativeId(int code)
	{
		for (int i = 0; i < decodeManagerCodes.length; i++)
		{
			if (decodeManagerCodes[i] == code)
			{
				return decodeManagerIds[i];
			}
		}
		return -1;
	}

	/** A scan-service barcode type to the library code; types without a code come back negated. */
	static int toSymbologyCode(int type)
	{
		for (int i = 0; i < scanServiceTypes.length; i++)
		{
			if (scanServiceTypes[i] == type)
			{
				return scanServiceCodes[i];
			}
		}
		return -type;
	}
}
