package com.selrenor.upgrade;

/**
 * A message from the install server itself, such as its heartbeat; an error ends the install.
 */
public class UpgradeServerStatus extends StreamRecord {
	private boolean error;

	UpgradeServerStatus(byte[] data, boolean error) {
		super(data);
		this.error = error;
	}

	public boolean isError() {
		return error;
	}
}
