/*
 * Checks the controller's state on each touch event before handing it to ScrollView.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Vertical scroller of a scroll area (the counterpart of TouchScrollView): it swallows all touches
 * while the form is busy and stops scrolling when the content fits the height.
 */
public class PlainScrollView extends ScrollView
{
	SectionScrollArea controller;

	public PlainScrollView(SectionScrollArea controller, Context context)
	{
		super(context);
		this.controller = controller;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// Returning true while the form is busy takes the gesture from the children, so nothing on
		// the form reacts.
		if (controller.form.busy)
			return true;
		// When the content fits, every touch goes to the children and nothing scrolls.
		if (controller.heightFits)
			return false;
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (controller.form.busy)
			return true;
		if (controller.heightFits)
			return false;
		// An exception from ScrollView's own handling is swallowed, and the touch counts as
		// unhandled.
		try
		{
			return super.onTouchEvent(event);
		}
		catch (Exception e)
		{
		}
		return false;
	}
}
