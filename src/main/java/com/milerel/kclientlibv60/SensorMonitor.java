/*
 * Stop and release calls that do nothing: every method here has an empty body, so calling any of
 * them, in any order or more than once, has no effect.
 */
package com.milerel.kclientlibv60;

/**
 * Held only as a field of CDadosCarregados, which is its one user; no code in the tree creates one, so there is nothing for its stop and release calls (CDadosCarregados.releaseResources) to stop.
 */
public class SensorMonitor
{
	public void stopListening()
	{
	}

	public void stopUpdates()
	{
	}

	public void stopTracking()
	{
	}

	public void stopMonitoring()
	{
	}

	public void stopRecording()
	{
	}

	public void stopPolling()
	{
	}

	public void stopScanning()
	{
	}

	public void stopTimers()
	{
	}

	public void stopCallbacks()
	{
	}

	public void release()
	{
	}
}
