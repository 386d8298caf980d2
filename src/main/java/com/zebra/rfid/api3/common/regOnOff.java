/*
 * Mutable holder pairing a maximum on-time with a minimum off-time; the no-argument constructor
 * leaves both at zero.
 */
package com.zebra.rfid.api3.common;

public class regOnOff
{
	public int msMaxOnTime;
	public int  msMinOffTime;

	public regOnOff()
	{

		}
		public regOnOff(int MaxOnTime, int  MinOffTime)
		{

			msMaxOnTime = MaxOnTime;
			msMinOffTime = MinOffTime;
		}
	}
