/*
 * Serializable type with no fields whose constructors ignore their arguments.
 */
package com.selrenor.scc.framework;

import java.io.Serializable;

public class SystemProperty implements Serializable {

	private static final long serialVersionUID = -5243548478096007682L;

	public SystemProperty() {
	}

	public SystemProperty(String name, int propid) {
	}
}
