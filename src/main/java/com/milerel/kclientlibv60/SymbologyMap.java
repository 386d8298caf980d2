/*
 * Translates symbology codes between the library's numbering and each decoder's own numbering.
 * Each vendor pair is two parallel arrays searched in a straight line, so entry i of one matches
 * entry i of the other and the first match wins. A lookup that misses returns a marker that
 * depends on the direction (a negated value, 0 or -1), and callers must test for it.
 * scanServiceCodes is the same array object as honeywellCodes.
 */
package com.milerel.kclientlibv60;

/**
 * The library's barcode symbology codes and, one table per scanner vendor, the vendor's own codes
 * for them, as its documentation gives them, for the symbologies the drivers switch; a vendor code
 * without an entry gives the "unknown" answer its callers test for.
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

	/**
	 * Honeywell code identifiers (AIDC and DecodeManager), from the vendor's symbology chart. An
	 * identifier shared by several symbologies (d, D, c, E with their addenda and UPC-E1, f for IATA
	 * and industrial 2 of 5, j for Code 128 and ISBT 128) gives the first code listed.
	 */
	private static final char[] honeywellCodeIds = { 'd', 'D', 'c', 'E', 'b', 'e', 'm', 'a', 'g', 'j', 'i', 'h', 't',
			'V', 'q', 'r', 'I', 'R', 'y', '{', '}', 'w', 's', 'x', 'P', 'L', 'B', 'C', 'A', 'J', 'K', 'Q', '?', 'T', '=',
			'z', ',', 'f', '<', '.' };
	/**
	 * Parallel to honeywellCodeIds, index for index, with 40 entries each; fromCodeId('d') finds
	 * index 0 and returns 1, so an added identifier needs its code at the same index here.
	 */
	private static final int[] honeywellCodes = { 1, 2, 3, 4, 13, 15, 17, 19, 21, 23, 25, 26, 27, 30, 31, 33, 34, 36,
			37, 38, 39, 40, 41, 42, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 74, 76, 101, 103, 111 };

	/**
	 * Honeywell DecodeManager symbology ids (the SDK's SymbologyID constants), by library code; the
	 * addenda are switched through the EAN/UPC symbology configs, the three GS1 DataBar kinds share
	 * one id.
	 */
	private static final int[] decodeManagerCodes = { 74, 19, 26, 23, 13, 25, 40, 2, 1, 15, 42, 36, 33, 61, 41, 37, 38,
			39, 3, 4, 108, 35, 63, 64, 65, 101, 31, 66, 62, 67, 21, 70, 71, 103, 16, 17, 68, 69, 27, 102, 79, 34 };
	/**
	 * Parallel to decodeManagerCodes, with 42 entries each; 37, 38 and 39 all map to 18, so an id
	 * does not lead back to a single library code.
	 */
	private static final int[] decodeManagerIds = { 0, 1, 2, 3, 4, 6, 8, 9, 10, 11, 12, 13, 15, 16, 17, 18, 18, 18, 19,
			20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 38, 39, 40, 43, 44, 47 };

	/**
	 * Barcode types of the Unitech/Urovo scan service (non-SE engines): these engines report the
	 * Honeywell code identifier of the label as its type.
	 */
	private static final int[] scanServiceTypes = { 'd', 'D', 'c', 'E', 'b', 'e', 'm', 'a', 'g', 'j', 'i', 'h', 't', 'V',
			'q', 'r', 'I', 'R', 'y', '{', '}', 'w', 's', 'x', 'P', 'L', 'B', 'C', 'A', 'J', 'K', 'Q', '?', 'T', '=', 'z',
			',', 'f', '<', '.' };
	/**
	 * Refers to the same array as honeywellCodes rather than to a copy, so changing one changes
	 * both; its order must match scanServiceTypes, which lists the same identifiers as int values.
	 */
	private static final int[] scanServiceCodes = honeywellCodes;

	private SymbologyMap()
	{
	}

	/** True when code is among the first count entries of list. */
	static boolean containsCode(int[] list, int count, int code)
	{
		// Stops at count or at the array's end, whichever comes first, so a count larger than the
		// list does no harm.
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
		// Example: 35 is absent from scannerCodes, so it comes back as -35; -Math.abs keeps an
		// unknown negative input negative too, though an unknown 0 comes back as 0.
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
		// Negating marks the miss; an unknown type of 0 comes back as 0, not as a negative number.
		return -type;
	}
}
