package com.selrenor.Hardware_API.beans;

/**
 * The Class Frequency.
 */
public abstract class Frequency {

	/**
	 * Equals.
	 * 
	 * @param frequency
	 *            the frequency
	 * @return true, if successful
	 */
	public abstract boolean equals(Frequency frequency);
}
