/*
 * Draws interleaved two-of-five barcodes. initialize() in the base class pads the digits to an
 * even count and measures them. drawDigits then draws a four-element start pattern, one
 * ten-element pattern for each pair of digits, and a three-element end pattern. drawPattern turns
 * each 'n' or 'w' into a narrow or wide rectangle and advances originX. Bars are black and spaces
 * are white in turn, so the first element of every pattern is a bar. Text containing anything
 * other than digits gives pair numbers with no table entry, and those pairs draw nothing.
 */
package com.milerel.kclientlibv60;

import android.graphics.Rect;

// object used to draw two of five Barcodes
public class NarrowWideBarcodeRenderer extends BarcodeRenderer
{
	public NarrowWideBarcodeRenderer()
	{
		// Selects the pair-wise width calculation in initialize(), which must have run before
		// drawDigits so that paint, canvas and the bar widths exist.
		encodingType = 2;
	}

	// required by Interleaved Barcodes
	void drawDigits()
	{
		// write initial bars
		drawPattern("nnnn");

		// measure data as pairs
		for (int i = 0; i < data.length(); i += 2)
			drawPattern(getPattern(((int)data.charAt(i) -48) * 10 + ((int)data.charAt(i + 1) -48)));

		// write end bars
		drawPattern("wnn");
	}

	// used internally to draw a generated pattern
	void drawPattern(String pattern)
	{
		// process each element of pattern
		for (int i = 0; i < pattern.length(); i++)
		{
			// draw a narrow or wide width line based on the pattern string
			int width;

			// Any character other than 'n' is drawn wide.
			if (pattern.charAt(i) == 'n')
				width = moduleWidth;
			else
				width = wideModuleWidth;

			// draw in black and white in turn
			int color;

			// Even positions are bars and odd positions are spaces. Each pattern restarts at
			// black, and every pattern drawn has an even length except the end pattern.
			if ((i % 2) == 0)
				color = 0xFF000000;
			else
				color = 0xFFFFFFFF;

			// This overrides the colour initialize() set, so a two-of-five barcode is always black
			// on white.
			paint.setColor(color);

			// write rectangle to bitmap
			Rect destination = new Rect(originX, originY, originX + width, originY + height);
            canvas.drawRect(destination, paint);
            // Moves the cursor right by the width just drawn, so successive patterns follow on
            // without gaps.
            originX = originX + width;
		}
	}

