/*
 * Callers should check isEnabled first, because press and release use the view without a null
 * check.
 */
package com.milerel.kclientlibv60;

import android.view.View;

/**
 * The on-screen scan button: hardware scan keys that report no key code press and release it
 * while a dialog is shown. It acts only while a view is attached and enabled; releasing it clicks
 * the view.
 */
public class ScanButton
{
	View view = null;

	public boolean isEnabled()
	{
		return view != null && view.isEnabled();
	}

	public void press()
	{
		view.setPressed(true);
	}

	public void release()
	{
		// The pressed state is cleared before the click, like a real touch release.
		view.setPressed(false);
		view.performClick();
	}
}
