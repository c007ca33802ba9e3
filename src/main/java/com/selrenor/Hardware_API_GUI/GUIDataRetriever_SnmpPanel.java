/*
 * Fetches the SNMP panel's remote settings, shows progress in a dialog, and exposes cached
 * results. The two-argument constructor checks that dr reports a connected socket and a login. If
 * any of eight _GetNeeded flags is set, it stores in al a sequence that calls all eight fetches in
 * a fixed order, then calls GUIProgressDialog.Create with this retriever. Each step first posts a
 * state message naming dSetter.getLocation(). The first Throwable posts a step-specific error and
 * ends the sequence with false. The getters read only the _Cached accessors.
 */
package com.selrenor.Hardware_API_GUI;

import com.selrenor.Hardware_API.DataRetriever;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Community;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_SNMPTrap;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

public class GUIDataRetriever_SnmpPanel extends GUIDataRetriever
{
	/**
	 * Builds the retriever without checking connection state or opening a dialog, so callers get
	 * only the _Cached values.
	 */
	public GUIDataRetriever_SnmpPanel(GUIDataSetter setter)
	{
		super(setter);
	}

	public GUIDataRetriever_SnmpPanel(GUIDataSetter setter, Component parent)
	{
		super(setter);
		// Without both a socket connection and a login, construction ends here and al is not
		// assigned.
		if (!dr.isSocketConnected() || !dr.isLoggedIn())
			return;
		// One set flag is enough to open the dialog, and then all eight calls run. For example, if
		// only the trap list is pending, the community list, enabled state, contact, location,
		// user name, trap community and button flag are fetched too.
		if (dr.getSnmpCommunityList_GetNeeded() ||
			dr.getSnmpEnabled_GetNeeded() ||
			dr.getSnmpSystemContact_GetNeeded() ||
			dr.getSnmpSystemLocation_GetNeeded() ||
			dr.getSnmpUserName_GetNeeded() ||
			dr.getCommunityTrap_GetNeeded() ||
			dr.getSNMPTraps_GetNeeded() ||
			dr.getSnmpButtonShow_GetNeeded())
		{
			al = new GUI_Interface() {
				public boolean actionPerformed()
				{
					// Order is community list, enabled state, system contact, system location,
					// user name, trap community, traps, button flag. A failure at any step skips
					// every step after it.
					try {
						updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_SnmpPanel.getCommunityListState", new Object[] {dSetter.getLocation()}));
						dr.getSnmpCommunityList();
					}
					catch (Throwable t) {
						updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_SnmpPanel.getCommunityListError1", new Object[] {dSetter.getLocation()}), t);
						return false;
					}
					try {
						updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_SnmpPanel.getEnabledFlagState", new Object[] {dSetter.getLocation()}));
						dr.getSnmpEnabled();
					}
					catch (Throwable t) {
						updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_SnmpPanel.getEnabledFlagError1", new Object[] {dSetter.getLocation()}), t);
						return false;
					}
					try {
						updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_SnmpPanel.getSystemContactState", new Object[] {dSetter.getLocation()}));
						dr.getSnmpSystemContact();
					}
					catch (Throwable t) {
						updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_SnmpPanel.getSystemContactError1", new Object[] {dSetter.getLocation()}), t);
						return false;
					}
					try {
						updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_SnmpPanel.getSystemLocationState", new Object[] {dSetter.getLocation()}));
						dr.getSnmpSystemLocation();
					}
					catch (Throwable t) {
						updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_SnmpPanel.getSystemLocationError1", new Object[] {dSetter.getLocation()}), t);
						return false;
					}
					try {
						updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_SnmpPanel.getUserState", new Object[] {dSetter.getLocation()}));
						dr.getSnmpUserName();
					}
					catch (Throwable t) {
						updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_SnmpPanel.getUserError1", new Object[] {dSetter.getLocation()}), t);
						return false;
					}
					try {
						updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_SnmpPanel.getCommunityState", new Object[] {dSetter.getLocation()}));
						dr.getCommunityTrap();
					}
					catch (Throwable t) {
						updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_SnmpPanel.getCommunityError1", new Object[] {dSetter.getLocation()}), t);
						return false;
					}
					try {
						updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_SnmpPanel.getTrapsState", new Object[] {dSetter.getLocation()}));
						dr.getSNMPTraps();
					}
					catch (Throwable t) {
						updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_SnmpPanel.getTrapsError1", new Object[] {dSetter.getLocation()}), t);
						return false;
					}
					// This last step can still make the whole sequence return false after the
					// seven before it have succeeded.
					try {
						updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_SnmpPanel.getDisableButtonState", new Object[] {dSetter.getLocation()}));
						dr.getSnmpButtonShow();
					}
					catch (Throwable t) {
						updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_SnmpPanel.getDisableButtonError1", new Object[] {dSetter.getLocation()}), t);
						return false;
					}
					// Reached only when all eight calls completed without throwing; true reports
					// success.
					updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_SnmpPanel.finishedGetState", new Object[] {dSetter.getLocation()}));
					return true;
				}
			};
			// Runs only after al has been assigned above; the dialog receives this retriever.
			GUIProgressDialog.Create(parent, this, true);
		}
	}

	/**
	 * Like every getter here, this delegates to the matching _Cached accessor and triggers no
	 * fetch.
	 */
	public ArrayList<Info_Community> getSnmpCommunityList()
	{
		return dr.getSnmpCommunityList_Cached();
	}

	/**
	 * The enabled setting comes back as the DataRetriever.SNMP_STATE enum rather than a boolean.
	 */
	public DataRetriever.SNMP_STATE getSnmpEnabled()
	{
		return dr.getSnmpEnabled_Cached();
	}

	public String getSnmpSystemContact()
	{
		return dr.getSnmpSystemContact_Cached();
	}

	public String getSnmpSystemLocation()
	{
		return dr.getSnmpSystemLocation_Cached();
	}

	public String getSnmpUserName()
	{
		return dr.getSnmpUserName_Cached();
	}

	public String getCommunityTrap()
	{
		return dr.getCommunityTrap_Cached();
	}

	public List<Info_SNMPTrap> getSNMPTraps()
	{
		return dr.getSNMPTraps_Cached();
	}

	/**
	 * Returns a boxed Boolean; unboxing it directly would throw NullPointerException if the
	 * accessor yields null.
	 */
	public Boolean getSnmpButtonShow()
	{
		return dr.getSnmpButtonShow_Cached();
	}
}
