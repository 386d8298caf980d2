/*
 * Type-safe constants for three disconnection causes, each carrying a display name and an ordinal
 * from 0 to 2, with a reverse lookup from ordinal to constant through a static map.
 */
package com.zebra.rfid.api3.common;

import java.util.TreeMap;

public class DISCONNECTION_EVENT_TYPE
{
	public final static DISCONNECTION_EVENT_TYPE READER_INITIATED_DISCONNECTION     = new DISCONNECTION_EVENT_TYPE("READER_INITIATED_DISCONNECTION",0);
	public final static DISCONNECTION_EVENT_TYPE READER_EXCEPTION                   = new DISCONNECTION_EVENT_TYPE("READER_EXCEPTION",1);
	public final static DISCONNECTION_EVENT_TYPE CONNECTION_LOST           			= new DISCONNECTION_EVENT_TYPE("CONNECTION_LOST",2);
	
	private static TreeMap disconnectionEventTypeMap = new TreeMap();

	private final String name;
	public final int ordinal;

	/**
	 * Static initialisers run in textual order, so the constants and the map already exist here;
	 * GetDisconnectionEventTypeValue(2) then finds CONNECTION_LOST.
	 */
	static
	{
		disconnectionEventTypeMap.put(new Integer(READER_INITIATED_DISCONNECTION.ordinal),	READER_INITIATED_DISCONNECTION);
		disconnectionEventTypeMap.put(new Integer(READER_EXCEPTION.ordinal),             	READER_EXCEPTION);
		disconnectionEventTypeMap.put(new Integer(CONNECTION_LOST.ordinal),	            CONNECTION_LOST);
	}
	private DISCONNECTION_EVENT_TYPE(String name, int ordinal)
	{
		this.name  = name;
		this.ordinal = ordinal;
	}

	public int getValue()
	{
		return this.ordinal;
	}
	
	/**
	 * Overloads rather than overrides Object.equals, comparing only against a raw ordinal, as in
	 * READER_EXCEPTION.equals(1).
	 */
	public boolean equals(int other)
	{
		return (other == ordinal);
	}

	public String toString()
	{
		return this.name;
	}

	/**
	 * Returns null for an integer with no constant.
	 */
	public static DISCONNECTION_EVENT_TYPE GetDisconnectionEventTypeValue(int value)
	{
		return (DISCONNECTION_EVENT_TYPE) disconnectionEventTypeMap.get(new Integer(value));
	}
	
}