	// returns actual pattern from n and w descriptor
	// these patterns are specific to the two of five type barcode
	String getPattern(int index)
	{
		// Stays empty for any number outside 0 to 99, so drawPattern draws nothing for such a
		// pair.
		String pattern = "";

		// The index is first digit * 10 + second digit. Characters at even positions encode the
		// first digit as bars, and characters at odd positions encode the second as spaces. For
		// 12, "wnnwnnnnww" gives bars w,n,n,n,w and spaces n,w,n,n,w. Each entry has six 'n' and
		// four 'w', which matches the 3 narrow + 2 wide per digit that initialize() measures.
		switch (index)
		{
		case 40: pattern = "nnnnwwnwwn"; break;
		case 41: pattern = "nwnnwnnnww"; break;
		case 42: pattern = "nnnwwnnnww"; break;
		case 43: pattern = "nwnwwnnnwn"; break;
		case 44: pattern = "nnnnwwnnww"; break;
		case 45: pattern = "nwnnwwnnwn"; break;
		case 46: pattern = "nnnwwwnnwn"; break;
		case 47: pattern = "nnnnwnnwww"; break;
		case 48: pattern = "nwnnwnnwwn"; break;
		case 49: pattern = "nnnwwnnwwn"; break;

		case 70: pattern = "nnnnnwwwwn"; break;
		case 71: pattern = "nwnnnnwnww"; break;
		case 72: pattern = "nnnwnnwnww"; break;
		case 73: pattern = "nwnwnnwnwn"; break;
		case 74: pattern = "nnnnnwwnww"; break;
		case 75: pattern = "nwnnnwwnwn"; break;
		case 76: pattern = "nnnwnwwnwn"; break;
		case 77: pattern = "nnnnnnwwww"; break;
		case 78: pattern = "nwnnnnwwwn"; break;
		case 79: pattern = "nnnwnnwwwn"; break;

		case 90: pattern = "nnwnnwwwnn"; break;
		case 91: pattern = "nwwnnnwnnw"; break;
		case 92: pattern = "nnwwnnwnnw"; break;
		case 93: pattern = "nwwwnnwnnn"; break;
		case 94: pattern = "nnwnnwwnnw"; break;
		case 95: pattern = "nwwnnwwnnn"; break;
		case 96: pattern = "nnwwnwwnnn"; break;
		case 97: pattern = "nnwnnnwwnw"; break;
		case 98: pattern = "nwwnnnwwnn"; break;
		case 99: pattern = "nnwwnnwwnn"; break;

		case 60: pattern = "nnwnwwnwnn"; break;
		case 61: pattern = "nwwnwnnnnw"; break;
		case 62: pattern = "nnwwwnnnnw"; break;
		case 63: pattern = "nwwwwnnnnn"; break;
		case 64: pattern = "nnwnwwnnnw"; break;
		case 65: pattern = "nwwnwwnnnn"; break;
		case 66: pattern = "nnwwwwnnnn"; break;
		case 67: pattern = "nnwnwnnwnw"; break;
		case 68: pattern = "nwwnwnnwnn"; break;
		case 69: pattern = "nnwwwnnwnn"; break;

		case 80: pattern = "wnnnnwwwnn"; break;
		case 81: pattern = "wwnnnnwnnw"; break;
		case 82: pattern = "wnnwnnwnnw"; break;
		case 83: pattern = "wwnwnnwnnn"; break;
		case 84: pattern = "wnnnnwwnnw"; break;
		case 85: pattern = "wwnnnwwnnn"; break;
		case 86: pattern = "wnnwnwwnnn"; break;
		case 87: pattern = "wnnnnnwwnw"; break;
		case 88: pattern = "wwnnnnwwnn"; break;
		case 89: pattern = "wnnwnnwwnn"; break;

		case 30: pattern = "wnwnnwnwnn"; break;
		case 31: pattern = "wwwnnnnnnw"; break;
		case 32: pattern = "wnwwnnnnnw"; break;
		case 33: pattern = "wwwwnnnnnn"; break;
		case 34: pattern = "wnwnnwnnnw"; break;
		case 35: pattern = "wwwnnwnnnn"; break;
		case 36: pattern = "wnwwnwnnnn"; break;
		case 37: pattern = "wnwnnnnwnw"; break;
		case 38: pattern = "wwwnnnnwnn"; break;
		case 39: pattern = "wnwwnnnwnn"; break;

		case 10: pattern = "wnnnnwnwwn"; break;
		case 11: pattern = "wwnnnnnnww"; break;
		case 12: pattern = "wnnwnnnnww"; break;
		case 13: pattern = "wwnwnnnnwn"; break;
		case 14: pattern = "wnnnnwnnww"; break;
		case 15: pattern = "wwnnnwnnwn"; break;
		case 16: pattern = "wnnwnwnnwn"; break;
		case 17: pattern = "wnnnnnnwww"; break;
		case 18: pattern = "wwnnnnnwwn"; break;
		case 19: pattern = "wnnwnnnwwn"; break;

		case 20: pattern = "nnwnnwnwwn"; break;
		case 21: pattern = "nwwnnnnnww"; break;
		case 22: pattern = "nnwwnnnnww"; break;
		case 23: pattern = "nwwwnnnnwn"; break;
		case 24: pattern = "nnwnnwnnww"; break;
		case 25: pattern = "nwwnnwnnwn"; break;
		case 26: pattern = "nnwwnwnnwn"; break;
		case 27: pattern = "nnwnnnnwww"; break;
		case 28: pattern = "nwwnnnnwwn"; break;
		case 29: pattern = "nnwwnnnwwn"; break;

		case 50: pattern = "wnnnwwnwnn"; break;
		case 51: pattern = "wwnnwnnnnw"; break;
		case 52: pattern = "wnnwwnnnnw"; break;
		case 53: pattern = "wwnwwnnnnn"; break;
		case 54: pattern = "wnnnwwnnnw"; break;
		case 55: pattern = "wwnnwwnnnn"; break;
		case 56: pattern = "wnnwwwnnnn"; break;
		case 57: pattern = "wnnnwnnwnw"; break;
		case 58: pattern = "wwnnwnnwnn"; break;
		case 59: pattern = "wnnwwnnwnn"; break;

		case 0: pattern = "nnnnwwwwnn"; break;
		case 1: pattern = "nwnnwnwnnw"; break;
		case 2: pattern = "nnnwwnwnnw"; break;
		case 3: pattern = "nwnwwnwnnn"; break;
		case 4: pattern = "nnnnwwwnnw"; break;
		case 5: pattern = "nwnnwwwnnn"; break;
		case 6: pattern = "nnnwwwwnnn"; break;
		case 7: pattern = "nnnnwnwwnw"; break;
		case 8: pattern = "nwnnwnwwnn"; break;
		case 9: pattern = "nnnwwnwwnn"; break;
		}

		return pattern;
	}

}
