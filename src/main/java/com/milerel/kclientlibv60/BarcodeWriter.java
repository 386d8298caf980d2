/*
 * Draws an EAN-13 symbol as a row of equal-width modules on the inherited canvas, advancing
 * originX by moduleWidth per module. drawBarcode walks data: the first digit chooses odd or even
 * patterns for the left half, digits 1 to 11 come from the pattern tables, and checkDigit supplies
 * the final digit in place of data[12]. Guard bars get extraHeight, while digit bars are drawn at
 * plain height.
 */
package com.milerel.kclientlibv60;

import android.graphics.Rect;

import pelbero.scanner.BitmapHolder;

public class BarcodeWriter extends BarcodeRenderer
{
	int extraHeight;

	public BarcodeWriter()
	{
		encodingType = 5;
	}

	/**
	 * Weights digits (at most the first twelve) by position from the end, 1 for odd and 3 for even positions, counting the
	 * last digit as position 1, and returns the digit that lifts the sum to a multiple of ten. For
	 * "12" the sum is 2 + 3*1 = 5, giving 5.
	 */
	int checkDigit()
	{
		int i, value, sum;

		sum = 0;
		// The weight follows the 1-based index i from the start: odd i counts once, even i three
		// times. For "12", i = 2 adds 3*2 = 6 and i = 1 adds 1, so the sum is 7 and the result is
		// 3.
		for (i = Math.min(data.length(), 12); i >= 1; i--)
			if (i % 2 != 0)
				sum += (data.charAt(i - 1) - '0');
			else
				sum += 3 * (data.charAt(i - 1) - '0');
		// The outer % 10 turns a sum already divisible by ten into 0 rather than 10; a sum of 30
		// gives 0.
		value = (10 - sum % 10) % 10;
		return value;
	}

	// EAN-13
	void drawBarcode()
	{
		String r;
		int i, j;
		int t0;

		// extraHeight is parked in t0 and zeroed around each run of digit modules, then restored
		// for the guards, so only the guards grow taller. data needs at least twelve characters,
		// the first a digit from 0 to 9.
		t0 = extraHeight;
		extraHeight = 0;
		drawChar(data.charAt(0));
		extraHeight = t0;
		drawBars("bsb");
		drawChar(data.charAt(1));

		r = getParityPattern(data.charAt(0) - '0');

		t0 = extraHeight;
		extraHeight = 0;
		// The second digit always uses the odd set; the parity string covers only digits 2 to 6,
		// indexed from 0 by j.
		drawBars(getOddPattern(data.charAt(1) - '0'));

		for (i = 2; i <= 6; i++)
		{
			drawChar(data.charAt(i));
			j = i - 2;
			if (r.charAt(j) == 'O')
				drawBars(getOddPattern(data.charAt(i) - '0'));
			if (r.charAt(j) == 'E')
				drawBars(getEvenPattern(data.charAt(i) - '0'));
		}

		extraHeight = t0;
		drawBars("sbsbs");

		t0 = extraHeight;
		extraHeight = 0;
		for (i = 7; i <= 11; i++)
		{
			drawChar(data.charAt(i));
			drawBars(getRightPattern(data.charAt(i) - '0'));
		}

		// Six left digits, six right digits and 3 + 5 + 3 guard modules make 95 modules, 95 *
		// moduleWidth wide.
		i = checkDigit();
		drawChar((char) ((int) '0' + i));
		drawBars(getRightPattern(i));

		extraHeight = t0;
		drawBars("bsb");
	}

	void drawChar(char c)
	{
		// No text is drawn
	}

	void drawBars(String pattern)
	{
		int i;
		int c;
		Rect r;

		for (i = 0; i < pattern.length(); i++)
		{
			// Only 'b' paints black; any other character paints white but still takes one module.
			if (pattern.charAt(i) == 'b')
				c = 0xFF000000;
			else
				c = 0xFFFFFFFF;
			paint.setColor(c);
			r = new Rect(originX, originY, originX + moduleWidth, originY + height + extraHeight);
			canvas.drawRect(r, paint);
			originX += moduleWidth;
		}
	}

	void drawSymbol(String v, double x, double y, int extra, DrawingObject target, BitmapHolder graphic, int w1, int h, int barWidth, int barHeight, int barType, int barRatio, double magnification)
	{
		extraHeight = extra;

		super.initialize(v, x, y, target, graphic, w1, h, barWidth, barHeight, barType, barRatio, magnification);
	}

	/**
	 * Maps the first digit to the parity of left digits 2 to 6; 0 gives all odd, and a value
	 * outside 0 to 9 gives an empty string.
	 */
	String getParityPattern(int value)
	{
		switch (value)
		{
			case 0:
				return "OOOOO";
			case 1:
				return "OEOEE";
			case 2:
				return "OEEOE";
			case 3:
				return "OEEEO";
			case 4:
				return "EOOEE";
			case 5:
				return "EEOOE";
			case 6:
				return "EEEOO";
			case 7:
				return "EOEOE";
			case 8:
				return "EOEEO";
			case 9:
				return "EEOEO";
			default:
				return "";
		}
	}

	/**
	 * Each entry is seven modules, 's' for space and 'b' for bar; an even pattern is the same
	 * digit's right pattern read backwards.
	 */
	String getEvenPattern(int value)
	{
		switch (value)
		{
			case 0:
				return "sbssbbb";
			case 1:
				return "sbbssbb";
			case 2:
				return "ssbbsbb";
			case 3:
				return "sbssssb";
			case 4:
				return "ssbbbsb";
			case 5:
				return "sbbbssb";
			case 6:
				return "ssssbsb";
			case 7:
				return "ssbsssb";
			case 8:
				return "sssbssb";
			case 9:
				return "ssbsbbb";
			default:
				return "";
		}
	}

	String getOddPattern(int value)
	{
		switch (value)
		{
			case 0:
				return "sssbbsb";
			case 1:
				return "ssbbssb";
			case 2:
				return "ssbssbb";
			case 3:
				return "sbbbbsb";
			case 4:
				return "sbsssbb";
			case 5:
				return "sbbsssb";
			case 6:
				return "sbsbbbb";
			case 7:
				return "sbbbsbb";
			case 8:
				return "sbbsbbb";
			case 9:
				return "sssbsbb";
			default:
				return "";
		}
	}

	/**
	 * Right patterns are the odd patterns with every module inverted; for 0, sssbbsb becomes
	 * bbbssbs.
	 */
	String getRightPattern(int value)
	{
		switch (value)
		{
			case 0:
				return "bbbssbs";
			case 1:
				return "bbssbbs";
			case 2:
				return "bbsbbss";
			case 3:
				return "bssssbs";
			case 4:
				return "bsbbbss";
			case 5:
				return "bssbbbs";
			case 6:
				return "bsbssss";
			case 7:
				return "bsssbss";
			case 8:
				return "bssbsss";
			case 9:
				return "bbbsbss";
			default:
				return "";
		}
	}
}
