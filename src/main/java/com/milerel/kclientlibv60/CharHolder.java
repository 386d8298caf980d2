/*
 * Holds one char value, set by the constructor and visible within the package.
 */
package com.milerel.kclientlibv60;

@SuppressWarnings({ "WeakerAccess", "unused" }) public class CharHolder
{
	public CharHolder(char value)
	{
		this.value = value;
	}

	char value;
}
