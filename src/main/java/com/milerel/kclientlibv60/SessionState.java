/*
 * A static release hook with an empty body; calling it changes nothing.
 */
package com.milerel.kclientlibv60;

/**
 * Called only by CDadosCarregados.releaseResources; no code in the tree keeps any session state in it, so release has nothing to free.
 */
public class SessionState
{
	public static void release()
	{
	}
}
