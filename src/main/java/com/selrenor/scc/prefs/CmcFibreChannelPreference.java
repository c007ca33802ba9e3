/*
 * Holds a single debug flag, defaulting to false, under the key "CmcFibreChannelPreference.debug".
 */
package com.selrenor.scc.prefs;

import com.selrenor.i18n.ApplicationMessages;

/**
 * No dangerous keys are defined, so the inherited getPersistedPrefs always returns the debug
 * value, and the inherited UI is a top-aligned label showing getName.
 */
public class CmcFibreChannelPreference extends CmcAbstractPreference {
    public static final String DEBUG_KEY = CmcFibreChannelPreference.class.getSimpleName()
        + "."
        + "debug";

    private static final boolean DEBUG_DEFAULT = false;

    /**
     * Constructor.  The default values are set.
     *
     * @param parent The preference tree node that is the parent to this one
     */
    public CmcFibreChannelPreference(CmcPreference parent)
    {
        super(parent);
        // Seeding the key is what lets the inherited setPreferencesData accept a loaded debug
        // value, since it copies only keys already present.
        populatePrefs();
    }

    /**
     * Sets the preference defaults
     */
    private void populatePrefs()
    {
        putValue(DEBUG_KEY, Boolean.toString(DEBUG_DEFAULT));
    }

    public String getName()
    {
        return ApplicationMessages.getString("CmcFibreChannelPreference.FibreChannel");
    }

    public String getDefaultValue(String key)
    {
        if (key == null)
            throw new IllegalArgumentException("Cannot handle null property keys");

        if (key.equals(DEBUG_KEY)) {
            return Boolean.toString(DEBUG_DEFAULT);
        }

        assert false : "Unsupported property key: " + key;
        return null;
    }

    public boolean isUserPreference()
    {
        return false;
    }

}
