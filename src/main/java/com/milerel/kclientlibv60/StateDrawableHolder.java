/*
 * A CheckBox that also carries a state-list drawable, its state attribute and value arrays, normal
 * and pressed bitmaps, and x and y scale factors. The constructor starts all of these empty, with
 * a scale of 1.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

public class StateDrawableHolder extends android.widget.CheckBox {

	public StateDrawableHolder(Context context) {
		super(context);
		
		stateDrawable = null;
		stateAttrs = null;
		stateValues = null;
		normalImage = null;
		pressedImage = null;
		scaleX = 1;
		scaleY = 1;
	}

	StateListDrawable stateDrawable;
	int[] stateAttrs;
	int[] stateValues;
	BitmapDrawable normalImage;
	BitmapDrawable pressedImage;
	double scaleX;
	double scaleY;

}
