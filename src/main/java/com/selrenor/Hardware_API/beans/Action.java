package com.selrenor.Hardware_API.beans;

/**
 * The Class Action.
 */
public class Action {

	/** The max frequency. */
	private int			maxFrequency;

	/** The log. */
	private boolean	log;

	/** The shutdown. */
	private boolean	shutdown;

	/** The trap. */
	private boolean	trap;

	/** The emails. */
	private String[] emails;

	/** The udp. */
	private boolean	udp;

	/** The power off drive. */
	private boolean	powerOffDrive;

	/**
	 * Gets the max frequency.
	 * 
	 * @return the max frequency
	 */
	public int getMaxFrequency() {
		return maxFrequency;
	}

	/**
	 * Sets the max frequency.
	 * 
	 * @param maxFrequency
	 *            the max frequency
	 */
	public void setMaxFrequency(final int maxFrequency) {
		this.maxFrequency = maxFrequency;
	}

	/**
	 * Checks if is log.
	 * 
	 * @return true, if is log
	 */
	public boolean isLog() {
		return log;
	}

	/**
	 * Sets the log.
	 * 
	 * @param log
	 *            the log
	 */
	public void setLog(final boolean log) {
		this.log = log;
	}

	/**
	 * Checks if is shutdown.
	 * 
	 * @return true, if is shutdown
	 */
	public boolean isShutdown() {
		return shutdown;
	}

	/**
	 * Sets the shutdown.
	 * 
	 * @param shutdown
	 *            the shutdown
	 */
	public void setShutdown(final boolean shutdown) {
		this.shutdown = shutdown;
	}

	/**
	 * Checks if is trap.
	 * 
	 * @return true, if is trap
	 */
	public boolean isTrap() {
		return trap;
	}

	/**
	 * Sets the trap.
	 * 
	 * @param trap
	 *            the trap
	 */
	public void setTrap(final boolean trap) {
		this.trap = trap;
	}

	/**
	 * Checks if is power off drive.
	 * 
	 * @return true, if is power off drive
	 */
	public boolean isPowerOffDrive() {
		return powerOffDrive;
	}

	/**
	 * Sets the power off drive.
	 * 
	 * @param powerOffDrive
	 *            the power off drive
	 */
	public void setPowerOffDrive(final boolean powerOffDrive) {
		this.powerOffDrive = powerOffDrive;
	}

	/**
	 * Gets the emails.
	 * 
	 * @param index
	 *            the index
	 * @return the emails
	 */
	public String getEmails(final int index) {
		// Throws NullPointerException when no array is set and ArrayIndexOutOfBoundsException for
		// an index outside it.
		return emails[index];
	}

	/**
	 * Gets the emails.
	 * 
	 * @return the emails
	 */
	public String[] getEmails() {
		// Returns the stored array itself, so changes the caller makes to it change this Action.
		return emails;
	}

	/**
	 * Sets the emails.
	 * 
	 * @param index
	 *            the index
	 * @param emails
	 *            the emails
	 */
	public void setEmails(final int index, final String emails) {
		// Writes into the existing array and cannot grow it; the array must already be set and
		// long enough.
		this.emails[index] = emails;
	}

	/**
	 * Sets the emails.
	 * 
	 * @param emails
	 *            the emails
	 */
	public void setEmails(final String[] emails) {
		// The given array is stored as is, not copied; null is allowed and counts as an empty
		// list.
		this.emails = emails;
	}

	/**
	 * Checks if is udp.
	 * 
	 * @return true, if is udp
	 */
	public boolean isUdp() {
		return udp;
	}

	/**
	 * Sets the udp.
	 * 
	 * @param udp
	 *            the udp
	 */
	public void setUdp(final boolean udp) {
		this.udp = udp;
	}

	/**
	 * Gets the email list size.
	 * 
	 * @return the email list size
	 */
	public int getEmailListSize() {
		// A missing array counts as zero addresses.
		if (emails == null) {
			return 0;
		} else {
			return emails.length;
		}
	}
}
