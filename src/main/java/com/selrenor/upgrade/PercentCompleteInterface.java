package com.selrenor.upgrade;

/**
 * Told how far the copy of a package to a node's install server has got.
 */
public interface PercentCompleteInterface {

	/**
	 * Called with 0 to 100 each time the part of the package sent grows by a whole percent.
	 */
	public void updatePercentComplete(long percentComplete);

	/**
	 * Called once, after the last byte of the package has been sent.
	 */
	public void copyComplete();
}
