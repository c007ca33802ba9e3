package com.selrenor.upgrade;

/**
 * The software version an upgrade package installs, as written in the package, e.g.
 * "10.0.00.1234.0", or the patch number for a patch, e.g. "10054-07".
 */
public class Version {
	private String version;

	Version(String version) {
		this.version = version;
	}

	public String toString() {
		return version;
	}
}
