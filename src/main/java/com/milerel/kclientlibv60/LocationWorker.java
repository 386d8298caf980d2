/*
 * Starts its thread in the constructor, so the looper is ready before any updates are requested.
 * Nothing here quits the thread.
 */
package com.milerel.kclientlibv60;

import android.os.HandlerThread;

/**
 * The worker thread on whose looper SensorLocationMonitor receives location updates
 * (CDadosCarregados.locationWorker), so that fixes are not handled on the UI thread.
 */
public class LocationWorker
{
	public final HandlerThread handlerThread;

	public LocationWorker()
	{
		handlerThread = new HandlerThread("LocationWorker");
		handlerThread.start();
	}
}
