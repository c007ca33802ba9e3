package com.selrenor.scc.prefs;

import com.selrenor.i18n.ApplicationMessages;

import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JLabel;

/** Holds the Performance Monitor statistic limit, debug and minimum interval preferences. */
public class CmcPerformanceMonitorPreference extends CmcAbstractPreference {

    // Key used to retrieve the stored number of statistic samples.
    public final static String STATISTICS_LIMIT_KEY =
            CmcPerformanceMonitorPreference.class.getSimpleName() + "." + "statisticsLimit";
    // Key used to retrieve the stored debug value.
    public final static String DEBUG_KEY =
            CmcPerformanceMonitorPreference.class.getSimpleName() + "." + "debug";
    // Key used to retrieve the minimum interval between statistic updates.
    public final static String MINIMUM_INTERVAL_KEY =
            CmcPerformanceMonitorPreference.class.getSimpleName() + "." + "minimumInterval";

    // Default value for the number of statistic samples.
    private static final int STATISTICS_LIMIT_DEFAULT = 1000;

    // Default value for debug setting
    private static final boolean DEBUG_DEFAULT = false;

    // Default value for the minimum interval between statistics updates.
    private static final int MINIMUM_INTERVAL_DEFAULT = 5;

    // The props associated with a cmcPreference that need to persist after the system
    // exits.
    private static final String[] PERSISTED_PROP_KEYS = {DEBUG_KEY};

    /**
     * Creates this node of the preference tree and populates it with the
     * initial properties and their default values.
     * @param parent This is the parent of this preference in the preference tree.
     */
    public CmcPerformanceMonitorPreference(CmcPreference parent) {
        // Java requires the superclass constructor to run first, so populatePrefs below already
        // sees the parent passed here when it stores the defaults.
        super(parent);

        // Set the initial props and their default values.
        populatePrefs();
    }

    /* (non-Javadoc)
     * @see com.selrenor.scc.prefs.CmcPreference#getPersistedPrefs()
     */
    public Properties getPersistedPrefs() {
        // Only keys listed in PERSISTED_PROP_KEYS are copied, currently just the debug flag, so
        // the statistics limit and minimum interval are not returned here.
        Properties result = new Properties();
        for (String propKey : PERSISTED_PROP_KEYS) {
            String value = properties.getProperty(propKey);
            // Relies on populatePrefs having stored every key at construction; with assertions
            // off, a missing value reaches Properties.put, which throws NullPointerException for a
            // null value.
            assert (value != null) :
                    "Expected property " + propKey + " to exist in the System property map";
            result.put(propKey, value);
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.selrenor.scc.prefs.CmcPreference#getDefaultValue(java.lang.String)
     */
    public String getDefaultValue(String propertyKey) {
        // Stays null for an unknown key when assertions are disabled, so callers then get null
        // rather than an exception.
        String defaultValue = null;

        // Make sure a valid key is supplied.
        if (propertyKey == null) {
            // Rejected up front with a clear message; the equals calls below would otherwise fail
            // with a NullPointerException.
            throw new IllegalArgumentException("Cannot handle null property keys");
        }

        // Find the default value that corresponds to the key.
        if (propertyKey.equals(STATISTICS_LIMIT_KEY)) {
            // Defaults are returned as strings, matching what populatePrefs stores, e.g. "1000",
            // "false" and "5".
            defaultValue = Integer.toString(STATISTICS_LIMIT_DEFAULT);
        } else if (propertyKey.equals(DEBUG_KEY)) {
            defaultValue = Boolean.toString(DEBUG_DEFAULT);
        } else if (propertyKey.equals(MINIMUM_INTERVAL_KEY)) {
            defaultValue = Integer.toString(MINIMUM_INTERVAL_DEFAULT);
        } else {
            // Unknown key.
            assert(false) : "Unsupported property key: " + propertyKey;
        }

        return defaultValue;
    }

    /**
     * Populates the preferences object with the initial props and their default values.
     */
    private void populatePrefs() {
        // The initial default props and their defaults are put into the system preference.
        putValue(STATISTICS_LIMIT_KEY, Integer.toString(STATISTICS_LIMIT_DEFAULT));
        // These values must stay in step with getDefaultValue, which returns the same defaults.
        putValue(DEBUG_KEY, Boolean.toString(DEBUG_DEFAULT));
        putValue(MINIMUM_INTERVAL_KEY, Integer.toString(MINIMUM_INTERVAL_DEFAULT));
    }

    /* (non-Javadoc)
     * @see com.selrenor.scc.prefs.CmcPreference#getName()
     */
    public String getName() {
        return ApplicationMessages.getString(CmcPerformanceMonitorPreference.class.getSimpleName()
                + ".name");
    }

    /* (non-Javadoc)
     * @see com.selrenor.scc.prefs.CmcPreference#isUserPreference()
     */
    public boolean isUserPreference() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.selrenor.scc.prefs.CmcPreference#getCmcPreferenceUI()
     */
    public CmcPreferenceUI getCmcPreferenceUI() {
        // Just display a message label.
        return new CmcPreferenceUI() {

            /* (non-Javadoc)
             * @see com.selrenor.scc.prefs.CmcPreferenceUI#getLabel()
             */
            public String getLabel() {
                return ApplicationMessages
                        .getString(CmcPerformanceMonitorPreference.class.getSimpleName()
                                + ".labelText");
            }

            /* (non-Javadoc)
             * @see com.selrenor.scc.prefs.CmcPreferenceUI#getUI()
             */
            public JComponent getUI() {
                // Builds a new label on each call, showing the same message text as getLabel.
                return new JLabel(ApplicationMessages.getString(CmcPerformanceMonitorPreference.class
                        .getSimpleName()
                        + ".labelText"));
            }

            // Left empty because a plain label needs nothing from the dialog.
            public void setPreferecesDialog(CmcPreferencesDialog preferecesDialog) {}
        };
    }

    /* (non-Javadoc)
     * @see com.selrenor.scc.prefs.CmcPreference#checkForLegacyKeys(java.util.Properties)
     */
    public void checkForLegacyKeys(Properties aProperties) {
        Object value = null;
        // Removing the legacy key from aProperties means it is moved only once; a present legacy
        // value overwrites the default stored by the constructor, and an absent one leaves the
        // current value unchanged.
        value = aProperties.remove(LEGACY_STATISTICS_LIMIT_KEY);
        if (value != null) {
            putValue(STATISTICS_LIMIT_KEY, value.toString());
        }
        value = aProperties.remove(LEGACY_DEBUG_KEY);
        if (value != null) {
            putValue(DEBUG_KEY, value.toString());
        }
        value = aProperties.remove(LEGACY_MINIMUM_INTERVAL_KEY);
        if (value != null) {
            putValue(MINIMUM_INTERVAL_KEY, value.toString());
        }

    }

    // Old System Properties used by earlier versions.
    private static final String LEGACY_STATISTICS_LIMIT_KEY = "perfMonStatLimit";
    /**
     * Legacy names have no class-name prefix, unlike the current keys.
     */
    private static final String LEGACY_DEBUG_KEY = "enablePerfMonDebugLog";
    private static final String LEGACY_MINIMUM_INTERVAL_KEY = "perfMonMinimumInterval";
}
