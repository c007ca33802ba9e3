package com.selrenor.scc.dbd;

import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.JPnl_NSMTime;

import java.awt.Component;
import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Class to hold and manage CMC protocol timevalues.
 */
public class Time implements Serializable {
	private static final long serialVersionUID = 7837812756097396552L;

	// Conversion factors from microseconds
	public static final long CONVERTMICROTOMILL = 1000;

	/**
	 * Example: 1,500,000 usecs is 1,500 ms and 1 second. Integer division drops any remainder.
	 */
	public static final long CONVERTMICROTOSEC  = 1000000;

	/**
	 * Private field that stores the local value of time taken from cmc, in microseconds.
	 */
	private long usecs;

	/**
	 * Read time from DbdMessage.
	 */
	Time (DbdMessage msg) throws Exception {
		// Reads 8 bytes, matching sizeof and push.
		usecs = msg.pop_uint64();
	}
	/** Parameterized constructor */
    public Time (long microSeconds) {
        usecs = microSeconds;
    }
    /** Get val as microSecs. */
    public long getUsecs () {
        return usecs;
    }
	/** Calculate and retrieve value as milliSeconds from the epoch. */
	public long getMsecs () {
		// Truncates, for example 1,999 usecs gives 1 ms.
		return (usecs / (CONVERTMICROTOMILL)) ;
	}

	/** Calculate and retrieve value as seconds from the epoch. */
	public long getAsSeconds() {
		return (usecs / CONVERTMICROTOSEC) ;
	}
	/** Calculate and retrieve value as GregorianCalendar at GMT, so it can be readily formated into a String */
	public GregorianCalendar getAsGregCal () {
		long milliSecs = (usecs / (CONVERTMICROTOMILL ));   
		// GMT keeps the raw epoch value. Conversion to the display zone happens only in
		// getAsNsmTimeCalendar.
		GregorianCalendar gregCalGMT = new GregorianCalendar(TimeZone.getTimeZone("GMT") );
	    gregCalGMT.setTimeInMillis (milliSecs);
		return gregCalGMT;
	}

	/**  Calculate and retrieve value as GregorianCalendar at display zone of CMC, so it can be readily formatted.
	 *
	 */
    public Calendar getAsNsmTimeCalendar (String nsmDisplayZoneId, Component parent) {
    	return JPnl_NSMTime.changeZoneToNSMZone (nsmDisplayZoneId, getAsGregCal(), parent);
    }

	/** Read time, localize to NSM time zone, then format for display */
    public String toString (String nsmTimeZoneId, Component parent)  {
    	return  FormattedCalendar.fromCalendar( getAsNsmTimeCalendar (nsmTimeZoneId, parent ) ). toString();
    }
    /** Define the actual representation size for this type of datum. */
	static public int sizeof () {
		// Must stay equal to the 8 bytes written by push_uint64 and read by pop_uint64.
		return 8;
	}
	/** Write the time into the message. */
    public void push (DbdMessage msg) throws Exception {
    	msg.push_uint64( usecs ) ;
    }

    /**
     * Formats as days, hours and minutes, and leftover seconds are dropped. Example: 90,061
     * seconds gives 1 day, 1 hour, 1 minute.
     */
    public String showAsCountDown() {
    	long seconds = this.getAsSeconds();
    	long days = seconds / 86400;
    	seconds = seconds % 86400;
    	long hours = seconds / 3600;
    	seconds = seconds % 3600;
    	long minutes = seconds / 60;

    	return ApplicationMessages.getFormattedString( "Time.countDownFormat", new Object[] {days, hours, minutes} );
    }
}
