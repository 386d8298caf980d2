package com.milerel.external.kclientv60;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * This is the class to extend if you want to be notified when Kinetic has onActivityResult(), onKeyUp()
 * or onKeyDown() events, or when the app is paused or resumed.
 */
public abstract class KExternalEventsHandler {
	
	
	/**
	 * Each callback has an empty body, so a subclass overrides only the events it cares about and
	 * the rest are ignored.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{	
	}
	
	
	
	public void onKeyDown(Activity activity, int keyCode, KeyEvent event)
	{
	}
	
	
	
	public void onKeyUp(Activity activity, int keyCode, KeyEvent event) 
	{	
	}
	
	
	
	/**
	 * Receives a Context rather than an Activity, so implementations should not assume an Activity
	 * is available here.
	 */
	public void onAppPaused(Context context)
	{
	}
	
	
	
	public void onAppResumed(Context context)
	{
		
	}
	
	
	
}
