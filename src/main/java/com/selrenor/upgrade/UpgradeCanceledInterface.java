package com.selrenor.upgrade;

/**
 * Lets a running upgrade be cancelled: the copy of a package stops between two blocks when the
 * user has asked for it.
 */
public interface UpgradeCanceledInterface {

	/**
	 * Throws when the upgrade has been cancelled; returns otherwise.
	 */
	public void checkCancelState() throws Exception;
}
