package com.selrenor.upgrade;

/**
 * Output of the install script that runs on the node; an error ends the install.
 */
public class UpgradeScriptStatus extends StreamRecord {
	private boolean error;

	UpgradeScriptStatus(byte[] data, boolean error) {
		super(data);
		this.error = error;
	}

	public boolean isError() {
		return error;
	}
}
