/*
 * Checks SymbologyMap's search limited by count and its mapping between scanner codes and the
 * library's own codes, including what each direction returns for an unknown code.
 */
package com.milerel.kclientlibv60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SymbologyMapTest
{
	@Test
	public void codeListsAndScannerCodes()
	{
		// only the first count entries are searched
		assertTrue(SymbologyMap.containsCode(new int[] { 4, 23, 1 }, 3, 1));
		// With count 2 only 4 and 23 are searched, so the 1 at index 2 is not found.
		assertFalse(SymbologyMap.containsCode(new int[] { 4, 23, 1 }, 2, 1));
		// ScannerDriver's decoder: known codes pass unchanged both ways, unknown ones do not
		assertEquals(41, SymbologyMap.fromScannerCode(41));
		assertEquals(-99, SymbologyMap.fromScannerCode(99));
		assertEquals(0, SymbologyMap.toScannerCode(99));
	}
}
