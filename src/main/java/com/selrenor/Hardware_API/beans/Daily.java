package com.selrenor.Hardware_API.beans;

/**
 * The Class Daily.
 */
public class Daily extends Frequency {

	/** The time of day. */
	private TimeOfDay	timeOfDay;

	/** The every. */
	private int				every;

	/**
	 * Gets the time of day.
	 * 
	 * @return the time of day
	 */
	public TimeOfDay getTimeOfDay() {
		return timeOfDay;
	}

	/**
	 * Sets the time of day.
	 * 
	 * @param timeOfDay
	 *            the time of day
	 */
	public void setTimeOfDay(final TimeOfDay timeOfDay) {
		this.timeOfDay = timeOfDay;
	}

	/**
	 * Sets the every.
	 * 
	 * @param every
	 *            the every
	 */
	public void setEvery(final int every) {
		this.every = every;
	}

	/**
	 * Gets the every.
	 * 
	 * @return the every
	 */
	public int getEvery() {
		return every;
	}

	/**
	 * Equals.
	 * 
	 * @param frequency
	 *            the frequency
	 * @return true, if successful
	 */
	public boolean equals(final Frequency frequency) {
		// Null or any other Frequency subtype gives false.
		if (frequency instanceof Daily) {
			final Daily compareTo = (Daily) frequency;
			// Throws NullPointerException if the other Daily has no time of day. This overloads
			// rather than overrides Object.equals.
			return ((compareTo.every == every) && (compareTo.getTimeOfDay().equals(timeOfDay)));
		} else {
			return false;
		}
	}
}
