package com.selrenor.Hardware_API.Utilities;

import java.util.GregorianCalendar;

/**
 * Date display for tables.
 */
public class DateInfo
{
	/**
	 * @return the date and time of cal for the user, in the locale of the console and the zone of cal
	 */
	public String getCalAsString(GregorianCalendar cal)
	{
		return FormattedCalendar.fromCalendar(cal).toString();
	}
}
