package com.selrenor.upgrade;

/**
 * A command to the install server, e.g. "STARTSTAGETWO". The server answers it with a Status.
 */
public class UpgradeMessage {
	private String message;

	public UpgradeMessage(String message) {
		this.message = (message == null) ? "" : message;
	}

	String getMessage() {
		return message;
	}
}
