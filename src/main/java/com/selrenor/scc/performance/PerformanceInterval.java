package com.selrenor.scc.performance;

import com.selrenor.i18n.ApplicationMessages;

import java.io.Serializable;

/**
 * Class used to represent a collection's polling interval.  
 * Keeps the number and type (hours, minutes, seconds) of the interval.
 * Includes methods to help creating a string to describe the interval.
 */
public class PerformanceInterval implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 181946201431153915L;
	
	/**
	 * The text is looked up once, when the class loads; the string comparisons below match only
	 * that text.
	 */
	public static final String str_SECONDS = ApplicationMessages.getString("PerformanceInterval.seconds");
	public static final String str_MINUTES = ApplicationMessages.getString("PerformanceInterval.minutes");
	public static final String str_HOURS = ApplicationMessages.getString("PerformanceInterval.hours");
	public static final String str_SHORT_SECONDS = ApplicationMessages.getString("PerformanceInterval.shortSeconds");
	public static final String str_SHORT_MINUTES = ApplicationMessages.getString("PerformanceInterval.shortMinutes");
	public static final String str_SHORT_HOURS = ApplicationMessages.getString("PerformanceInterval.shortHours");
	
	/**
	 * The type of poll interval (hours, minutes, seconds). 
	 */
	private IntervalType _intervalType; 
	   
	/**
	 * The number of interval units for the poll interval 
	 */
	private int _intervalNumber;
	
	/**
	 * Enum for IntervalType. 
	 *
	 */
	public enum IntervalType {
		SECONDS, 
		MINUTES, 
		HOURS 
	}
	
	/**
	 * Constructor 
	 * @param n
	 * 		The number of seconds (default). 
	 */
	public PerformanceInterval(int n) {
		// A number alone is always taken as seconds.
		_intervalNumber = n; 
		_intervalType = IntervalType.SECONDS; 
	}
	
	/**
	 * Constructor 
	 * @param n
	 * 		The interval number
	 * @param type
	 * 		The type of interval (hours, minutes, seconds)
	 */
	public PerformanceInterval(int n, IntervalType type) {
		_intervalNumber = n; 
		_intervalType = type; 
	}
	
	/**
	 * Constructor using a String to determine the type.
	 * @param n
	 * 		The interval number
	 * @param type
	 * 		The string representation of the type of interval.  
	 * 		If the type does not match seconds or minutes, then  hours is selected.  
	 */
	public PerformanceInterval(int n, String type) {
		_intervalNumber = n; 
		// Any text other than the long or short seconds and minutes forms becomes HOURS; null
		// throws NullPointerException.
		_intervalType = getIntervalType(type); 
	}
	
	public int getIntervalNumber() {
		return _intervalNumber; 
	}
	
	public void setIntervalNumber(int intervalNumber) {
		_intervalNumber = intervalNumber; 
	}
	
	public IntervalType getIntervalType() {
		return _intervalType; 
	}
	
	public void setIntervalType(IntervalType type) {
		_intervalType = type; 
	}
	
	public String getStatusString() {
		return ApplicationMessages.getFormattedString("PerformanceInterval.statusString", 
				new Object[]{_intervalNumber, getTypeString()});
	}
	
	public String getTypeString() {
		return PerformanceInterval.getTypeString(_intervalType); 
	}
	
	public String getShortTypeString() {
		return PerformanceInterval.getShortTypeString(_intervalType); 
	}
	
	/**
	 * Gets the interval number. 
	 */
	public int getSeconds() {
		return _intervalNumber; 
	}
	
	/**
	 * Gets the total seconds of the interval. (Within the limit of int range)
	 * @return
	 *		The interval in seconds. 
	 *	
	 */
	public int getIntervalSeconds() {
		return PerformanceInterval.getIntervalSeconds(_intervalNumber, _intervalType); 
	}
	
	/**
	 * Returns the total number of seconds in an interval string,
	 * or -1 if the type string is not recognized.
	 */
	public static int getIntervalSeconds(int intervalNumber, String intervalType) {
		// Only the long type texts are recognized here; the short forms return -1. Example: 5
		// minutes gives 300, 2 hours gives 7200. Int arithmetic wraps for numbers above 596523
		// hours.
		int retVal = -1;
		if (intervalType.equals(str_SECONDS)) {
			retVal = intervalNumber;
		} else if (intervalType.equals(str_MINUTES)) {
			retVal = intervalNumber * 60;
		} else if (intervalType.equals(str_HOURS)) {
			retVal = intervalNumber * 60 * 60;
		}
		return retVal;
	}
	
	/**
	 * Returns the total number of seconds in an interval type.
	 */
	public static int getIntervalSeconds(int intervalNumber, IntervalType intervalType) {
		// Every non-null enum value matches a branch, so -1 is not returned for valid input; null
		// throws NullPointerException.
		int retVal = -1;
		if (intervalType.equals(IntervalType.SECONDS)) {
			retVal = intervalNumber;
		} else if (intervalType.equals(IntervalType.MINUTES)) {
			retVal = intervalNumber * 60;
		} else if (intervalType.equals(IntervalType.HOURS)) {
			retVal = intervalNumber * 60 * 60;
		}
		return retVal;
	}
	
	/**
	 * Returns a description for the specified interval type. 
	 * If the type is not recognized, a "Not Applicable" text is returned.
	 */
	public static String getTypeString(IntervalType intervalType) {
		
		// A null type throws here; for any non-null value one of the branches matches.
		if (intervalType.equals(IntervalType.SECONDS)) {
			return str_SECONDS;
		} else if (intervalType.equals(IntervalType.MINUTES)) {
			return str_MINUTES;
		} else if (intervalType.equals(IntervalType.HOURS)) {
			return str_HOURS;
		}  

		return ApplicationMessages.getString("CommonText.notApplicable");
	}
	
	/**
	 * Returns a short description for the specified interval type. 
	 * If the type is not recognized, a "Not Applicable" text is returned.
	 */
	public static String getShortTypeString(IntervalType intervalType) {
		
		if (intervalType.equals(IntervalType.SECONDS)) {
			return str_SHORT_SECONDS;
		} else if (intervalType.equals(IntervalType.MINUTES)) {
			return str_SHORT_MINUTES;
		} else if (intervalType.equals(IntervalType.HOURS)) {
			return str_SHORT_HOURS;
		}  

		return ApplicationMessages.getString("CommonText.notApplicable");
	}
	
	
	/**
	 * Convenience method to get the interval type using a string. 
	 * Returns hours if the type is not minutes or seconds. 
	 */
	public static IntervalType getIntervalType(String intervalType) {
		
		// Both long and short forms are accepted; the check is case-sensitive.
		if (intervalType.equals(str_SECONDS) || intervalType.equals(str_SHORT_SECONDS)) {
			return IntervalType.SECONDS;
		} else if (intervalType.equals(str_MINUTES) || intervalType.equals(str_SHORT_MINUTES)) {
			return IntervalType.MINUTES;
		} else {
			return IntervalType.HOURS;
		}  
	}

}
