package com.selrenor.Hardware_API.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TimeZone;

import javax.swing.Timer;
import javax.swing.event.EventListenerList;

/**
 * Utility class to notify listeners of a change in the default time zone. The
 * listener API design mimics Swing. Alerts are done in the Swing thread. Dynamic
 * timer control is provided for polling to prevent wasted CPU cycles when there
 * are no listeners.
 */
public class TimeZoneUtilities {

	/**
	 * The interval is in milliseconds, so the default zone is re-read every 10 seconds while
	 * listeners exist.
	 */
	static final int TimeZonePollingInterval = 10000;

	private EventListenerList listenerList = new EventListenerList();
	private TimeZoneEvent timeZoneEvent = null;

	private Timer timeZonePollingTimer = null;
	private boolean shutDown = false;

	private static TimeZoneUtilities instance = new TimeZoneUtilities();

	public static TimeZoneUtilities getInstance() {
		return instance;
	}

	public void addDefaultTimeZoneChangeListener(TimeZoneChangeListener l) {
		listenerList.add(TimeZoneChangeListener.class, l);

		// EventListenerList ignores a null listener, so a null argument also does not start
		// polling.
		if (l != null) {
			startTimeZonePollingTimer();
		}
	}

	public void removeDefaultTimeZoneChangeListener(TimeZoneChangeListener l) {
		listenerList.remove(TimeZoneChangeListener.class, l);

		if (listenerList.getListenerCount() == 0) {
			stopTimeZonePollingTimer();
		}
	}

	private void startTimeZonePollingTimer() {

		// After shutDown, listeners can still be added, but polling never restarts.
		if (shutDown) {
			return;
		}

		if (timeZonePollingTimer == null) {
			timeZonePollingTimer = new Timer(TimeZonePollingInterval,
					new ActionListener() {

						private String previousId = TimeZone.getDefault()
								.getID();

						// A Swing Timer runs this on the event dispatch thread, so listeners are
						// notified there.
						public void actionPerformed(ActionEvent e) {
							// Clearing both the property and the cached default makes the next
							// getDefault recompute the zone from the operating system. Without
							// both steps, the zone cached at the first poll would keep being
							// returned.
							System.getProperties().remove("user.timezone");
							TimeZone.setDefault(null);
							String id = TimeZone.getDefault().getID();

							if (previousId.equals(id) == false) {
								previousId = id;
								fireTimeZoneChanged(id);
							}
						}
					});
		}
		if (timeZonePollingTimer.isRunning() == false) {
			timeZonePollingTimer.start();
		}
	}

	private void stopTimeZonePollingTimer() {
		if (timeZonePollingTimer != null) {
			if (timeZonePollingTimer.isRunning()) {
				timeZonePollingTimer.stop();
			}
		}
	}

	private void fireTimeZoneChanged(String id) {
		Object[] listeners = listenerList.getListenerList();

		// a new event is built for each change so listeners get the current id
		timeZoneEvent = null;
		// Pairs are walked from the end, so the most recently added listener is notified first.
		// One event object is shared by all listeners.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TimeZoneChangeListener.class) {
				if (timeZoneEvent == null) {
					timeZoneEvent = new TimeZoneEvent(id);
				}
				((TimeZoneChangeListener) listeners[i + 1])
						.timeZoneChanged(timeZoneEvent);
			}
		}
	}

	/**
	 * Call during application shutdown to prevent timer restart. Once called,
	 * all time zone listeners are effectively removed. Adding a listener is
	 * ignored.
	 */
	public void shutDown() {
		shutDown = true;
		stopTimeZonePollingTimer();
	}
}
