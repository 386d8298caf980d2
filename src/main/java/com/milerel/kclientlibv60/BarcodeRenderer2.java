/*
 * Draws a barcode by turning each character of data into an eight-element pattern of narrow ('n')
 * and wide ('w') elements, then painting those elements left to right as alternating black and
 * white rectangles. The canvas, paint, origin, height and both module widths come from the base
 * class. drawPattern moves originX forward after each element, so consecutive characters sit side
 * by side and the caller must set originX before drawAll.
 */
package com.milerel.kclientlibv60;

import android.graphics.Color;
import android.graphics.Rect;

public class BarcodeRenderer2 extends BarcodeRenderer
{
	// Patterns start at module 0 (leftmost digit) and continue indexed by module index. "W" codes define large areas. Bool states alternate BLACK-WHITE-BLACK, etc.
	
	public BarcodeRenderer2() {
		encodingType = 0;
	}
	
	void drawAll() 
	{
		int index;
		for (index = 0; index < data.length(); ++index) {
			// Characters are handled strictly in order; an unknown character yields an empty
			// pattern and draws nothing.
			String pattern = patternFor(data.charAt(index));
			drawPattern(pattern);
		}
	}

	void drawPattern(String pattern)
	{
		int count = pattern.length(); // 8 for every known character
		int slice = 0;
		while (slice < count) {
			int width;
			if (pattern.charAt(slice) == 'n')
				width = moduleWidth;
			else
				width = wideModuleWidth;
			// Even positions are bars and odd positions are spaces. With eight elements the last
			// one is always white, which separates this character from the next one's first bar.
			int color = (((slice % 2) == 0) ? Color.BLACK : Color.WHITE);
			paint.setColor(color);
			Rect rect = new Rect(originX, originY, originX + width, originY + height);
			canvas.drawRect(rect, paint);
			// originX is shared base-class state and is left pointing just past the last element
			// drawn.
			originX += width;
			++slice;
		}
	}
	
	String patternFor(char code)
	{
		if (code == '0') {
			return "nnnnnwwn";
		}
		else if (code == '1') {
			return "nnnnwwnn";
		}
		else if (code == '2') {
			return "nnnwnnwn";
		}
		else if (code == '3') {
			return "wwnnnnnn";
		}
		else if (code == '4') {
			return "nnwnnwnn";
		}
		else if (code == '5') {
			return "wnnnnwnn";
		}
		else if (code == '6') {
			return "nwnnnnwn";
		}
		else if (code == '7') {
			return "nwnnwnnn";
		}
		else if (code == '8') {
			return "nwwnnnnn";
		}
		else if (code == '9') {
			return "wnnwnnnn";
		}
		else if (code == '-') {
			return "nnnwwnnn";
		}
		else if (code == '$') {
			return "nnwwnnnn";
		}
		else if (code == ':') {
			return "wnnnwnwn";
		}
		else if (code == '/') {
			return "wnwnnnwn";
		}
		else if (code == '.') {
			return "wnwnwnnn";
		}
		else if (code == '+') {
			return "nnwnwnwn";
		}
		else if (code == 'A') {
			return "nnwwnwnn";
		}
		else if (code == 'B') {
			return "nwnwnnwn";
		}
		else if (code == 'C') {
			return "nnnwnwwn";
		}
		else if (code == 'D') {
			return "nnnwwwnn";
		}
		// Any character not listed gets an empty pattern, so drawPattern's loop never runs and
		// originX does not move; the character is skipped silently.
		return "";
	}
}
