/*
 * Lets the user draw freehand strokes into an off-screen bitmap that onDraw copies to the screen,
 * with the stroke in progress drawn on top from strokePath. Touch down starts a path, moves extend
 * it with smoothed curves, and up or cancel commits it to the bitmap and sets dirty. Before any
 * drawing, touches are also sent to the form as background commands X10, X11 and X12 when
 * controller asks for them. A size change keeps the picture by scaling the old bitmap into the new
 * one.
 */
package com.milerel.kclientlibv60;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.ImageView;

@SuppressLint("ViewConstructor")
public class DrawView  extends ImageView
{
	private DrawingObject controller;

	/**
	 * True once a stroke has been committed; clearBuffer resets it.
	 */
	boolean dirty = false;

	private int scratchX;
	private int scratchY;
	private int offsetX;
	private int offsetY;

	private float lastX;
	private float lastY;
	Bitmap buffer;
	int bufferWidth;
	int bufferHeight;
	private Path strokePath;
	
	/**
	 * saveStrokePaint and restoreStrokePaint copy color, width, style and path effect to and from
	 * savedPaint.
	 */
	Paint strokePaint;
	private Paint bitmapPaint;
	private Paint savedPaint;

	Canvas bufferCanvas;

	public DrawView(DrawingObject element, Context context)
	{
		super(context);

		controller = element;

		strokePath = new Path();
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		strokePaint = new Paint();
		savedPaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setColor(0xFF000000);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);

		bufferHeight = 0;
		bufferWidth = 0;

		scratchX = 0;
		scratchY = 0;
		offsetX = 0;
		offsetY = 0;
	}

	void ensureBuffer(int w, int h)
	{
		if (buffer != null)
			return;
		// buffer and bufferCanvas are set before clearBuffer, which erases buffer; a later call
		// keeps the existing bitmap even if w or h differ.
		buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bufferCanvas = new Canvas(buffer);
		clearBuffer();
		bufferWidth = w;
		bufferHeight = h;
	}

	private void resetOffset() 
	{
		offsetX = 0;
		offsetY = 0;
	}

	private void extendStroke(float x, float y) 
	{
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);
		// Moves under 4 pixels on both axes are dropped and lastX, lastY stay put, so small jitter
		// adds no segments.
		if (dx < 4 && dy < 4)
			return;
		// The curve ends at the midpoint, with the previous point as control; from (0,0) to (10,0)
		// it ends at (5,0), and endStroke's lineTo closes the gap to the last point.
		strokePath.quadTo(lastX, lastY, (x + lastX)/2, (y + lastY)/2);
		lastX = x;
		lastY = y;
	}

	private void beginStroke(float x, float y) 
	{
		// Keeps a scrolling parent from taking the gesture mid-stroke; endStroke gives it back.
		getParent().requestDisallowInterceptTouchEvent(true);
		strokePath.reset();
		strokePath.moveTo(x, y);
		lastX = x;
		lastY = y;
	}

	private void endStroke() 
	{
		strokePath.lineTo(lastX, lastY);
		// Once drawn into the buffer the path is reset, so onDraw stops painting it separately.
		bufferCanvas.drawPath(strokePath, strokePaint);
		strokePath.reset();
		getParent().requestDisallowInterceptTouchEvent(false);
	}

	public void clearBuffer() 
	{
		buffer.eraseColor(CUtil.parseColorOrNone(controller.getText2(), controller.form.subProjectPrefix));
		invalidate();
		dirty = false;		
	}

	void restoreStrokePaint() 
	{
		strokePaint.setColor(savedPaint.getColor());
		strokePaint.setStrokeWidth(savedPaint.getStrokeWidth());
		strokePaint.setStyle(savedPaint.getStyle());
		strokePaint.setPathEffect(savedPaint.getPathEffect());
	}

	void saveStrokePaint() 
	{
		savedPaint.setColor(strokePaint.getColor());
		savedPaint.setStrokeWidth(strokePaint.getStrokeWidth());
		savedPaint.setStyle(strokePaint.getStyle());
		savedPaint.setPathEffect(strokePaint.getPathEffect());
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			// The buffer is drawn first, then the unfinished path over it.
			canvas.drawBitmap(buffer, offsetX, offsetY, bitmapPaint);
			canvas.drawPath(strokePath, strokePaint);
			resetOffset();
			canvas.restore();
		}
		catch (Exception e)
		{
		}
		catch (Error err)
		{
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		Bitmap old;
		boolean oldDirty;

		if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h)
		{
			old = buffer;
			oldDirty = dirty;
			// clearBuffer clears dirty, so the old flag is saved first and restored only when an
			// old picture is copied in, stretched to the new size; 200x100 into 400x100 doubles it
			// horizontally.
			buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bufferCanvas = new Canvas(buffer);
			clearBuffer();
			bufferWidth = w;
			bufferHeight = h;
			if (old != null)
			{
				bufferCanvas.drawBitmap(
					old, new Rect(0, 0, old.getWidth(), old.getHeight()), new Rect(0, 0, w, h), null);
				dirty = oldDirty;
			}
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		CommandHandlers h;
		float x, y;

		switch (event.getAction())
		{
			// This pass runs even when the element is disabled; X11 is skipped while the form is
			// busy, and each event builds its own CommandHandlers on a new Handler for the current
			// thread.
			case MotionEvent.ACTION_MOVE:
				if (controller.hasX11 && 
					!controller.form.busy)
				{
					h = new CommandHandlers(new Handler(), controller.form);
					h.runInBackground(controller.form.formId, controller.elementId, "X11");
				}
				break;
			case MotionEvent.ACTION_DOWN:
				if (controller.hasX10)
				{
					h = new CommandHandlers(new Handler(), controller.form);
					h.runInBackground(controller.form.formId, controller.elementId, "X10");
				}
				break;
			case MotionEvent.ACTION_UP:
				if (controller.hasX12)
				{
					h = new CommandHandlers(new Handler(), controller.form);
					h.runInBackground(controller.form.formId, controller.elementId, "X12");
				}
				break;
		}
		// A disabled element still returns true, consuming the touch without drawing.
		if (!controller.enabled)
			return true;

		x = event.getX();
		y = event.getY();

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				beginStroke(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				extendStroke(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				endStroke();
				dirty = true;
				invalidate();
				break;
			// Cancel commits the stroke just as up does, so a gesture taken away mid-stroke is
			// kept.
			case MotionEvent.ACTION_CANCEL:
				endStroke();
				dirty = true;
				invalidate();
				break;
		}
		return true;
	}
}
