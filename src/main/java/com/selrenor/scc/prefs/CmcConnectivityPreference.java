/*
 * Holds the auto-discovery flag and the discovery timeout as string properties, seeded with
 * defaults in the constructor. checkForLegacyKeys moves values stored under old key names to the
 * class-prefixed keys. Because the timeout is listed as dangerous to change, the inherited
 * getPersistedPrefs leaves it out for as long as it still equals its default.
 */
package com.selrenor.scc.prefs;

import com.selrenor.i18n.ApplicationMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class CmcConnectivityPreference extends
		CmcAbstractPreference {
	public static final String AUTO_DISCOVER_KEY = CmcConnectivityPreference.class.getSimpleName()
			+ "."
			+ "autoDiscover";

	public static final String DISCOVER_TIMEOUT_KEY = CmcConnectivityPreference.class.getSimpleName()
			+ "."
			+ "discoverTimeout";

	private static final boolean AUTO_DISCOVER_DEFAULT = true;

	private static final int DISCOVER_TIMEOUT_DEFAULT = 4000;

	/**
	 * This legacy name is only the suffix of AUTO_DISCOVER_KEY, which resolves to
	 * "CmcConnectivityPreference.autoDiscover", so the two names never collide in one Properties.
	 */
	private static final String LEGACY_AUTO_DISCOVER_KEY = "autoDiscover";

	private static final String LEGACY_DISCOVER_TIMEOUT_KEY = "tcpDiscoverTimeOut";

	public CmcConnectivityPreference(CmcPreference parent) {
		super(parent);
		populatePrefs();
	}

	private void populatePrefs() {
		putValue(AUTO_DISCOVER_KEY, Boolean.toString(AUTO_DISCOVER_DEFAULT));
		putValue(DISCOVER_TIMEOUT_KEY, Integer.toString(DISCOVER_TIMEOUT_DEFAULT));
	}

	public String getDefaultValue(String key) {
		if (key == null)
			throw new IllegalArgumentException("Cannot handle null property keys");

		if (key.equals(AUTO_DISCOVER_KEY)) {
			return Boolean.toString(AUTO_DISCOVER_DEFAULT);
		}

		if (key.equals(DISCOVER_TIMEOUT_KEY)) {
			return Integer.toString(DISCOVER_TIMEOUT_DEFAULT);
		}

		assert false : "Unsupported property key: " + key;
		return null;
	}

	public String getName() {
		return ApplicationMessages.getString("CmcConnectivityPreference.name");
	}

	public boolean isUserPreference() {
		return false;
	}

	/**
	 * Replaces the default UI, which would show getName, with a label built from a separate
	 * message.
	 */
	public CmcPreferenceUI getCmcPreferenceUI() {
		return new CmcPreferenceUI() {

			public String getLabel() {
				return ApplicationMessages.getString("CmcConnectivityPreference.label");
			}

			public JComponent getUI() {
				return new JLabel(ApplicationMessages.getString("CmcConnectivityPreference.label"));
			}

			public void setPreferecesDialog(CmcPreferencesDialog dialog) {
				// empty
			}

		};
	}

	/**
	 * Removes the legacy keys from the given properties and takes over their
	 * values, if present, under the current keys.
	 * 
	 * @param p the properties holding possible legacy keys
	 */
	public void checkForLegacyKeys(Properties p) {

		Object value = null;

		// Removing the key rather than just reading it keeps the old name out of p after
		// migration; for example, "tcpDiscoverTimeOut" = "6000" becomes
		// "CmcConnectivityPreference.discoverTimeout" = "6000".
		value = p.remove(LEGACY_AUTO_DISCOVER_KEY);
		if (value != null) {
			this.putValue(AUTO_DISCOVER_KEY, value.toString());
		}

		value = p.remove(LEGACY_DISCOVER_TIMEOUT_KEY);
		if (value != null) {
			this.putValue(DISCOVER_TIMEOUT_KEY, value.toString());
		}
	}

	/**
	 * Read by the inherited getPersistedPrefs: a timeout of "4000" matches the default and is
	 * skipped, while "6000" is kept; autoDiscover is always included.
	 */
	public List<String> getDangerousToChangeKeys() {
		List<String> dangerousToChangeKeys = new ArrayList<String>();
		dangerousToChangeKeys.add(DISCOVER_TIMEOUT_KEY);
		return dangerousToChangeKeys;
	}

}
