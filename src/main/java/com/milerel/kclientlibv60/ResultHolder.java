/*
 * Mutable box through which a method returns an extra value to its caller.
 */
package com.milerel.kclientlibv60;

public class ResultHolder
{
	Object value;

	public ResultHolder(Object _value)
	{
		value = _value;
	}
}
