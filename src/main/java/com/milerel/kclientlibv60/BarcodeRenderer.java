/*
 * Base class for drawing one-dimensional barcodes onto a bitmap. initialize() stores the text and
 * starting point, turns the module sizes into whole-pixel narrow and wide bar widths, and measures
 * the total width using the encodingType a subclass sets. It then creates or borrows a bitmap,
 * clears it to white and binds a Canvas and Paint to it. Subclasses draw with these fields
 * afterwards, so initialize() must run first.
 */
package com.milerel.kclientlibv60;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import pelbero.scanner.BitmapHolder;

// manipulator objects used to draw 1D barcodes
public abstract class BarcodeRenderer
{
	/**
	 * Either a newly created bitmap, which is also handed back through destinationBitmap, or the
	 * drawing object's shared buffer.
	 */
	Bitmap bitmap;
	Paint paint;
	Canvas canvas;
	/**
	 * Left edge of the next bar to draw; subclasses move it right as they draw each bar, so it
	 * works as a cursor.
	 */
	int originX;
	int originY;

	String data;
	int encodingType;
	int totalWidth;
	int moduleWidth;
	int wideModuleWidth;
	int height;

	int getTotalWidth()
	{
		return totalWidth;
	}

	void initialize(String sourceText, double moduleSize, double barcodeHeight, DrawingObject drawObject, BitmapHolder destinationBitmap, int paintColor, int x, int y, int minWidth, int minHeight, int textLength, double wideRatio)
	{
		int len;

		data = sourceText;
		originX = x;
		originY = y;

		if (textLength < 0)
			len = data.length();
		else
			len = textLength;

		// fill manipulator with properties
		height = (int) barcodeHeight;
		moduleWidth = (int) moduleSize;
		// Truncated after the multiplication: a ratio of 2.5 with a module of 3 gives (int) 7.5 =
		// 7 pixels.
		wideModuleWidth = (int) (wideRatio * (double) moduleWidth);

		// measure total barcode width based on the encoding type
		switch (encodingType)
		{
		case 0:
			// Each character adds either 6 narrow and 2 wide bars or 5 narrow and 3 wide bars;
			// characters in neither list add nothing. With module 2 and wide 5, "A12B" gives 25 +
			// 22 + 22 + 25 = 94.
			totalWidth = 0;

			// make sure the data starts and ends with one of the A-D start/stop characters
			if (CUtil.leftChars(data, 1).equals("A") || CUtil.leftChars(data, 1).equals("B") || CUtil.leftChars(data, 1).equals("C") || CUtil.leftChars(data, 1).equals("D"))
				;
			else
				data = "A" + data;

			if (CUtil.rightChars(data, 1).equals("A") || CUtil.rightChars(data, 1).equals("B") || CUtil.rightChars(data, 1).equals("C") || CUtil.rightChars(data, 1).equals("D"))
				;
			else
				data += "B";

			for (int i = 0; i < data.length(); i++)
			{
				switch (data.charAt(i))
				{
				case '$':
				case '9':
				case '8':
				case '7':
				case '6':
				case '5':
				case '4':
				case '3':
				case '2':
				case '1':
				case '0':
				case '-':
					totalWidth += (moduleWidth * 6) + (wideModuleWidth * 2);
					break;

				case '/':
				case '+':
				case '.':
				case ':':
				case 'A':
				case 'B':
				case 'C':
				case 'D':
					totalWidth += (moduleWidth * 5) + (wideModuleWidth * 3);
					break;
				}
			}

			break;

		case 2:
			// Digits are drawn in pairs, so odd-length text gets a leading zero. With module 2 and
			// wide 5, "123" becomes "0123", and the width is 8 + 16 * 4 + 9 = 81.
			if ((data.length() % 2) > 0)
				data = "0" + data;

			totalWidth = moduleWidth * 4;
			totalWidth += ((moduleWidth * 3) + (wideModuleWidth * 2)) * data.length();
			totalWidth += (moduleWidth * 2) + wideModuleWidth;
			break;

		case 3:
			totalWidth = Code39Barcode.measure(data) * ((wideModuleWidth * 3) + (moduleWidth * 7));
			break;

		case 4:
			// Uses len rather than data.length(), so a textLength of zero or more overrides the
			// text length. With len 10 and module 2 the width is (110 + 35) * 2 = 290.
			totalWidth = ((len * 11) + 35) * moduleWidth;
			break;

		case 5:
			totalWidth = moduleWidth * 95;
			break;

		case 6:
			totalWidth = ((Code93Barcode.measureWidth(data) * 9) + 1) * moduleWidth;
			break;
		}

		// create bitmap based on total barcode width
		if (drawObject == null)
		{
			// Leaves a margin of originX on both sides and originY above and below. minWidth and
			// minHeight only ever enlarge the bitmap.
			int totalWidthEx = totalWidth + (2 * originX);
			int totalHeightEx = (int) (barcodeHeight + (2 * originY));

			int w = (minWidth > totalWidthEx ? minWidth : totalWidthEx);
			int h = (minHeight > totalHeightEx ? minHeight : totalHeightEx);
			bitmap = destinationBitmap.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		else
			bitmap = drawObject.canvasView.buffer;

		// initialize paint object
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(paintColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeJoin(Paint.Join.BEVEL);
		paint.setStrokeCap(Paint.Cap.SQUARE);

		// bind bitmap to canvas
		canvas = new Canvas(bitmap);
		// Erases the whole bitmap to opaque white, including a buffer shared through drawObject,
		// before any bar is drawn.
		bitmap.eraseColor(0xFFFFFFFF);
	}
}
