/*
 * Draws Code 93 barcodes on a canvas. Each character of the data maps to one or two symbol values,
 * each value maps to a bar/space pattern, and the patterns are painted left to right as vertical
 * lines. drawBarcode runs the sequence: the start symbol, the data symbols, two check symbols from
 * drawCheckDigits, then the stop symbol. Every drawPattern call advances the shared originX, so
 * that call order is what lays the symbols side by side. measureWidth counts the same symbols with
 * the same encodeChar mapping without drawing, so its count matches what drawBarcode emits.
 */
package com.milerel.kclientlibv60;

import pelbero.scanner.IntHolder;

public class Code93Barcode extends BarcodeRenderer {
	// Maps an ASCII character to its Code 93 symbol and, for full-ASCII characters, the following symbol (-1 if none)
	static void encodeChar(int symbol, IntHolder code, IntHolder symbolCode) {
		// Values 0–9 stand for digits, 10–35 for A–Z and 36–42 for '-', '.', space, '$', '/', '+',
		// '%' in that order. Values 43–46 only ever appear first in a pair, as prefixes. For
		// example 'A' (65) yields 10 with no second value, while 'a' (97) yields 46 then 10. Both
		// drawBarcode and drawCheckDigits call this, so a change here alters the drawn bars and
		// the check symbols together.
		switch (symbol) {
		case 0:
			code.value = 44;
			symbolCode.value = 30;
			break;
		// Control characters 1–26 use prefix 43 followed by their code point plus 9, so 1 gives 10
		// and 26 gives 35. Characters 27–31 switch to prefix 44 with 10–14.
		case 1:
			code.value = 43;
			symbolCode.value = 10;
			break;
		case 2:
			code.value = 43;
			symbolCode.value = 11;
			break;
		case 3:
			code.value = 43;
			symbolCode.value = 12;
			break;
		case 4:
			code.value = 43;
			symbolCode.value = 13;
			break;
		case 5:
			code.value = 43;
			symbolCode.value = 14;
			break;
		case 6:
			code.value = 43;
			symbolCode.value = 15;
			break;
		case 7:
			code.value = 43;
			symbolCode.value = 16;
			break;
		case 8:
			code.value = 43;
			symbolCode.value = 17;
			break;
		case 9:
			code.value = 43;
			symbolCode.value = 18;
			break;
		case 10:
			code.value = 43;
			symbolCode.value = 19;
			break;
		case 11:
			code.value = 43;
			symbolCode.value = 20;
			break;
		case 12:
			code.value = 43;
			symbolCode.value = 21;
			break;
		case 13:
			code.value = 43;
			symbolCode.value = 22;
			break;
		case 14:
			code.value = 43;
			symbolCode.value = 23;
			break;
		case 15:
			code.value = 43;
			symbolCode.value = 24;
			break;
		case 16:
			code.value = 43;
			symbolCode.value = 25;
			break;
		case 17:
			code.value = 43;
			symbolCode.value = 26;
			break;
		case 18:
			code.value = 43;
			symbolCode.value = 27;
			break;
		case 19:
			code.value = 43;
			symbolCode.value = 28;
			break;
		case 20:
			code.value = 43;
			symbolCode.value = 29;
			break;
		case 21:
			code.value = 43;
			symbolCode.value = 30;
			break;
		case 22:
			code.value = 43;
			symbolCode.value = 31;
			break;
		case 23:
			code.value = 43;
			symbolCode.value = 32;
			break;
		case 24:
			code.value = 43;
			symbolCode.value = 33;
			break;
		case 25:
			code.value = 43;
			symbolCode.value = 34;
			break;
		case 26:
			code.value = 43;
			symbolCode.value = 35;
			break;
		case 27:
			code.value = 44;
			symbolCode.value = 10;
			break;
		case 28:
			code.value = 44;
			symbolCode.value = 11;
			break;
		case 29:
			code.value = 44;
			symbolCode.value = 12;
			break;
		case 30:
			code.value = 44;
			symbolCode.value = 13;
			break;
		case 31:
			code.value = 44;
			symbolCode.value = 14;
			break;
		// Characters with a direct symbol set the second value to -1, which makes callers emit a
		// single symbol. These are space, '$', '%', '+', '-', '.', '/', the digits and the
		// capitals.
		case 32:
			code.value = 38;
			symbolCode.value = -1;
			break;
		case 33:
			code.value = 45;
			symbolCode.value = 10;
			break;
		case 34:
			code.value = 45;
			symbolCode.value = 11;
			break;
		case 35:
			code.value = 45;
			symbolCode.value = 12;
			break;
		case 36:
			code.value = 39;
			symbolCode.value = -1;
			break;
		case 37:
			code.value = 42;
			symbolCode.value = -1;
			break;
		case 38:
			code.value = 45;
			symbolCode.value = 15;
			break;
		case 39:
			code.value = 45;
			symbolCode.value = 16;
			break;
		case 40:
			code.value = 45;
			symbolCode.value = 17;
			break;
		case 41:
			code.value = 45;
			symbolCode.value = 18;
			break;
		case 42:
			code.value = 45;
			symbolCode.value = 19;
			break;
		case 43:
			code.value = 41;
			symbolCode.value = -1;
			break;
		case 44:
			code.value = 45;
			symbolCode.value = 21;
			break;
		case 45:
			code.value = 36;
			symbolCode.value = -1;
			break;
		case 46:
			code.value = 37;
			symbolCode.value = -1;
			break;
		case 47:
			code.value = 40;
			symbolCode.value = -1;
			break;
		case 48:
			code.value = 0;
			symbolCode.value = -1;
			break;
		case 49:
			code.value = 1;
			symbolCode.value = -1;
			break;
		case 50:
			code.value = 2;
			symbolCode.value = -1;
			break;
		case 51:
			code.value = 3;
			symbolCode.value = -1;
			break;
		case 52:
			code.value = 4;
			symbolCode.value = -1;
			break;
		case 53:
			code.value = 5;
			symbolCode.value = -1;
			break;
		case 54:
			code.value = 6;
			symbolCode.value = -1;
			break;
		case 55:
			code.value = 7;
			symbolCode.value = -1;
			break;
		case 56:
			code.value = 8;
			symbolCode.value = -1;
			break;
		case 57:
			code.value = 9;
			symbolCode.value = -1;
			break;
		case 58:
			code.value = 45;
			symbolCode.value = 35;
			break;
		case 59:
			code.value = 44;
			symbolCode.value = 15;
			break;
		case 60:
			code.value = 44;
			symbolCode.value = 16;
			break;
		case 61:
			code.value = 44;
			symbolCode.value = 17;
			break;
		case 62:
			code.value = 44;
			symbolCode.value = 18;
			break;
		case 63:
			code.value = 44;
			symbolCode.value = 19;
			break;
		case 64:
			code.value = 44;
			symbolCode.value = 31;
			break;
		case 65:
			code.value = 10;
			symbolCode.value = -1;
			break;
		case 66:
			code.value = 11;
			symbolCode.value = -1;
			break;
		case 67:
			code.value = 12;
			symbolCode.value = -1;
			break;
		case 68:
			code.value = 13;
			symbolCode.value = -1;
			break;
		case 69:
			code.value = 14;
			symbolCode.value = -1;
			break;
		case 70:
			code.value = 15;
			symbolCode.value = -1;
			break;
		case 71:
			code.value = 16;
			symbolCode.value = -1;
			break;
		case 72:
			code.value = 17;
			symbolCode.value = -1;
			break;
		case 73:
			code.value = 18;
			symbolCode.value = -1;
			break;
		case 74:
			code.value = 19;
			symbolCode.value = -1;
			break;
		case 75:
			code.value = 20;
			symbolCode.value = -1;
			break;
		case 76:
			code.value = 21;
			symbolCode.value = -1;
			break;
		case 77:
			code.value = 22;
			symbolCode.value = -1;
			break;
		case 78:
			code.value = 23;
			symbolCode.value = -1;
			break;
		case 79:
			code.value = 24;
			symbolCode.value = -1;
			break;
		case 80:
			code.value = 25;
			symbolCode.value = -1;
			break;
		case 81:
			code.value = 26;
			symbolCode.value = -1;
			break;
		case 82:
			code.value = 27;
			symbolCode.value = -1;
			break;
		case 83:
			code.value = 28;
			symbolCode.value = -1;
			break;
		case 84:
			code.value = 29;
			symbolCode.value = -1;
			break;
		case 85:
			code.value = 30;
			symbolCode.value = -1;
			break;
		case 86:
			code.value = 31;
			symbolCode.value = -1;
			break;
		case 87:
			code.value = 32;
			symbolCode.value = -1;
			break;
		case 88:
			code.value = 33;
			symbolCode.value = -1;
			break;
		case 89:
			code.value = 34;
			symbolCode.value = -1;
			break;
		case 90:
			code.value = 35;
			symbolCode.value = -1;
			break;
		case 91:
			code.value = 44;
			symbolCode.value = 20;
			break;
		case 92:
			code.value = 44;
			symbolCode.value = 21;
			break;
		case 93:
			code.value = 44;
			symbolCode.value = 22;
			break;
		case 94:
			code.value = 44;
			symbolCode.value = 23;
			break;
		case 95:
			code.value = 44;
			symbolCode.value = 24;
			break;
		case 96:
			code.value = 44;
			symbolCode.value = 32;
			break;
		// Lowercase letters map to prefix 46 plus the matching capital's value, so 'z' (122) gives
		// 46 then 35.
		case 97:
			code.value = 46;
			symbolCode.value = 10;
			break;
		case 98:
			code.value = 46;
			symbolCode.value = 11;
			break;
		case 99:
			code.value = 46;
			symbolCode.value = 12;
			break;
		case 100:
			code.value = 46;
			symbolCode.value = 13;
			break;
		case 101:
			code.value = 46;
			symbolCode.value = 14;
			break;
		case 102:
			code.value = 46;
			symbolCode.value = 15;
			break;
		case 103:
			code.value = 46;
			symbolCode.value = 16;
			break;
		case 104:
			code.value = 46;
			symbolCode.value = 17;
			break;
		case 105:
			code.value = 46;
			symbolCode.value = 18;
			break;
		case 106:
			code.value = 46;
			symbolCode.value = 19;
			break;
		case 107:
			code.value = 46;
			symbolCode.value = 20;
			break;
		case 108:
			code.value = 46;
			symbolCode.value = 21;
			break;
		case 109:
			code.value = 46;
			symbolCode.value = 22;
			break;
		case 110:
			code.value = 46;
			symbolCode.value = 23;
			break;
		case 111:
			code.value = 46;
			symbolCode.value = 24;
			break;
		case 112:
			code.value = 46;
			symbolCode.value = 25;
			break;
		case 113:
			code.value = 46;
			symbolCode.value = 26;
			break;
		case 114:
			code.value = 46;
			symbolCode.value = 27;
			break;
		case 115:
			code.value = 46;
			symbolCode.value = 28;
			break;
		case 116:
			code.value = 46;
			symbolCode.value = 29;
			break;
		case 117:
			code.value = 46;
			symbolCode.value = 30;
			break;
		case 118:
			code.value = 46;
			symbolCode.value = 31;
			break;
		case 119:
			code.value = 46;
			symbolCode.value = 32;
			break;
		case 120:
			code.value = 46;
			symbolCode.value = 33;
			break;
		case 121:
			code.value = 46;
			symbolCode.value = 34;
			break;
		case 122:
			code.value = 46;
			symbolCode.value = 35;
			break;
		case 123:
			code.value = 44;
			symbolCode.value = 25;
			break;
		case 124:
			code.value = 44;
			symbolCode.value = 26;
			break;
		case 125:
			code.value = 44;
			symbolCode.value = 27;
			break;
		case 126:
			code.value = 44;
			symbolCode.value = 28;
			break;
		case 127:
			code.value = 44;
			symbolCode.value = 29;
			break;
		// Any char above 127, or a negative int, lands here before either holder is written, so
		// both keep the values from the previous call.
		default:
			throw new IllegalArgumentException("Code 93 cannot encode character " + symbol);
		}
	}

