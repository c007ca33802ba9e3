/*
 * Holds the alarm and event settings (CIM listener port, listener count, debug flag and default
 * alarm sort) as string properties seeded with defaults in the constructor. Only the debug setting
 * is returned from getPersistedPrefs.
 */
package com.selrenor.scc.prefs;

import java.util.Properties;

public class CmcAlarmEventPreference extends CmcAbstractPreference {
	public static final String CIM_LISTENER_PORT_KEY = CmcAlarmEventPreference.class.getSimpleName()
			+ "."
			+ "cimListenerPort";

	public static final String MAX_CIM_LISTENERS_KEY = CmcAlarmEventPreference.class.getSimpleName()
			+ "."
			+ "maxCimListeners";

	public static final String DEBUG_KEY = CmcAlarmEventPreference.class.getSimpleName()
			+ "."
			+ "debug";

	public static final String ALARM_SORT_DEFAULT_KEY = CmcAlarmEventPreference.class.getSimpleName()
			+ "."
			+ "alarmSortDefault";

	private static final int CIM_LISTENER_PORT_DEFAULT = 13990;

	private static final int MAX_CIM_LISTENERS_DEFAULT = 10;

	private static final boolean DEBUG_DEFAULT = false;

	/**
	 * These are the two accepted sort values; the default, which is also the value seeded under
	 * ALARM_SORT_DEFAULT_KEY, is the severity value.
	 */
	public static final String ALARM_SORT_SEVERITY = "severity";

	public static final String ALARM_SORT_DATETIME = "datetime";

	private static final String ALARM_SORT_DEFAULT = ALARM_SORT_SEVERITY;

	private static final String[] PERSISTED_PROP_KEYS = {

	DEBUG_KEY

	};

	public CmcAlarmEventPreference(CmcPreference parent) {
		super(parent);
		// Seeds every key so that the inherited setPreferencesData, which copies only keys already
		// present, can later take loaded values for them.
		populatePrefs();
	}

	private void populatePrefs() {
		putValue(CIM_LISTENER_PORT_KEY, Integer.toString(CIM_LISTENER_PORT_DEFAULT));
		putValue(MAX_CIM_LISTENERS_KEY, Integer.toString(MAX_CIM_LISTENERS_DEFAULT));
		putValue(DEBUG_KEY, Boolean.toString(DEBUG_DEFAULT));
		putValue(ALARM_SORT_DEFAULT_KEY, ALARM_SORT_DEFAULT);
	}

	public String getDefaultValue(String key) {
		if (key == null)
			throw new IllegalArgumentException("Cannot handle null property keys");

		if (key.equals(CIM_LISTENER_PORT_KEY)) {
			return Integer.toString(CIM_LISTENER_PORT_DEFAULT);
		}

		if (key.equals(MAX_CIM_LISTENERS_KEY)) {
			return Integer.toString(MAX_CIM_LISTENERS_DEFAULT);
		}

		if (key.equals(DEBUG_KEY)) {
			return Boolean.toString(DEBUG_DEFAULT);
		}
		
		if (key.equals(ALARM_SORT_DEFAULT_KEY)) {
			return ALARM_SORT_DEFAULT;
		}

		assert false : "Unsupported property key: " + key;
		return null;
	}

	/**
	 * The fixed name is also the sort key in a parent's child set, which orders children by name,
	 * so a sibling with the same name would be treated as a duplicate and not added.
	 */
	public String getName() {
		return "Alarms and Events";
	}

	public boolean isUserPreference() {
		return false;
	}

	/**
	 * Returns a new Properties holding only the debug value; the port, listener count and sort
	 * setting keep their in-memory values and are left out.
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
