/*
 * Free is static with an empty body, so calling it changes nothing.
 */
package com.milerel.kclientlibv60;

/**
 * Held only as a field of CDadosCarregados, which is its one user; no code in the tree creates one, so Free (CDadosCarregados.releaseResources) has nothing to free.
 */
public class SSHFTPClient
{
	public static void Free()
	{
	}
}