	// Number of symbols: start, encoded data, two check symbols and stop
	static int measureWidth(String data) {
		// Starts at 1 to count the start symbol.
		int width = 1;
		IntHolder symbol = new IntHolder(0);
		IntHolder extraSymbol = new IntHolder(0);
		for (int i = 0; i < data.length(); ++i) {
			// Counts the first value of every character, whether or not a second one follows.
			++width;
			encodeChar(data.charAt(i), symbol, extraSymbol);
			// Holders start at 0, not -1. A character above 127 is rejected by encodeChar with an
			// IllegalArgumentException.
			if (extraSymbol.value == -1) continue;
			// Counts the second symbol of a shifted character, so 'b' adds two in total.
			++width;
		}
		// Adds the two check symbols and the stop. Example: "Ab" gives 1 + 1 + 2 + 3 = 7, and an
		// empty string gives 4.
		return width += 3;
	}

	/**
	 * Sets only the inherited encodingType; drawBarcode reads data, canvas and the position and
	 * size fields, which are not assigned here.
	 */
	public Code93Barcode() {
		this.encodingType = 6;
	}

	void drawBarcode() {
		// The holders are reused on every iteration; each encodeChar call overwrites both, so
		// nothing carries over from the previous character.
		IntHolder symbol = new IntHolder(0);
		IntHolder extraSymbol = new IntHolder(0);
		// Value 47 is the start pattern, drawn first at the current originX.
		String pattern = this.getPattern(47);
		this.drawPattern(pattern);
		// Each character draws its first value, then its second if present. The checksum loops
		// assume this order when they walk the same pairs backwards.
		for (int i = 0; i < this.data.length(); ++i) {
			Code93Barcode.encodeChar(this.data.charAt(i), symbol, extraSymbol);
			pattern = this.getPattern(symbol.value);
			this.drawPattern(pattern);
			if (extraSymbol.value == -1) continue;
			pattern = this.getPattern(extraSymbol.value);
			this.drawPattern(pattern);
		}
		// The check symbols must come after the data and before the stop, because each pattern is
		// drawn where the previous one left originX.
		this.drawCheckDigits();
		// Value 48 is the stop pattern, the only one with 10 modules, ending on a bar.
		pattern = this.getPattern(48);
		this.drawPattern(pattern);
	}

