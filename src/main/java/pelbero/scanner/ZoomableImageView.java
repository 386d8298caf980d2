/*
 * Draws the drawable through one matrix built from three shared values: zoom, kept between minZoom
 * and maxZoom, and the pan offsets panX and panY. Pinches reach setZoom through the scale
 * detector, and one-finger drags change the pan. Both then rebuild the matrix in applyMatrix, as
 * do new drawables and size changes.
 */
package pelbero.scanner;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view the user zooms with two fingers (between a minimum and a maximum zoom) and pans with
 * one. Zoom 1 shows the image fitted into the view.
 */
public class ZoomableImageView extends ImageView
{
	/**
	 * The bounds take effect at the next setZoom; changing them does not re-clamp the current
	 * zoom.
	 */
	private float minZoom = 1f;
	private float maxZoom = 3f;
	private float zoom = 1f;
	/**
	 * lastX and lastY hold the single finger's previous position, and each move adds the
	 * difference to the pan.
	 */
	private float panX = 0f, panY = 0f, lastX, lastY;
	private final ScaleGestureDetector scaleDetector;

	public ZoomableImageView(Context context)
	{
		super(context);
		// applyMatrix does nothing under any other scale type, so switching the scale type later
		// turns zoom and pan off.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				// Each factor is relative to the previous scale event, so the products add up:
				// zoom 2 times a factor of 1.1 gives 2.2.
				setZoom(zoom * detector.getScaleFactor());
				return true;
			}
		});
	}

	public void setMinZoom(float value)
	{
		minZoom = value;
	}

	public void setMaxZoom(float value)
	{
		maxZoom = value;
	}

	public float getCurrentZoom()
	{
		return zoom;
	}

	/** Back to zoom 1, centred. */
	public void resetZoom()
	{
		panX = panY = 0f;
		setZoom(1f);
	}

	public void setZoom(float value)
	{
		zoom = Math.max(minZoom, Math.min(maxZoom, value));
		applyMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		applyMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		applyMatrix();
	}

	@Override
	public void setImageResource(int resId)
	{
		super.setImageResource(resId);
		applyMatrix();
	}

	@Override
	public void setImageURI(Uri uri)
	{
		super.setImageURI(uri);
		applyMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		scaleDetector.onTouchEvent(event);
		if (event.getPointerCount() == 1 && !scaleDetector.isInProgress())
		{
			if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
			{
				panX += event.getX() - lastX;
				panY += event.getY() - lastY;
				applyMatrix();
			}
			// These are also set on ACTION_DOWN, so a drag starts from the touch point rather than
			// from an old position.
			lastX = event.getX();
			lastY = event.getY();
		}
		else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2)
		{
			// When one of two fingers lifts, the finger that stays becomes the reference, so the
			// next drag doesn't jump.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(keep);
			lastY = event.getY(keep);
		}
		return true;
	}

	private void applyMatrix()
	{
		Drawable d = getDrawable();
		if (getScaleType() != ScaleType.MATRIX || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0)
			return;
		// Example: a 1000x500 view and a 2000x2000 image give fit = min(0.5, 0.25) = 0.25. At zoom
		// 2 the image is drawn 1000x1000, at x offset 0 and y offset -250 before the pan is added.
		float fit = Math.min((float)getWidth() / d.getIntrinsicWidth(), (float)getHeight() / d.getIntrinsicHeight());
		float scale = fit * zoom;
		Matrix m = new Matrix();
		m.postScale(scale, scale);
		m.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2f + panX, (getHeight() - d.getIntrinsicHeight() * scale) / 2f + panY);
		setImageMatrix(m);
	}
}
