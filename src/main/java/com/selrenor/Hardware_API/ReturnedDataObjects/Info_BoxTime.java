package com.selrenor.Hardware_API.ReturnedDataObjects;

import com.selrenor.Hardware_API.Utilities.FormattedCalendar;

import java.util.GregorianCalendar;

/**
 * The time of a node's clock in GMT, as its fields (the month counts from 0, as in Calendar),
 * and when the console read it.
 */
public class Info_BoxTime
{
	private int year;
	private int month;
	private int day;
	private int hour;
	private int min;
	private int sec;
	private String lastRefreshed;

	public Info_BoxTime(int year, int month, int day, int hour, int min, int sec)
	{
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.min = min;
		this.sec = sec;
		this.lastRefreshed = FormattedCalendar.fromCalendar(GregorianCalendar.getInstance()).toString();
	}

	public int getYear()			{ return year; }
	public int getMonth()			{ return month; }
	public int getDay()				{ return day; }
	public int getHour()			{ return hour; }
	public int getMin()				{ return min; }
	public int getSec()				{ return sec; }

	/** @return when the time was read, for the user */
	public String getLastRefreshed()	{ return lastRefreshed; }
}
