package com.selrenor.scc.prefs;

/**
 * This class represents the master preference node.
 */
public class CmcRootPreference extends CmcAbstractPreference {
	/**
	 * The root has no defaults and is not a user preference; the dialog still builds its children.
	 */
	public CmcRootPreference() {
		super(null);
	}

	public String getDefaultValue(String key) {
		return null;
	}

	/**
	 * The root always has a name of "";
	 */
	public String getName() {
		return "";
	}

	/**
	 * The root has no parent.
	 */
	public CmcPreference getParent() {
		return null;
	}

	public boolean isUserPreference() {
		return false;
	}
}
