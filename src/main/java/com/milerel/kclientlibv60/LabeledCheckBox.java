/*
 * Switch that can draw a one-pixel border around itself and copies its on or off text into an
 * attached TextView whenever the checked state is set.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import android.widget.Switch;

public class LabeledCheckBox extends Switch
{
	Paint borderPaint = new Paint();
	boolean bordered = false;
	TextView label = null;

	public LabeledCheckBox(Context context)
	{
		super(context);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (bordered)
			canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, borderPaint);

		super.onDraw(canvas);
	}

	@Override
	public void setChecked(boolean flag)
	{
		// show the on/off text in the attached label
		if (label != null)
		{
			// Requires the on and off texts to be String instances because of the casts.
			String text = flag ? (String) getTextOn() : (String) getTextOff();
			label.setText(text);
		}

		super.setChecked(flag);
	}

	void setTextLabel(TextView textView)
	{
		label = textView;
	}
}
