/*
 * Paints a Code 128 bar code as black rectangles on the renderer's canvas, one for each dark
 * module.
 */
package com.milerel.kclientlibv60;

import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.oned.Code128Writer;

/**
 * Draws a Code 128 symbol (BarcodeRenderer encoding type 4, whose width initialize measures as 11
 * modules a character plus 35 for start, check and stop). The modules come from zxing's Code 128
 * encoder; each dark module is a bar moduleWidth wide.
 */
public class Code128Barcode extends BarcodeRenderer
{
	public Code128Barcode()
	{
		encodingType = 4;
	}

	void draw()
	{
		boolean[] modules = new Code128Writer().encode(data);
		paint.setColor(Color.BLACK);
		for (int i = 0; i < modules.length; i++)
		{
			if (modules[i])
				canvas.drawRect(new Rect(originX, originY, originX + moduleWidth, originY + height), paint);
			// The x position advances for light modules as well, so each gap keeps one module's
			// width.
			originX += moduleWidth;
		}
	}
}
