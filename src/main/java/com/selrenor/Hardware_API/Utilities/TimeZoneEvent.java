package com.selrenor.Hardware_API.Utilities;

/**
 * An object that encapsulates the event raised when the "default" time zone
 * changes. The time zone is identified by its public ID string.
 *  
 */
public class TimeZoneEvent {

	private String timeZoneId;

	/**
	 * Construct an event for the given time zone Id string.
	 * @param id A String containing the time zone Id.
	 */
	public TimeZoneEvent(String id) {
		// The id is kept exactly as given, including null.
		timeZoneId = id;
	}

	/**
	 * Get the time zone Id string.
	 * @return The time zone Id string.
	 */
	public String getTimeZoneId() {
		return timeZoneId;
	}

}
