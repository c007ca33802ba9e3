package com.selrenor.scc.prefs;

import javax.swing.JComponent;

/**
 * Supplies the label and component that display a {@link CmcPreference}.
 */
public interface CmcPreferenceUI {

    String getLabel();

    JComponent getUI();

    /**
     * Implementations that need nothing from the dialog may leave this empty.
     */
    void setPreferecesDialog(CmcPreferencesDialog preferecesDialog);

}
