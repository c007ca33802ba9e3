package com.selrenor.Hardware_API.beans;

/**
 * The Class IntervalValueTrigger.
 */
public class IntervalValueTrigger extends ActionTriggerBean {

	/** The high value. */
	private String	highValue;

	/** The low value. */
	private String	lowValue;

	/** The match outside range. */
	private boolean	matchOutsideRange;

	/**
	 * Gets the high value.
	 * 
	 * @return the high value
	 */
	public String getHighValue() {
		return highValue;
	}

	/**
	 * Sets the high value.
	 * 
	 * @param highValue
	 *            the high value
	 */
	public void setHighValue(final String highValue) {
		this.highValue = highValue;
	}

	/**
	 * Gets the low value.
	 * 
	 * @return the low value
	 */
	public String getLowValue() {
		return lowValue;
	}

	/**
	 * Sets the low value.
	 * 
	 * @param lowValue
	 *            the low value
	 */
	public void setLowValue(final String lowValue) {
		this.lowValue = lowValue;
	}

	/**
	 * Checks if is match outside range.
	 * 
	 * @return true, if is match outside range
	 */
	public boolean isMatchOutsideRange() {
		return matchOutsideRange;
	}

	/**
	 * Sets the match outside range.
	 * 
	 * @param matchOutsideRange
	 *            the match outside range
	 */
	public void setMatchOutsideRange(final boolean matchOutsideRange) {
		this.matchOutsideRange = matchOutsideRange;
	}

	/* (non-Javadoc)
	 * @see com.selrenor.Hardware_API.beans.StringLoadable#loadString(java.lang.String)
	 */
	public void loadString(final String element) throws Exception {
	}

	/* (non-Javadoc)
	 * @see com.selrenor.Hardware_API.beans.ActionTriggerBean#equals(com.selrenor.Hardware_API.beans.ActionTriggerBean)
	 */
	public boolean equals(final ActionTriggerBean bean) {
		// super.equals requires the exact same class first, and && stops there otherwise, so the
		// casts cannot fail. High and low values are compared as strings, so "10" and "10.0"
		// differ. A null highValue or lowValue on this side throws NullPointerException.
		return super.equals(bean) && highValue.equals(((IntervalValueTrigger) bean).highValue) && lowValue.equals(((IntervalValueTrigger) bean).lowValue)
		 && matchOutsideRange == ((IntervalValueTrigger) bean).matchOutsideRange;
	}

}
