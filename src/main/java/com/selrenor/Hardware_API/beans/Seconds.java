package com.selrenor.Hardware_API.beans;

/**
 * A frequency of every so many seconds.
 */
public class Seconds extends Frequency {

	/** The seconds. */
	private int	seconds;

	/**
	 * Gets the seconds.
	 * 
	 * @return the seconds
	 */
	public int getSeconds() {
		return seconds;
	}

	/**
	 * Sets the seconds.
	 * 
	 * @param seconds
	 *            the seconds
	 */
	public void setSeconds(final int seconds) {
		this.seconds = seconds;
	}

	/**
	 * Equals.
	 * 
	 * @param frequency
	 *            the frequency
	 * @return true, if successful
	 */
	public boolean equals(final Frequency frequency) {
		if (frequency instanceof Seconds) {
			return ((Seconds) frequency).seconds == seconds;
		} else {
			return false;
		}
	}
}
