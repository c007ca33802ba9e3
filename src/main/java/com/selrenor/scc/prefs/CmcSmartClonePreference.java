package com.selrenor.scc.prefs;

import com.selrenor.i18n.ApplicationMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Preference holding the smart clone limit. It is stored but never offered to the user as an
 * editable setting.
 */
public class CmcSmartClonePreference extends CmcAbstractPreference {
    /**
     * The key is built from the class name ("CmcSmartClonePreference.maxSmartClones"), so renaming
     * the class changes the stored key.
     */
    public static final String MAX_SMART_CLONES_KEY = CmcSmartClonePreference.class.getSimpleName() + "." + "maxSmartClones";
    private static final int MAX_SMART_CLONES_KEY_DEFAULT = 25;
    private static final String LEGACY_MAX_SMART_CLONES_KEY = "maximumNumberOfSmartClones";

    /**
     * Creates a smart clone preference object, putting it in the hierarchy with a parent preference.
     * @param parent Parent preference.
     */
    public CmcSmartClonePreference(CmcPreference parent) {
        super(parent);
        // Defaults go in at construction so that a later legacy-key migration can overwrite them.
        populatePrefs();
    }

    /**
     * Populates the preference with default values.
     */
    private void populatePrefs() {
        putValue(MAX_SMART_CLONES_KEY, Integer.toString(MAX_SMART_CLONES_KEY_DEFAULT));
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
        if (propKey.equals(MAX_SMART_CLONES_KEY)) {
            return Integer.toString(MAX_SMART_CLONES_KEY_DEFAULT);
        }
        // An unknown key fails this assertion when assertions are enabled. Otherwise null is
        // returned.
        assert (false) : "Unsupported property key: " + propKey;
        return null; // NOTREACHED
    }

    /**
     * Gets the name of the preference, for display purposes.
     * @return The string name.
     */
    public String getName() {
        return ApplicationMessages.getString("CmcSmartClonePreference.name");
    }

    /**
     * Returns true if the preferences should not only be saved to a database, but also exposed to the user.
     * @return Whether the preference should also be exposed to the user.
     */
    public boolean isUserPreference() {
        return false;
    }

    /**
     * Called to get an object that allows this preference to participate in the UI.
     * @return The UI for this preference.
     */
    public CmcPreferenceUI getCmcPreferenceUI() {
        CmcPreferenceUI ui = new CmcPreferenceUI() {
            /**
             * Gets the label for the component, used in the UI by the host of the UI.
             * @return The label.
             */
            public String getLabel() {
                return ApplicationMessages.getString("CmcSmartClonePreference.label");
            }

            /**
             * Gets the component to display in the UI.
             * @return The component to display.
             */
            public JComponent getUI() {
                // Only a label is shown; there is no control for changing the value.
                return new JLabel(ApplicationMessages.getString("CmcSmartClonePreference.label"));
            }

            /**
             * Sets the preferences dialog for this preference.
             * @param prefsDialog The preferences dialog that this preference UI is being displayed in.
             */
            public void setPreferecesDialog(CmcPreferencesDialog prefsDialog) {
            }
        };
        return ui;
    }

    /**
     * Checks the list of properties passed in for any that might have been in older versions but are no
     * longer used.  If a property is found, it is taken out of the list.
     * @param propsToPersist The original list of properties to persist to the database.
     */
    public void checkForLegacyKeys(Properties propsToPersist) {
        Object value = null;
        //
        // Check for "maximumNumberOfSmartClones" in old files and remove it.
        //
        value = propsToPersist.remove(LEGACY_MAX_SMART_CLONES_KEY);
        // The old key is removed so it is not persisted again, and its value replaces the default
        // under the new key.
        if (value != null) {
            putValue(MAX_SMART_CLONES_KEY, value.toString());
        }
    }

    /**
     * Gets the list of keys (properties in the preference that can be saved to the database) that are
     * dangerous to change by the user.  This list tells the preference manager which properties in this
     * preference should be protected against reset.
     * @return List of keys that should not be reset in this preference if a programming error is made.
     */
    public List<String> getDangerousToChangeKeys() {
        // A new list is built on each call, so callers may change it freely.
        List<String> dangerousKeys = new ArrayList();
        dangerousKeys.add(MAX_SMART_CLONES_KEY);
        return dangerousKeys;
    }
}
