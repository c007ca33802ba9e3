package com.selrenor.scc.prefs;

import com.selrenor.i18n.ApplicationMessages;

import java.util.Properties;

/**
 * Preference for whether auto and deleting snapshots are shown. Nothing from it is persisted.
 */
public class CmcSnapshotPreference extends CmcAbstractPreference {
    /**
     * The key is "CmcSnapshotPreference.showAutoAndDeletingSnapshots", so renaming the class
     * changes it.
     */
    public static final String SHOW_AUTO_AND_DELETING_SNAPSHOTS_KEY = CmcSnapshotPreference.class.getSimpleName() + "." + "showAutoAndDeletingSnapshots";
    private static final boolean SHOW_AUTO_AND_DELETING_SNAPSHOTS_DEFAULT = false;

    /**
     * Creates a snapshot preference object, putting it in the hierarchy with a parent preference.
     * @param parent Parent preference.
     */
    public CmcSnapshotPreference(CmcPreference parent) {
        super(parent);
        // This stores "false" so that reads always find a value, even though the value is never
        // saved.
        populatePrefs();
    }

    /**
     * Populates the preference with default values.
     */
    private void populatePrefs() {
        putValue(SHOW_AUTO_AND_DELETING_SNAPSHOTS_KEY, Boolean.toString(SHOW_AUTO_AND_DELETING_SNAPSHOTS_DEFAULT));
    }

    /**
     * Gets the default value for the specified property key.
     * @param propKey The property key.
     * @return The default value.
     */
    public String getDefaultValue(String propKey) {
        if (propKey == null) {
            throw new IllegalArgumentException("Cannot handle null property keys");
        }
        if (propKey.equals(SHOW_AUTO_AND_DELETING_SNAPSHOTS_KEY)) {
            return Boolean.toString(SHOW_AUTO_AND_DELETING_SNAPSHOTS_DEFAULT);
        }
        // An unknown key fails this assertion when assertions are on. Otherwise null comes back.
        assert (false) : "Unsupported property key: " + propKey;
        return null; // NOTREACHED
    }

    /**
     * Gets the name of the preference, for display purposes.
     * @return The string name.
     */
    public String getName() {
        return ApplicationMessages.getString("CmcSnapshotPreference.name");
    }

    /**
     * Returns true if the preferences should not only be saved to a database, but also exposed to the user.
     * @return Whether the preference should also be exposed to the user.
     */
    public boolean isUserPreference() {
        return false;
    }

    /**
     * Override that returns no properties, so nothing from this preference is persisted.
     * @return An empty property set.
     */
    public Properties getPersistedPrefs() {
        // Because this set is empty, a value changed during a run is not written out by this
        // preference.
        return new Properties();
    }
}
