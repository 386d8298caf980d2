/*
 * Keeps two plain flags: pause and resume only flip paused and ignore the context, while isRunning
 * reports the running flag as it stands.
 */
package com.milerel.kclientlibv60;

import android.content.Context;

/**
 * A device monitor that the app pauses and resumes with its activity (CDadosCarregados.onPause/onResume); it runs only once started.
 */
public class DeviceMonitor
{
	boolean running;
	boolean paused;

	public boolean isRunning()
	{
		return running;
	}

	public void pause(Context context)
	{
		paused = true;
	}

	public void resume(Context context)
	{
		paused = false;
	}
}
