/*
 * Holds one package-private boolean flag, first set by the constructor; classes in this package
 * read and change it directly.
 */
package com.milerel.kclientlibv60;

/**
 * An event flag, made set or clear (CDadosCarregados.speechEvent starts clear).
 */
public class SignalEvent
{
	boolean signaled;

	public SignalEvent(boolean signaled)
	{
		this.signaled = signaled;
	}
}
