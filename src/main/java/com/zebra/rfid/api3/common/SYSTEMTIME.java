/*
 * Mutable calendar-time record with public short fields, plus two string formatters that produce
 * different layouts.
 */
package com.zebra.rfid.api3.common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SYSTEMTIME
{

	public short        Year;
	public short        Month;
	public short       Day;
	public short       Hour;
	public short       Minute;
	public short       Second;
	public short       Milliseconds;
	public short       DayOfWeek;
	private String currentTime;
	private Date date;
	private DateFormat dateFormat;
	private String time;

	public SYSTEMTIME()
	{

		Year 			=  0;
		Month 			=  0;
		Day  			=  0;
		Hour   			=  0;
		Minute     		=  0;
		Second			=  0;
		Milliseconds 	=  0;
		DayOfWeek 		=  0;
	}
	//============================================


	/**
	 * Convert the System Time into String.
	 *
	 *	Year/Month/Day/Hours/Minutes/Seconds/MilliSeconds
	 *
	 * @return System time in String
	 */
	public String ConvertTimetoString()
	{
		// Joins seven fields with slashes, without padding, and leaves out DayOfWeek; fields
		// holding 1 through 7 in order give "1/2/3/4/5/6/7".
		time = String.valueOf(Year)+"/"+String.valueOf(Month)+"/"+String.valueOf(Day)+"/"+ String.valueOf(Hour)+"/"
				+ String.valueOf(Minute)+"/"+String.valueOf(Second)+"/"+String.valueOf(Milliseconds);
		return time;
	}

	private  void getDayOfWeek(String time) {

	}

	public String GetCurrentTime ()
	{
		// Reads the device clock in the default time zone and locale, zero-pads the fields and
		// puts the full weekday name after the day, unlike ConvertTimetoString; the result is also
		// kept in currentTime.
		dateFormat = new SimpleDateFormat("yyyy/MM/dd/EEEE/HH/mm/ss/SSS");

		//get current date time with Date()
		date =new Date();
		currentTime = dateFormat.format(date);
		return currentTime;
	}

	/**
	 * Day of week is the fourth parameter, before hours, even though the fields list it last.
	 */
	public SYSTEMTIME(short year, short month, short day, short dayOfWeek, short hours, short minutes, short seconds, short milliSeconds)
	{
		Year 			=  year;
		Month 			=  month;
		Day  			=  day;
		Hour   			=  hours;
		Minute     		=  minutes;
		Second			=  seconds;
		Milliseconds 	=  milliSeconds;
		DayOfWeek 		=  dayOfWeek;
	}
	//============================================
}
