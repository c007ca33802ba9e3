/*
 * Holds the monitor settings (statistics limit, debug flag and minimum interval) as string
 * properties, seeded with defaults when the node is constructed. checkForLegacyKeys moves values
 * stored under old key names to the class-prefixed keys. getPersistedPrefs returns only the debug
 * setting, so the other two values are not part of what this node hands back for saving.
 */
package com.selrenor.scc.prefs;

import com.selrenor.i18n.ApplicationMessages;

import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class CmcAOMonitorPreference extends
		CmcAbstractPreference {
	/**
	 * Resolves to "CmcAOMonitorPreference.statisticsLimit". The simple class name prefix keeps
	 * these keys apart from keys with the same suffix in other nodes, such as the alarm node's
	 * debug key.
	 */
	public static final String STATISTICS_LIMIT_KEY = CmcAOMonitorPreference.class
			.getSimpleName()
			+ "."
			+ "statisticsLimit";

	public static final String DEBUG_KEY = CmcAOMonitorPreference.class
			.getSimpleName()
			+ "."
			+ "debug";

	public static final String MINIMUM_INTERVAL_KEY = CmcAOMonitorPreference.class
			.getSimpleName()
			+ "."
			+ "minimumInterval";

	private static final int STATISTICS_LIMIT_DEFAULT = 1000;

	private static final boolean DEBUG_DEFAULT = false;

	private static final int MINIMUM_INTERVAL_DEFAULT = 5;

	private static final String LEGACY_STATISTICS_LIMIT_KEY = "perfMonStatLimit";

	private static final String LEGACY_DEBUG_KEY = "enablePerfMonDebugLog";

	private static final String LEGACY_MINIMUM_INTERVAL_KEY = "perfMonMinimumInterval";

	private static final String[] PERSISTED_PROP_KEYS = {

	DEBUG_KEY

	};

	public CmcAOMonitorPreference(CmcPreference parent) {
		super(parent);
		// Must run before loaded data is applied, because the inherited setPreferencesData copies
		// only keys already present in properties; a key not seeded here would never be read in.
		populatePrefs();
	}

	private void populatePrefs() {
		putValue(STATISTICS_LIMIT_KEY, Integer.toString(STATISTICS_LIMIT_DEFAULT));
		putValue(DEBUG_KEY, Boolean.toString(DEBUG_DEFAULT));
		putValue(MINIMUM_INTERVAL_KEY, Integer.toString(MINIMUM_INTERVAL_DEFAULT));
	}

	public String getDefaultValue(String key) {
		if (key == null)
			throw new IllegalArgumentException("Cannot handle null property keys");

		if (key.equals(STATISTICS_LIMIT_KEY)) {
			return Integer.toString(STATISTICS_LIMIT_DEFAULT);
		}

		if (key.equals(DEBUG_KEY)) {
			return Boolean.toString(DEBUG_DEFAULT);
		}

		if (key.equals(MINIMUM_INTERVAL_KEY)) {
			return Integer.toString(MINIMUM_INTERVAL_DEFAULT);
		}

		// An unknown key fails here only when assertions are enabled; otherwise the caller gets
		// null.
		assert false : "Unsupported property key: " + key;
		return null;
	}

	public String getName() {
		return ApplicationMessages.getString("CmcAOMonitorPreference.name");
	}

	public boolean isUserPreference() {
		return false;
	}

	public CmcPreferenceUI getCmcPreferenceUI() {
		return new CmcPreferenceUI() {

			public String getLabel() {
				return ApplicationMessages.getString("CmcAOMonitorPreference.labelText");
			}

			public JComponent getUI() {
				return new JLabel(ApplicationMessages.getString("CmcAOMonitorPreference.labelText"));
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

		// For example, a loaded "perfMonStatLimit" of "500" is removed from p and stored as
		// "CmcAOMonitorPreference.statisticsLimit" = "500", so later readers of p no longer see
		// the old name.
		value = p.remove(LEGACY_STATISTICS_LIMIT_KEY);
		if (value != null) {
			this.putValue(STATISTICS_LIMIT_KEY, value.toString());
		}

		value = p.remove(LEGACY_DEBUG_KEY);
		if (value != null) {
			this.putValue(DEBUG_KEY, value.toString());
		}

		value = p.remove(LEGACY_MINIMUM_INTERVAL_KEY);
		if (value != null) {
			this.putValue(MINIMUM_INTERVAL_KEY, value.toString());
		}
	}

	/**
	 * Replaces the inherited version, which would return every property; here only the keys in
	 * PERSISTED_PROP_KEYS, currently just the debug key, end up in the result.
	 */
	public Properties getPersistedPrefs() {

		Properties p = new Properties();

		for (String key : PERSISTED_PROP_KEYS) {
			String value = this.properties.getProperty(key);

			assert value != null : "Expected property " + key + " to exist in the System property map";

			p.put(key, value);
		}

		return p;
	}

}
