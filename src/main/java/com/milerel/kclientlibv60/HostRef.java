/*
 * Holds one LayoutNode so it can be passed around and reassigned.
 */
package com.milerel.kclientlibv60;

public class HostRef 
{
	LayoutNode host;
	
	public HostRef(LayoutNode target)
	{
		host = target;
	}
}
