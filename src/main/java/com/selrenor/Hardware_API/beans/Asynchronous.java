package com.selrenor.Hardware_API.beans;

/**
 * The Class Asynchronous.
 */
public class Asynchronous extends Frequency {

	/**
	 * Instantiates a new asynchronous.
	 */
	public Asynchronous() {
		super();
	}

	/**
	 * Equals.
	 * 
	 * @param frequency
	 *            the frequency
	 * @return true, if successful
	 */
	public boolean equals(final Frequency frequency) {
		// All Asynchronous instances equal one another; null gives false because instanceof is
		// false for null.
		if (frequency instanceof Asynchronous) {
			return true;
		} else {
			return false;
		}
	}
}