	// Draws the two modulo-47 check symbols (weights up to 20 and up to 15)
	void drawCheckDigits() {
		IntHolder symbol = new IntHolder(0);
		IntHolder extraSymbol = new IntHolder(0);
		int weight1 = 1;
		int checksum1 = 0;
		// Walks from the last character to the first, so the rightmost symbol gets weight 1.
		// Within a shifted pair the second value is weighted before the prefix, because it stands
		// to its right.
		for (int i = this.data.length() - 1; i > -1; --i) {
			Code93Barcode.encodeChar(this.data.charAt(i), symbol, extraSymbol);
			if (extraSymbol.value != -1) {
				checksum1 += extraSymbol.value * weight1;
				++weight1;
				// The weight wraps from 20 back to 1 even in the middle of a pair.
				if (weight1 > 20) {
					weight1 = 1;
				}
			}
			checksum1 += symbol.value * weight1;
			if (++weight1 <= 20) continue;
			weight1 = 1;
		}
		// The sum is reduced once, after the loop. For "AB": B (11)×1 + A (10)×2 = 31, and 31 mod
		// 47 = 31.
		checksum1 %= 47;
		String pattern = this.getPattern(checksum1);
		this.drawPattern(pattern);
		// The second sum starts from the first check value, which counts with weight 1, so the
		// data weights begin at 2 and wrap after 15. For "AB": 31 + 11×2 + 10×3 = 83, and 83 mod
		// 47 = 36.
		int weight2 = 2;
		int checksum2 = checksum1;
		for (int i = this.data.length() - 1; i > -1; --i) {
			Code93Barcode.encodeChar(this.data.charAt(i), symbol, extraSymbol);
			if (extraSymbol.value != -1) {
				checksum2 += extraSymbol.value * weight2;
				++weight2;
				if (weight2 > 15) {
					weight2 = 1;
				}
			}
			checksum2 += symbol.value * weight2;
			if (++weight2 <= 15) continue;
			weight2 = 1;
		}
		// After the modulo both check values lie in 0–46, so getPattern returns a 9-module data
		// pattern for each.
		pattern = this.getPattern(checksum2 %= 47);
		this.drawPattern(pattern);
	}

