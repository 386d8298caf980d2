/*
 * Mutable holder of four public settings; the two-argument constructor takes type first, then
 * threshold, and leaves the byte fields at zero.
 */
package com.zebra.rfid.api3.common;

public class regLBT {
	public int thrshldLBT;
	public int typeLBT;
	public byte measurementTime_ms;
	public byte filterBWIdx;
	public regLBT()
	{

	}

	public regLBT(int typeLBt, int thrsholdLBt)
	{

		 thrshldLBT = thrsholdLBt;
		 typeLBT = typeLBt;
	}
}
