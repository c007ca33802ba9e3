/*
 * Defines a preference page that has no keys of its own. It supplies a name, a help id and a UI
 * made of one top-aligned label, and it reports itself as a user preference. The constructor
 * passes the shared preference object to the base class, and the page keeps no state of its own.
 */
package com.selrenor.scc.prefs;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;

import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class CmcUserPreference extends CmcAbstractPreference {
	
	public CmcUserPreference(CmcPreference prefs) {
		super(prefs);
		
		populatePrefs();
	}
	
	private void populatePrefs() {
		
	}

	@Override
	public String getDefaultValue(String key) {
		// Null keys are rejected at once. Any other key trips the assertion when assertions are
		// enabled and otherwise gets null, because this page defines no keys.
		if(key == null) {
			throw new IllegalArgumentException("Cannot handle null property keys");
		}
		
		// just in case
		assert false : "Unsupported property key: " + key;
		return null;
	}

	@Override
	public String getName() {
		return ApplicationMessages.getString("CmcUserPreference.name"); //$NON-NLS-1$
	}

	@Override
	public CmcPreferenceUI getCmcPreferenceUI() {
		return new CmcPreferenceUI() {
			
			@Override
			public String getLabel() {
				return ApplicationMessages.getString("CmcUserPreference.label"); //$NON-NLS-1$
			}

			@Override
			public JComponent getUI() {
				// a single label is all this page shows
				JLabel label = new JLabel(UserLocaleMessageFormat.format(
						"<html>&nbsp;&nbsp;{0}</html>", //$NON-NLS-1$
						new Object[] {ApplicationMessages.getString(
								"CmcUserPreference.msg")})); //$NON-NLS-1$
				// Top alignment keeps the message at the top of the page when the page area is
				// taller than the text.
				label.setVerticalAlignment(SwingConstants.TOP);
				return label;
			}

			@Override
			public void setPreferecesDialog(CmcPreferencesDialog dialog) {
			}
		};
	}

	@Override
	public void checkForLegacyKeys(Properties preferences) {
		// no legacy keys to worry about
	}

	@Override
	public boolean isUserPreference() {
		return true;
	}

	@Override
	public String getHelpId() {
		return LhnJavaHelpStrings.getLhnJavaHelpStrings().TOP_LEVEL_PREFERENCE;
	}
}
