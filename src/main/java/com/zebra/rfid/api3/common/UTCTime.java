package com.zebra.rfid.api3.common;


/**
 * Holds first-seen and last-seen timestamps for a tag; both start as all-zero SYSTEMTIME objects.
 */
public class UTCTime
{
	SYSTEMTIME m_FirstSeenTimeStamp;
	SYSTEMTIME m_LastSeenTimeStamp;

	/**
	 * Constructor.
	 *
	 */
	public UTCTime()
	{
		m_FirstSeenTimeStamp = new SYSTEMTIME();
		m_LastSeenTimeStamp	  = new SYSTEMTIME();
	}

	/**
	 * Returns the first seen time stamp.
	 *
	 * @return SYSTEMTIME, first seen time stamp
	 */
	public SYSTEMTIME getFirstSeenTimeStamp()
	{
		return m_FirstSeenTimeStamp ;
	}

	/**
	 * Returns the last seen time stamp.
	 *
	 * @return SYSTEMTIME, last seen time stamp
	 */
	public SYSTEMTIME getLastSeenTimeStamp()
	{
		return m_LastSeenTimeStamp;
	}

	/**
	 * Set the time stamp as year, month, day, day of the week, hours, minutes, seconds and milliseconds.
	 *
	 * @param nyr - year
	 * @param nmnth - month
	 * @param nday - day
	 * @param ndayofwek - day of the week
	 * @param nhrs - hours
	 * @param nmns - minutes
	 * @param nscnds - seconds
	 * @param nmils - milliseconds
	 */
	public void setFirstSeenTimeStamp(short nyr, short nmnth, short nday, short ndayofwek, short nhrs, short nmns, short nscnds, short nmils)
	{
		m_FirstSeenTimeStamp.Year 			= nyr;
		m_FirstSeenTimeStamp.Month 			= nmnth;
		m_FirstSeenTimeStamp.Day   			= nday;
		m_FirstSeenTimeStamp.Hour     		= nhrs;
		m_FirstSeenTimeStamp.Minute    		= nmns;
		m_FirstSeenTimeStamp.Second			= nscnds;
		m_FirstSeenTimeStamp.Milliseconds  	= nmils;
		m_FirstSeenTimeStamp.DayOfWeek 		= ndayofwek;
	}

	/**
	 * Set the last seen timestamp equal to the input timestamp
	 * will set year, month, day, day of the week, hours, minutes, seconds, and miliseconds.
	 *
	 * @param nyr - year
	 * @param nmnth - month
	 * @param nday - day
	 * @param ndayofwek - day of the week
	 * @param nhrs - hours
	 * @param nmns - minutes
	 * @param nscnds - seconds
	 * @param nmils - milliseconds
	 */
	public void setLastSeenTimeStamp(short nyr, short nmnth, short nday, short ndayofwek, short nhrs, short nmns, short nscnds, short nmils)
	{
		m_LastSeenTimeStamp.Year 			= nyr;
		m_LastSeenTimeStamp.Month 			= nmnth;
		m_LastSeenTimeStamp.Day   			= nday;
		m_LastSeenTimeStamp.Hour     		= nhrs;
		m_LastSeenTimeStamp.Minute    		= nmns;
		m_LastSeenTimeStamp.Second			= nscnds;
		m_LastSeenTimeStamp.Milliseconds  	= nmils;
		m_LastSeenTimeStamp.DayOfWeek 		= ndayofwek;
	}

	/**
	 * Set the first seen timestamp equal to the input timestamp
	 *
	 * @param timestamp - time stamp of input time format
	 */
	public void setFirstSeenTimeStamp(SYSTEMTIME timestamp)
	{
		m_FirstSeenTimeStamp =timestamp;
	}

	/**
	 * Set the last seen timestamp equal to the input timestamp
	 *
	 * @param timestamp - last seen time stamp
	 *
	 */
	public void setLastSeenTimeStamp(SYSTEMTIME timestamp)
	{
		m_LastSeenTimeStamp = timestamp;
	}

}
