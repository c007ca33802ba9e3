/*
 * Defines a non-user preference holding two schedule recurrence settings, stored under keys
 * prefixed with the simple class name. The initial values and the defaults come from the same
 * constants. Its UI is a single label. checkForLegacyKeys moves values stored under two older
 * property names onto the current keys, and both keys are reported as dangerous to change.
 */
package com.selrenor.scc.prefs;

import com.selrenor.i18n.ApplicationMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class CmcSchedulePreference extends CmcAbstractPreference {
	/**
	 * Evaluates to "CmcSchedulePreference.minimumMinutesForScheduleRecurrence", so renaming the
	 * class changes the key.
	 */
	public static final String MINIMUM_MINUTES_FOR_SCHEDULE_RECURRENCE_KEY = CmcSchedulePreference.class.getSimpleName() +"."+ "minimumMinutesForScheduleRecurrence";
	public static final String MAXIMUM_SNAPSHOTS_FOR_SCHEDULE_RECURRENCE_KEY = CmcSchedulePreference.class.getSimpleName() +"."+ "maximumSnapshotsForScheduleRecurrence";
	
	private static final String MINIMUM_MINUTES_FOR_SCHEDULE_RECURRENCE_DEFAULT = "";
	private static final String MAXIMUM_SNAPSHOTS_FOR_SCHEDULE_RECURRENCE_DEFAULT = "";
	
	private static final String LEGACY_MINIMUM_MINUTES_FOR_SCHEDULE_RECURRENCE_KEY = "MINIMUM_NUMBER_OF_MINUTES_FOR_SCHEDULE_RECUR";
	private static final String LEGACY_MAXIMUM_SNAPSHOTS_FOR_SCHEDULE_RECURRENCE_KEY = "MAXIMUM_NUMBER_OF_SNAPSHOTS_FOR_SCHEDULE_RETENTION";
	
	
	public CmcSchedulePreference(CmcPreference parent) {
		super(parent);
		
		populatePrefs();
	}
	
	/**
	 * Runs in the constructor, so both keys hold their default constants from construction onward.
	 */
	private void populatePrefs() {
		this.putValue(MINIMUM_MINUTES_FOR_SCHEDULE_RECURRENCE_KEY, MINIMUM_MINUTES_FOR_SCHEDULE_RECURRENCE_DEFAULT);
		this.putValue(MAXIMUM_SNAPSHOTS_FOR_SCHEDULE_RECURRENCE_KEY, MAXIMUM_SNAPSHOTS_FOR_SCHEDULE_RECURRENCE_DEFAULT);
	}
	
	/**
	 * A null key throws. An unknown key fails the assertion when assertions are enabled and
	 * otherwise returns null.
	 */
	public String getDefaultValue(String key) {
		if(null == key) {
			throw new IllegalArgumentException("Cannot handle null property keys");
		}
		
		if(key.equals(MINIMUM_MINUTES_FOR_SCHEDULE_RECURRENCE_KEY)) {
			return MINIMUM_MINUTES_FOR_SCHEDULE_RECURRENCE_DEFAULT;
		} 
		
		if(key.equals(MAXIMUM_SNAPSHOTS_FOR_SCHEDULE_RECURRENCE_KEY)) {
			return MAXIMUM_SNAPSHOTS_FOR_SCHEDULE_RECURRENCE_DEFAULT;
		}
		
		assert(false) : "Unsupported property key: "+key;
		return null;
	}

	public String getName() {
		return ApplicationMessages.getString("CmcSchedulePreference.name");
	}

	public boolean isUserPreference() {
		return false;
	}

	public CmcPreferenceUI getCmcPreferenceUI() {
		return new CmcPreferenceUI() {
			public String getLabel() {
				return ApplicationMessages.getString("CmcSchedulePreference.label");
			}

			public JComponent getUI() {
				return new JLabel(ApplicationMessages.getString("CmcSchedulePreference.label"));
			}

			// Empty, so this page never reports errors to the dialog through setErrorMessage.
			public void setPreferecesDialog(CmcPreferencesDialog dialog) {
			}
		};
	}
	
	/**
	 * Each legacy entry is removed from prop even when a value is found. A value found under a
	 * legacy name overwrites the current key's value through toString().
	 */
	public void checkForLegacyKeys(Properties prop) {
		// Move a legacy value, if present, to the current key
		Object obj = null;
		obj = prop.remove(LEGACY_MINIMUM_MINUTES_FOR_SCHEDULE_RECURRENCE_KEY);
		if(null != obj) {
			this.putValue(MINIMUM_MINUTES_FOR_SCHEDULE_RECURRENCE_KEY, obj.toString());
		}

		// Move a legacy value, if present, to the current key
		obj = prop.remove(LEGACY_MAXIMUM_SNAPSHOTS_FOR_SCHEDULE_RECURRENCE_KEY);
		if(null != obj) {
			this.putValue(MAXIMUM_SNAPSHOTS_FOR_SCHEDULE_RECURRENCE_KEY, obj.toString());
		}
	}
	
	/**
	 * Builds a new list on every call, so a caller can change it without affecting later calls.
	 */
	public List<String> getDangerousToChangeKeys() {
		List<String> dangerousList = new ArrayList<String>();
		dangerousList.add(MINIMUM_MINUTES_FOR_SCHEDULE_RECURRENCE_KEY);
		dangerousList.add(MAXIMUM_SNAPSHOTS_FOR_SCHEDULE_RECURRENCE_KEY);
		
		return dangerousList;
	}
}
