/*
 * Pairs a numeric type with a string value; copy makes a separate instance.
 */
package com.milerel.kclientlibv60;

public class RequestData
{
	public int type;
	public String value;

	RequestData copy()
	{
		RequestData i = new RequestData();

		i.type = type;
		i.value = value;
		return i;
	}
}
