/*
 * Refusing to intercept or consume touches leaves them to the page's children, and the pager
 * itself never drags. Pages still change through setCurrentItem.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of a tab control whose pages change only through the tabs: swipes are ignored.
 */
public class NonSwipeableViewPager extends ViewPager
{
	public NonSwipeableViewPager(Context context)
	{
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return false;
	}
}
