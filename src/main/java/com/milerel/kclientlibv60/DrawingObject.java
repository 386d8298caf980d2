/*
 * Backs a drawing form element with an off-screen bitmap shown through a DrawView inside a
 * FramedLayout. create builds or reuses the views and sizes the buffer, and the draw and loadImage
 * methods paint into canvasView.bufferCanvas and then invalidate the view. Draw calls made while
 * canvasView is null paint nothing but still update the monochrome flag, which saveToFile passes
 * on when writing BMP. Each draw method changes the shared strokePaint only between
 * saveStrokePaint and restoreStrokePaint, while setColor, setLineWidth and setFont set it without
 * restoring. Position and size come from slots, one per form orientation, converted to pixels by
 * the form.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.view.View;
import android.widget.AbsoluteLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DrawingObject extends FormElement {
	String fontName;
	int textColor= Color.rgb(0,0,0);
	int fontSize = 0;
	int fontStyle = 0;
	int textAlign = 1;
	/**
	 * Starts true and is cleared by any colour other than pure black or white passed to a draw
	 * method, font or colour setter or setText, and by any loaded image; nothing in this class
	 * sets it back to true.
	 */
	boolean monochrome = true;
	/**
	 * Flags driven by X10, X11 and X12 tokens; they start true, but any setFormat call first
	 * clears all three.
	 */
	boolean hasX10 = true;
	boolean hasX11 = true;
	boolean hasX12 = true;
	/**
	 * Null until create runs and again after releaseView; the drawing methods check it before
	 * painting.
	 */
	public DrawView canvasView = null;

	public DrawingObject()
	{


		type = FormElement.ElementType.DRAW;
		formIndex = 0;
		// Two layout slots indexed by form.orientation, so each orientation keeps its own position
		// and size.
		slots=new DrawRect[2];
		slots[0] = new DrawRect();
		slots[1] = new DrawRect();
		dataPath = "";
	}

	@Override
	public void setText(String text) {
		backgroundColor = text;
		int c2 = CUtil.parseColorOrBlack(getText2(), form.subProjectPrefix);
		if (canvasView != null) canvasView.setBackgroundColor(c2);
		if (c2 != Color.BLACK && c2 != Color.WHITE) monochrome = false;
	}

	@Override
	public void setLayoutMode(FormElement.LayoutMode m) {
		layoutMode = m;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public void setHelp(String help) {
		// Help text is stored as dataKey, which getValue returns.
		dataKey = help;
	}

	@Override
	public void setEnabled2(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public void invalidate() {

	}

	@Override
	public void setAlignment(FormElement.Alignment a) {
		alignment = a;
	}

	@Override
	public void setCaption(String caption) {
		foregroundColor = caption;
		setColor(CUtil.parseColorOrBlack(caption, form.subProjectPrefix));
	}

	@Override
	public void setDefaultValue(String defval) {
		// The default value is stored as uniqueKey, which getText returns.
		uniqueKey = defval;
	}

	@Override
	public void updateView() {

	}

	@Override
	public String getText() {
		return uniqueKey;
	}

	/**
	 * Fills a rectangle with the background colour from getText2 and outlines it in the same
	 * colour at width 1. A zero width or height means the full view extent, so (0,0,0,0) repaints
	 * the whole canvas and also resets canvasView.dirty. Without a view the zeros stay, and
	 * drawRect only updates the monochrome flag.
	 */
	public void drawRectAutoSize(int l, int t, int w, int h) {
		if (canvasView != null) {
			if (l == 0 && t == 0 && w == 0 && h == 0) canvasView.dirty = false;
			if (w == 0) w = canvasView.getWidth();
			if (h == 0) h = canvasView.getHeight();
		}
		drawRect(l, t, w, h, CUtil.parseColorOrNone(getText2(), form.subProjectPrefix),
				1,
				true,
				CUtil.parseColorOrNone(getText2(), form.subProjectPrefix));//redraw
	}

	/**
	 * Colours are checked before the null view check, so the flag tracks every request. When fill
	 * is set, the interior is painted first and the outline in color is drawn over it at
	 * lineWidth.
	 */
	public void drawOval(int left, int top, int width, int height, int color, int lineWidth, boolean fill, int fillColor) {
		if (color != Color.BLACK && color != Color.WHITE) monochrome = false;
		if (fill) {
			if (fillColor != Color.BLACK && fillColor != Color.WHITE) monochrome = false;
		}
		if (canvasView == null) return;
		canvasView.saveStrokePaint();
		RectF r = new RectF(left, top, left+width, top+height);
		if (fill) {
			canvasView.strokePaint.setStyle(Paint.Style.FILL);
			canvasView.strokePaint.setColor(fillColor);
			canvasView.bufferCanvas.drawOval(r, canvasView.strokePaint);
		}
		canvasView.strokePaint.setStyle(Paint.Style.STROKE);
		canvasView.strokePaint.setColor(color);
		canvasView.strokePaint.setStrokeWidth(lineWidth);
		canvasView.bufferCanvas.drawOval(r, canvasView.strokePaint);
		canvasView.invalidate();
		canvasView.restoreStrokePaint();
	}

	@Override
	public void setFormat(String format) {
		// All three flags are cleared first, so only tokens present in format stay enabled and an
		// empty format disables all of them; matching ignores case and other tokens are skipped.
		hasX10 = false;
		hasX11 = false;
		hasX12 = false;
		if (!format.equals("")){
			CMyToken tk=new CMyToken(format, CDadosCarregados.tokenSeparator);
			while(tk.HasTokens()){
				String token=tk.GetNextToken();
				if(token.equalsIgnoreCase("X10")){
					hasX10 = true;
				} else if (token.equalsIgnoreCase("X11")){
					hasX11 = true;
				} else if (token.equalsIgnoreCase("X12")) {
					hasX12 = true;
				}
			}
		}
	}

	/**
	 * lineStyle 1 draws a solid stroke, 2 dashes of 10 widths with 8-width gaps, and 3 dots of one
	 * width with 4-width gaps; for lineWidth 2, style 2 gives 20 on and 16 off. Any other value
	 * keeps the paint's current style and path effect.
	 */
	public void drawLine(int x1, int y1, int x2, int y2, int color, int lineWidth, int lineStyle) {
		if (color != Color.BLACK && color != Color.WHITE) monochrome = false;
		if (canvasView == null) return;
		canvasView.saveStrokePaint();
		canvasView.strokePaint.setColor(color);
		switch (lineStyle) {
			case 1:
				canvasView.strokePaint.setStyle(Paint.Style.STROKE);
				break;
			case 2:
				canvasView.strokePaint.setPathEffect(new DashPathEffect(
						new float[]{lineWidth * 10, lineWidth * 8}, 0));
				break;
			case 3:
				canvasView.strokePaint.setPathEffect(new DashPathEffect(
						new float[]{lineWidth, lineWidth * 4}, 0));
				break;
		}
		canvasView.strokePaint.setStrokeWidth(lineWidth);
		canvasView.bufferCanvas.drawLine(x1, y1, x2, y2, canvasView.strokePaint);
		canvasView.invalidate();
		canvasView.restoreStrokePaint();
	}

	/**
	 * Width and height are added to left and top to form the right and bottom edges; for example,
	 * (10,20,30,40) covers 10..40 horizontally and 20..60 vertically.
	 */
	public void drawRect(int left, int top, int width, int height, int color, int lineWidth,
						 boolean fill, int fillColor) {

		if (color != Color.BLACK && color != Color.WHITE) monochrome = false;
		if (fill) {
			if (fillColor != Color.BLACK && fillColor != Color.WHITE) monochrome = false;
		}
		if (canvasView == null) return;
		canvasView.saveStrokePaint();
		Rect r = new Rect(left, top, left + width, top + height);
		if (fill) {
			canvasView.strokePaint.setStyle(Paint.Style.FILL);
			canvasView.strokePaint.setColor(fillColor);
			canvasView.bufferCanvas.drawRect(r, canvasView.strokePaint);
		}
		canvasView.strokePaint.setColor(color);
		canvasView.strokePaint.setStyle(Paint.Style.STROKE);
		canvasView.strokePaint.setStrokeWidth(lineWidth);
		canvasView.bufferCanvas.drawRect(r, canvasView.strokePaint);
		canvasView.invalidate();
		canvasView.restoreStrokePaint();
	}

	/**
	 * Wraps text into lines that fit width and draws each line in textColor; textAlign 2 centres,
	 * 3 right-aligns and any other value left-aligns. A line breaks at CR or LF inside the fitting
	 * part, otherwise at its last space. Drawing stops once the text is used up or the next
	 * baseline would fall below top plus height.
	 */
	public void drawText(String text, int left, int top, int width, int height) {
		if (canvasView == null) return;
		canvasView.saveStrokePaint();
		canvasView.strokePaint.setColor(textColor);
		canvasView.strokePaint.setStrokeWidth(0);
		canvasView.strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		int y = top;
		Rect r = new Rect();
		while (!text.equals("")) {
			// breakText returns how many leading characters fit within width.
			int n = canvasView.strokePaint.breakText(text, true, width, null);
			//look for line breaks:
			int nr = CUtil.leftChars(text,n).indexOf('\r');
			if (nr < 0) nr = CUtil.leftChars(text,n).indexOf('\n');
			int sp;
			// A line break inside the fitting part ends the line there; sp = -1 marks that no
			// space is to be skipped.
			if (nr >= 0 && nr < n) {
				n = nr;
				sp = -1;
			} else if (n < text.length()) {
				//see if we can find a good word break:
				sp = CUtil.leftChars(text,n).lastIndexOf(' ');
				if (sp >= 0 && sp <= n) n = sp;
			} else {
				sp = -1;
			}
			// When nothing fits and there is neither a line break nor a space to consume, no
			// progress is possible, so the loop ends instead of spinning.
			if (n <= 0 && nr == -1 && sp == -1) break;

			String t = CUtil.leftChars(text,n);
			text = CUtil.substringFrom(text,n);
			// The break characters are dropped after the line is cut, with CR LF treated as a
			// single break.
			if (nr >= 0) {
				if(text.startsWith("\r\n")) text = CUtil.substringFrom(text,2);
				else if (text.startsWith("\r")) text = CUtil.substringFrom(text,1);
				else if (text.startsWith("\n")) text = CUtil.substringFrom(text,1);
			}
			// One space at the wrap point is dropped so the next line doesn't start with it.
			if (sp >= 0) {
				if (text.startsWith(" ")) text = CUtil.substringFrom(text, 1);
			}
			canvasView.strokePaint.getTextBounds(t, 0, t.length(), r);
			final double lineSpacing = 1.2;
			// y is advanced before drawing, so it is the line's baseline; each line takes 1.2
			// times its own measured height, so a 20 pixel tall line moves y by 24.
			y += r.height() * lineSpacing;
			if (y > top + height) break;
			if (textAlign == 2) {//centered
				canvasView.strokePaint.setTextAlign(Paint.Align.CENTER);
				canvasView.bufferCanvas.drawText(t, left + (width / 2), y, canvasView.strokePaint);
			} else if (textAlign == 3) {//right aligned
				canvasView.strokePaint.setTextAlign(Paint.Align.RIGHT);
				canvasView.bufferCanvas.drawText(t, left + width, y, canvasView.strokePaint);
			} else {//else left aligned
				canvasView.strokePaint.setTextAlign(Paint.Align.LEFT);
				canvasView.bufferCanvas.drawText(t, left, y, canvasView.strokePaint);
			}
		}
		canvasView.invalidate();
		canvasView.restoreStrokePaint();
	}

	/**
	 * Background colour string used by setText and drawRectAutoSize: the layoutSpec's when one is
	 * set, otherwise this element's own.
	 */
	public String getText2() {
		FormElement fe = layoutSpec;
		if (fe != null) return fe.backgroundColor;
		return backgroundColor;
	}

	@Override
	public boolean create(AbsoluteLayout layout, int i, Context c, View r) {
		if (canvasView != null) {
			// releaseView only drops the references to the old views.
			releaseView();//releases the current views
		}
		if (r == null) {
			dataSource = new FramedLayout(this,true);
			canvasView = new DrawView(this, c);
			((FramedLayout) dataSource).addView(canvasView);
		} else {
			dataSource = (FramedLayout) r;
			canvasView = (DrawView) ((FramedLayout) dataSource).getChildAt(0);
		}

		// Called only once dataSource and canvasView point at the current views.
		reapplyAll();
		if (r == null) {
			setViewId(i);
			layout.addView(getView(), i);
		}

		requestLayout();
		canvasView.ensureBuffer(form.toPixels(slots[form.orientation].getWidth(), 1),
				form.toPixels(slots[form.orientation].getHeight(), 2));
		return true;
	}

	/**
	 * Draws an image file into the buffer at (x, y) and returns an empty string on success, or an
	 * error message on a load failure or out of memory. A w or h of zero means up to the buffer's
	 * right or bottom edge. stretchType 2 stretches to the area, 3 fits the area keeping the
	 * aspect ratio and centres the image, and any other value copies pixels unscaled from the
	 * image's top-left corner.
	 */
	public String loadImage(int x, int y, int w, int h, final int stretchType, final String file, final int transparent,
							final int trans_type, final int transparent_color) {
		if (canvasView == null) return "Graphic object not created!";

		monochrome = false;

		//see if we can quickly identify the image dimensions:
		BitmapFactory.Options bo = new BitmapFactory.Options();
		// Only the bounds are read here, so a file that can't be opened fails early without
		// decoding any pixels.
		bo.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeStream(new FileInputStream(file), null, bo);
		} catch (Exception e) {
			return "Unable to load file!\r\n" + e.getMessage();
		}
		boolean swapped = false;
		//check orientation
		try {
			final ExifInterface exif = new ExifInterface(file);
			final int o = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			// For 90 or 270 degree EXIF rotations the size is swapped so later checks use the
			// displayed size; swapped tells the region decoder to take the stored size.
			if (o == ExifInterface.ORIENTATION_ROTATE_90 || o == ExifInterface.ORIENTATION_ROTATE_270) {
				int t = bo.outWidth;
				bo.outWidth = bo.outHeight;
				bo.outHeight = t;
				swapped = true;
			}
		} catch (Exception | OutOfMemoryError e) {
			//ignore
		}
		Bitmap bitmap;
		int x2;
		if (w==0) {
			x2 = canvasView.bufferWidth - x;
		} else {
			x2 = w;
		}

		int y2;
		if (h==0) {
			y2 = canvasView.bufferHeight - y;
		} else {
			y2 = h;
		}
		try {

			if (stretchType == 2 || stretchType == 3) {
				//limit the area to the canvas, then decode the file, downsampling it when it is larger:
				if (x2 > canvasView.bufferWidth - x) x2 = canvasView.bufferWidth - x;
				if (y2 > canvasView.bufferHeight - y) y2 = canvasView.bufferHeight - y;
				// When the area is larger than the image in either direction, the file is decoded
				// at full size; the file is downsampled only when the image covers the area both
				// ways.
				if (x2 > bo.outWidth || y2 > bo.outHeight) {
					try {
						bitmap = CUtil.loadBitmap(file, form);
						bitmap = CUtil.rotateBitmapByExif(bitmap,file,form);
					} catch (Exception e) {
						return "Unable to load file!\r\n" + e.getMessage();
					}

				} else {
					//we will downsample:
					int xr = Math.round((float) bo.outHeight / y2);
					int yr = Math.round((float) bo.outWidth / x2);
					//choose whichever factor gives us the largest image:
					int sampleSize = xr < yr ? xr : yr;
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = sampleSize;
					try {
						bitmap = CUtil.loadBitmapWithOptions(file, opts, form);
						bitmap = CUtil.rotateBitmapByExif(bitmap,file,form);
					} catch (Exception e) {
						return "Unable to load file!\r\n" + e.getMessage();
					}
				}
			} else {

				//ensure the file can be loaded as a bitmap:
				do {
					// Names whose last three upper-cased characters are PNG or JPG are
					// region-decoded; other files are decoded whole.
					if (CUtil.rightChars(file.toUpperCase(),3).equals("PNG") || CUtil.rightChars(file.toUpperCase(),3).equals("JPG")
					|| CUtil.rightChars(file.toUpperCase(),3).equals("JPEG")) {
						//decode directly to the relevant jpg or png region dimensions:
						if (x2 > bo.outWidth) x2 = bo.outWidth;
						if (y2 > bo.outHeight) y2 = bo.outHeight;
						//use BitmapRegionDecoder:
						try {
							BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(file,false);
							// A rotated image is decoded whole in its stored size, since the area is
							// clipped after rotation.
							bitmap = decoder.decodeRegion(swapped ? new Rect(0, 0, bo.outHeight, bo.outWidth)
									: new Rect(0, 0, x2, y2), null);
							bitmap = CUtil.rotateBitmapByExif(bitmap, file, form);
						} catch (IOException e) {
							return "Unable to load file!\r\n" + e.getMessage();
						}
					} else {
						try {
							bitmap = CUtil.loadBitmap(file, form);
							bitmap = CUtil.rotateBitmapByExif(bitmap,file,form);
						} catch (Exception e) {
							return "Unable to load file!\r\n" + e.getMessage();
						}
					}
				} while (false);
			}
			if (bitmap == null) return "Unable to load file!\r\n" + file;
			int tc = 0;
			// trans_type 4 uses the given colour and 2 uses the top-left pixel, forced opaque, as
			// the transparent colour; 3 skips the pixel pass, and any other value only makes every
			// pixel opaque.
			if (trans_type == 4) {
				tc = transparent_color;
			} else if (trans_type == 2) {
				tc = Color.argb(255,0,0,0) | bitmap.getPixel(0,0);
			}
			//apply the transparent color before scaling:
			if (trans_type != 3) {
				//make bitmap mutable if it isn't yet:
				if (!bitmap.isMutable()) {
					bitmap = bitmap.copy(Bitmap.Config.ARGB_8888,true);
				}
				int[] pix = new int[bitmap.getWidth() * bitmap.getHeight()];
				bitmap.getPixels(pix,0,bitmap.getWidth(),0,0,bitmap.getWidth(),bitmap.getHeight());
				int bk = Color.argb(255,0,0,0);
				int wh = Color.argb(0,255,255,255);
				for (int i=0; i < pix.length; ++i) {
					//make every pixel opaque, except those matching the transparent color:
					pix[i] = pix[i] | bk;
					if (trans_type == 4 || trans_type == 2) {
						if (pix[i] == tc) {
							pix[i] = pix[i] & wh;
						}
					}
				}
				bitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				bitmap.setPixels(pix,0,bitmap.getWidth(),0,0,bitmap.getWidth(),bitmap.getHeight());
			}
			// x2 and y2 are recomputed from w and h because the decoding steps above clipped them
			// to the decode area.
			if (w==0) {
				x2 = canvasView.bufferWidth - x;
			} else {
				x2 = w;
			}
			if (h==0) {
				y2 = canvasView.bufferHeight - y;
			} else {
				y2 = h;
			}
			//draw the bitmap using the canvas:
			if (stretchType == 2) {//stretch to the area
				if (x2 > canvasView.bufferWidth - x) x2 = canvasView.bufferWidth - x;
				if (y2 > canvasView.bufferHeight - y) y2 = canvasView.bufferHeight - y;
				canvasView.bufferCanvas.drawBitmap(bitmap, null,
						new Rect(x, y, x2 + x, y2 + y),
						CDadosCarregados.bitmapPaint);

			} else if (stretchType == 3) {	//scale preserving the aspect ratio and center
				// An area running past the buffer is shrunk to fit, and the other side shrinks by
				// the same ratio; x2 = 1200 with 800 left gives factor 800/1200, so a y2 of 600
				// becomes 400.
				if (x2 > canvasView.bufferWidth - x) {
					double factor = (double) (x2 - (canvasView.bufferWidth - x)) / x2;
					factor = 1 - factor;
					y2 *= factor;
					x2 = canvasView.bufferWidth - x;
				}
				if (y2 > canvasView.bufferHeight - y) {
					double factor = (double) (y2 - (canvasView.bufferHeight - y)) / y2;
					factor = 1 - factor;
					x2 *= factor;
					y2 = canvasView.bufferHeight - y;
				}
				// When the bitmap exceeds the area both ways, the axis needing more reduction sets
				// the scale and the other side is centred. For a 1000x500 bitmap in 400x400,
				// factor_x 0.6 beats factor_y 0.2, so the scale is 0.4, the result is 400x200 and
				// y moves down by 100.
				if (x2 < bitmap.getWidth() && y2 < bitmap.getHeight()) {
					//scale down:
					double factor_x = (double) (bitmap.getWidth() - x2) / bitmap.getWidth();
					double factor_y = (double) (bitmap.getHeight() - y2) / bitmap.getHeight();
					if (factor_x >= factor_y) {
						factor_x = 1 - factor_x;
						double y_adjust = y2 - (int)(bitmap.getHeight() * factor_x);
						y2 = (int)(bitmap.getHeight() * factor_x);
						y += (int)Math.abs(y_adjust / 2);
					} else {
						factor_y = 1 - factor_y;
						double x_adjust = x2 - (int)(bitmap.getWidth() * factor_y);
						x2 = (int)(bitmap.getWidth() * factor_y);
						x += (int)Math.abs(x_adjust / 2);
					}

				} else if (x2 < bitmap.getWidth()) {
				//scale down:
					double factor_x = (double) (bitmap.getWidth() - x2) / bitmap.getWidth();
					// Only the width is too large: the scale is x2 over the bitmap width, the
					// height follows it and the image is centred vertically.
					factor_x = 1 - factor_x;
					double y_adjust = y2 - (int)(bitmap.getHeight() * factor_x);
					y2 = (int)(bitmap.getHeight() * factor_x);
					y += (int)Math.abs(y_adjust / 2);

				} else if (y2 < bitmap.getHeight()) {
				//scale down:
					double factor_y = (double) (bitmap.getHeight() - y2) / bitmap.getHeight();
					// Only the height is too large: the scale is y2 over the bitmap height, the
					// width follows it and the image is centred horizontally.
					factor_y = 1 - factor_y;
					double x_adjust = x2 - (int)(bitmap.getWidth() * factor_y);
					x2 = (int)(bitmap.getWidth() * factor_y);
					x += (int)Math.abs(x_adjust / 2);
				} else {
				////scale up the least possible amount
					double factor_x = (double) (x2 - bitmap.getWidth()) / bitmap.getWidth();
					double factor_y = (double) (y2 - bitmap.getHeight()) / bitmap.getHeight();
					if (factor_x >= factor_y) {
						factor_y = 1 + factor_y;
						double x_adjust = (int)(bitmap.getWidth() * factor_y) - x2;
						x2 = (int)(bitmap.getWidth() * factor_y);
						x += (int)Math.abs(x_adjust / 2);
					} else {
						factor_x = 1 + factor_x;
						double y_adjust = (int)(bitmap.getHeight() * factor_x) - y2;
						y2 = (int)(bitmap.getHeight() * factor_x);
						y += (int)Math.abs(y_adjust / 2);
					}
				}
				canvasView.bufferCanvas.drawBitmap(bitmap,null,
						new Rect(x,y,x2 + x,y2 + y),
						CDadosCarregados.bitmapPaint);

			} else {//else absolute
				// The top-left w by h pixels of the bitmap are copied unscaled, defaulting to the
				// bitmap size and clipped at the buffer edge.
				if (w==0) w = bitmap.getWidth();
				if (h==0) h = bitmap.getHeight();
				if (w > canvasView.bufferWidth - x) w = canvasView.bufferWidth - x;
				if (h > canvasView.bufferHeight - y) h = canvasView.bufferHeight - y;
				canvasView.bufferCanvas.drawBitmap(bitmap, new Rect(0, 0, w,h),
						new Rect(x, y, w + x,h + y),
						CDadosCarregados.bitmapPaint);
			}
		} catch (OutOfMemoryError e) {
			return "Out of memory!\r\n" + e.getMessage();
		}


		canvasView.invalidate();
		return "";
	}



	/**
	 * The draw methods restore the stroke paint after use, so a colour set here stays on the
	 * paint.
	 */
	public void setColor(int color) {
		if (canvasView != null) canvasView.strokePaint.setColor(color);
		if (color != Color.BLACK && color != Color.WHITE) monochrome = false;
	}

	@Override
	public boolean releaseView() {
		dataSource = null;
		canvasView = null;
		return true;

	}

	public void setLineWidth(int lineWidth) {
		if (canvasView != null) {
			canvasView.strokePaint.setStrokeWidth(lineWidth);
		}
	}

	/**
	 * The fields are kept even without a view, and drawText reads textColor and textAlign.
	 * Typeface and scaled text size reach the stroke paint only when canvasView exists.
	 */
	public void setFont(String fontName, int fontSize, int fontStyle, int textAlign,
						int textColor) {
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.fontStyle = fontStyle;
		this.textAlign = textAlign;
		this.textColor = textColor;
		if (textColor != Color.BLACK && textColor != Color.WHITE) monochrome = false;
		if (canvasView != null) {
			canvasView.strokePaint.setTypeface(CUtil.loadTypeface(fontName, fontStyle, form.subProjectPrefix));
			canvasView.strokePaint.setTextSize(form.scaleFontSize(fontSize));
		}
	}

	@Override
	public String getValue() {
		return dataKey;
	}

	/**
	 * Writes the buffer in the format chosen by fileformat: 1 is BMP with the monochrome flag, 2
	 * is JPEG at quality 100, 3 throws, 4 is PCX and 5 is PNG; other values write nothing. Out of
	 * memory is rethrown as an Exception carrying its message. The buffer is read from canvasView,
	 * so create must have run.
	 */
	public void saveToFile(String pathname, int fileformat) throws Exception {
		try {
			File file = new File(pathname);

			switch (fileformat){
				case 1:
					CUtil.saveBitmapBmp(canvasView.buffer,pathname, monochrome, false);
					break;
				case 2://jpeg
					file.createNewFile();
					FileOutputStream stream = new FileOutputStream(file);
					canvasView.buffer.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					stream.flush();
					stream.close();
					break;
				case 3://gif
					throw new Exception("GIF encoding is not supported on Android!");
				case 4://pcx
					CUtil.saveBitmapAsPcx(canvasView.buffer,pathname);
					break;
				case 5://png
					file.createNewFile();
					stream = new FileOutputStream(file);
					canvasView.buffer.compress(Bitmap.CompressFormat.PNG, 100, stream);
					stream.flush();
					stream.close();
					break;
			}
		} catch (OutOfMemoryError e) {
			throw new Exception("Out of memrory!\r\n" + e.getMessage());
		}
	}

	@Override
	public View getView() {
		// The FramedLayout built or reused by create, or null after releaseView.
		return dataSource;
	}

	@Override
	public void requestLayout() {
		if (canvasView != null) {
			updateView();
			int page = form.orientation;
			// The current orientation's slot is converted to pixels, with 1 passed for horizontal
			// measures and 2 for vertical ones.
			dataSource.layoutChildren(
					form.toPixels(slots[page].getLeftEdge(), 1),
					form.toPixels(slots[page].getTopEdge(), 2),
					form.toPixels(slots[page].getWidth(), 1),
					form.toPixels(slots[page].getHeight(), 2));
		}
	}

}
