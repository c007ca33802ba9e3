package com.selrenor.upgrade;

/**
 * The description text of an upgrade package, shown to the user before installing it.
 */
public class UpgradeDescription {
	private String description;

	UpgradeDescription(String description) {
		this.description = description;
	}

	public String toString() {
		return description;
	}
}
