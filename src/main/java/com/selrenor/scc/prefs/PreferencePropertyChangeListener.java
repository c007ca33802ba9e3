package com.selrenor.scc.prefs;

import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens for changes to specific preferences and triggers actions accordingly.
 */
public class PreferencePropertyChangeListener 
	implements PropertyChangeListener {
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String prefName = evt.getPropertyName();		
		// Property names are the preference classes' simple names, so renaming either class stops
		// this match.
		if(prefName.equals(CmcFontPreference.class.getSimpleName()))
		{
			// change the font size
			PreferenceService pStore = PreferenceService.get();
			// The stored value is relative to a base of 9. For example, a stored 2 gives size 11.
			LhnLookAndFeel.changeFontSize(9+pStore.getPreferenceValueAsInt(
					CmcFontPreference.RELATIVE_FONT_SIZE_KEY));
		}
		// this means an upgrade preference has been changed.  reset everything in the upgrade
		// panel.
		else if(prefName.equals(CmcUpgradePreference.class.getSimpleName())) {
			MasterComponent.getMasterComponent().getMainDetails().getAllStatusPanel()
			.getUpgradePanelNew().UpDatePanel();
		}
		
	}
}
