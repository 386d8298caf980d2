/*
 * A horizontal scroll container owned by either a TableListControl or a SectionScrollArea; each
 * constructor sets one controller and leaves the other null. While the owner's form is busy, every
 * touch is intercepted and consumed, so neither scrolling nor the children react. When the content
 * fits the width, it neither intercepts nor scrolls, leaving touches to the children; otherwise
 * the usual scrolling applies.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class TouchScrollView extends HorizontalScrollView {

	TableListControl primaryController;

	SectionScrollArea secondaryController;

	public TouchScrollView(TableListControl controller, Context context)
	{
		super(context);
		primaryController = controller;
		secondaryController = null;
	}

	public TouchScrollView(SectionScrollArea controller, Context context)
	{
		super(context);
		primaryController = null;
		secondaryController = controller;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (primaryController != null)
		{
			// Intercepting sends the rest of the gesture to onTouchEvent, which also returns true
			// while the form is busy.
			if (primaryController.form.busy)
				return true;
			if (primaryController.fitsWidth)
				return false;
		}

		if (secondaryController != null)
		{
			if (secondaryController.form.busy)
				return true;
			if (secondaryController.widthFits)
				return false;
		}

		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (primaryController != null)
			if (primaryController.form.busy)
				return true;

		if (secondaryController != null)
			if (secondaryController.form.busy)
				return true;

		if (primaryController != null)
			if (primaryController.fitsWidth)
				return false;

		if (secondaryController != null)
			if (secondaryController.widthFits)
				return false;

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
