package com.selrenor.Hardware_API.beans;

/**
 * A frequency of every so many weeks, on one day of the week at one time of day. Days are
 * numbered from 0 (sunday) to 6 (saturday).
 */
public class Weekly extends Frequency {

	/** The time of day. */
	private TimeOfDay	timeOfDay;

	/** The every. */
	private int				every;

	/** The day of week. */
	private int				dayOfWeek;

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
	 * Sets the day of week.
	 * 
	 * @param dayOfWeek
	 *            the day of week, 0 (sunday) to 6 (saturday)
	 */
	public void setDayOfWeek(final int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	/**
	 * Gets the day of week.
	 * 
	 * @return the day of week, 0 (sunday) to 6 (saturday)
	 */
	public int getDayOfWeek() {
		return dayOfWeek;
	}

	/**
	 * Equals.
	 * 
	 * @param frequency
	 *            the frequency
	 * @return true, if successful
	 */
	public boolean equals(final Frequency frequency) {
		if (frequency instanceof Weekly) {
			final Weekly compareTo = (Weekly) frequency;
			return ((compareTo.every == every) && (compareTo.dayOfWeek == dayOfWeek)
					&& (compareTo.getTimeOfDay().equals(timeOfDay)));
		} else {
			return false;
		}
	}
}
