package com.selrenor.scc.prefs;

import com.selrenor.i18n.ApplicationMessages;

/**
 * Holds the size and divider settings of the preferences dialog.
 */
public class CmcPrefDialogPreference extends CmcAbstractPreference {

    /**
     * Keys are prefixed with the simple class name, e.g. "CmcPrefDialogPreference.dialogWidth", so
     * renaming the class changes every stored key.
     */
    public final static String DIALOG_WIDTH_KEY =
            CmcPrefDialogPreference.class.getSimpleName() + "." + "dialogWidth";
    public final static String DIALOG_HEIGHT_KEY =
            CmcPrefDialogPreference.class.getSimpleName() + "." + "dialogHeight";
    public final static String VERTICAL_DIVIDER_LOCATION_KEY =
            CmcPrefDialogPreference.class.getSimpleName() + "." + "verticalDividerLocation";

    // Default value for dialog width.
    private static final int DIALOG_WIDTH_DEFAULT = 900;
    // Default value for dialog height.
    private static final int DIALOG_HEIGHT_DEFAULT = 500;
    // Default value for the vertical divider location.
    private static final int VERTICAL_DIVIDER_LOCATION_DEFAULT = 250;

    /**
     * Creates this node of the preference tree and populates it with the
     * initial properties and their default values.
     * @param parent This is the parent of this preference in the preference tree.
     */
    public CmcPrefDialogPreference(CmcPreference parent) {
        super(parent);

        // Set the initial props and their default values.
        populatePrefs();
    }

    /* (non-Javadoc)
     * @see com.selrenor.scc.prefs.CmcPreference#getDefaultValue(java.lang.String)
     */
    public String getDefaultValue(String propertyKey) {
        // Stays null for an unknown key when assertions are disabled.
        String defaultValue = null;

        // Make sure a valid key is supplied.
        if (propertyKey == null) {
            throw new IllegalArgumentException("Cannot handle null property keys");
        }

        // Find the default value that corresponds to the key.
        if (propertyKey.equals(DIALOG_WIDTH_KEY)) {
            defaultValue = Integer.toString(DIALOG_WIDTH_DEFAULT);
        } else if (propertyKey.equals(DIALOG_HEIGHT_KEY)) {
            defaultValue = Integer.toString(DIALOG_HEIGHT_DEFAULT);
        } else if (propertyKey.equals(VERTICAL_DIVIDER_LOCATION_KEY)) {
            // Each default becomes its decimal string, e.g. 250 gives "250".
            defaultValue = Integer.toString(VERTICAL_DIVIDER_LOCATION_DEFAULT);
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
        putValue(DIALOG_WIDTH_KEY, Integer.toString(DIALOG_WIDTH_DEFAULT));
        putValue(DIALOG_HEIGHT_KEY, Integer.toString(DIALOG_HEIGHT_DEFAULT));
        // These values must stay in step with getDefaultValue, which returns the same defaults.
        putValue(VERTICAL_DIVIDER_LOCATION_KEY, Integer.toString(VERTICAL_DIVIDER_LOCATION_DEFAULT));
    }

    /* (non-Javadoc)
     * @see com.selrenor.scc.prefs.CmcPreference#getName()
     */
    public String getName() {
        return ApplicationMessages
                .getString(CmcPrefDialogPreference.class.getSimpleName() + ".name");
    }

    /* (non-Javadoc)
     * @see com.selrenor.scc.prefs.CmcPreference#isUserPreference()
     */
    public boolean isUserPreference() {
        return false;
    }
}
