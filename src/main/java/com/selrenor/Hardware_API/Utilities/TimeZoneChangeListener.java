package com.selrenor.Hardware_API.Utilities;

import java.util.EventListener;

/**
 * Defines the interface for an object that listens for TimeZoneEvents.
 *  
 */
public interface TimeZoneChangeListener extends EventListener {

	/**
	 * This method gets called when the "default" time zone changes.
	 * @param e A TimeZoneEvent
	 */
	public void timeZoneChanged(TimeZoneEvent e);
}
