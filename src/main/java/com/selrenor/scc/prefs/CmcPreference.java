package com.selrenor.scc.prefs;

import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Stores the properties and manages the preference hierarchy.
 */
public interface CmcPreference {

    String getAbsolutePath();

    String getName();

    void flush();

    CmcPreference getParent();

    CmcPreference getChild(String pathName);

    /**
     * Adds a child preference.
     */
    void addChild(CmcPreference aChild);

    Set<CmcPreference> getChildren();

    Set<String> getKeys();

    /**
     * Values are kept as strings; callers convert numbers and booleans themselves, e.g. "1000" or
     * "false".
     */
    String getValue(final String key);

    void putValue(String key, String value);

    /**
     * The implementations shown throw IllegalArgumentException for a null key and return null for
     * an unknown key when assertions are disabled.
     */
    String getDefaultValue(String propertyKey);

    /**
     * Whether this preference is a user preference.
     */
    boolean isUserPreference();

    List<String> getLegacyKeys();

    /**
     * @return the UI that displays this preference.
     */
    CmcPreferenceUI getCmcPreferenceUI();

    void restoreDefaults();

    void applyChanges();

    void setPreferencesData(Properties data);

    /**
     * Moves values stored under keys from older versions into the current keys.
     */
    void checkForLegacyKeys(Properties aProperties);

    /**
     * @return The preference properties.
     */
    Properties getProperties();

    /**
     * @return the properties that must persist after the application exits.
     */
    Properties getPersistedPrefs();

    /**
     * Returns the keys that are dangerous to change.
     */
    List<String> getDangerousToChangeKeys();

    String getHelpId();

    boolean hasDefaults();
}