	void drawPattern(String pattern) {
		for (int i = 0; i < pattern.length(); ++i) {
			// 'b' modules get -16777216 (0xFF000000, opaque black in ARGB) and all other modules
			// get -1 (0xFFFFFFFF, opaque white).
			int color = pattern.charAt(i) == 'b' ? -16777216 : -1;
			int end = this.originX + this.moduleWidth;
			// A module is moduleWidth pixel columns wide, each filled by one vertical line from
			// originY to originY + height. With moduleWidth 0, nothing is drawn and originX stays
			// put.
			for (int y = this.originX; y < end; ++y) {
				paint.setColor(color);
				this.canvas.drawLine((float)y, (float)this.originY, (float)y, (float)(this.originY + this.height), paint);
			}
			// Advancing originX here is what places consecutive modules and patterns side by side;
			// drawBarcode and drawCheckDigits rely on this shared cursor.
			this.originX += this.moduleWidth;
		}
	}

	/**
	 * Each string lists modules left to right, 'b' for bar and 's' for space. Values 0–46 and the
	 * start value 47 give 9 modules; the stop value 48 gives 10.
	 */
	String getPattern(int symbol) {
		switch (symbol) {
		case 0: {
			return "bsssbsbss";
		}
		case 1: {
			return "bsbssbsss";
		}
		case 2: {
			return "bsbsssbss";
		}
		case 3: {
			return "bsbssssbs";
		}
		case 4: {
			return "bssbsbsss";
		}
		case 5: {
			return "bssbssbss";
		}
		case 6: {
			return "bssbsssbs";
		}
		case 7: {
			return "bsbsbssss";
		}
		case 8: {
			return "bsssbssbs";
		}
		case 9: {
			return "bssssbsbs";
		}
		case 10: {
			return "bbsbsbsss";
		}
		case 11: {
			return "bbsbssbss";
		}
		case 12: {
			return "bbsbsssbs";
		}
		case 13: {
			return "bbssbsbss";
		}
		case 14: {
			return "bbssbssbs";
		}
		case 15: {
			return "bbsssbsbs";
		}
		case 16: {
			return "bsbbsbsss";
		}
		case 17: {
			return "bsbbssbss";
		}
		case 18: {
			return "bsbbsssbs";
		}
		case 19: {
			return "bssbbsbss";
		}
		case 20: {
			return "bsssbbsbs";
		}
		case 21: {
			return "bsbsbbsss";
		}
		case 22: {
			return "bsbssbbss";
		}
		case 23: {
			return "bsbsssbbs";
		}
		case 24: {
			return "bssbsbbss";
		}
		case 25: {
			return "bsssbsbbs";
		}
		case 26: {
			return "bbsbbsbss";
		}
		case 27: {
			return "bbsbbssbs";
		}
		case 28: {
			return "bbsbsbbss";
		}
		case 29: {
			return "bbsbssbbs";
		}
		case 30: {
			return "bbssbsbbs";
		}
		case 31: {
			return "bbssbbsbs";
		}
		case 32: {
			return "bsbbsbbss";
		}
		case 33: {
			return "bsbbssbbs";
		}
		case 34: {
			return "bssbbsbbs";
		}
		case 35: {
			return "bssbbbsbs";
		}
		case 36: {
			return "bssbsbbbs";
		}
		case 37: {
			return "bbbsbsbss";
		}
		case 38: {
			return "bbbsbssbs";
		}
		case 39: {
			return "bbbssbsbs";
		}
		case 40: {
			return "bsbbsbbbs";
		}
		case 41: {
			return "bsbbbsbbs";
		}
		case 42: {
			return "bbsbsbbbs";
		}
		case 43: {
			return "bssbssbbs";
		}
		case 44: {
			return "bbbsbbsbs";
		}
		case 45: {
			return "bbbsbsbbs";
		}
		case 46: {
			return "bssbbssbs";
		}
		case 47: {
			return "bsbsbbbbs";
		}
		case 48: {
			return "bsbsbbbbsb";
		}
		}
		// Values outside 0–48 fall through to an empty string, which drawPattern paints as nothing
		// and which leaves originX unchanged.
		return "";
	}
}
