/*
 * Reads a device's SNMP agent state, system location and contact, and community list into a
 * string-keyed map, and writes that map back to a device. loadConfiguration finds the device by
 * serial number and fills the map. saveConfiguration first runs loadDestDevice against the target
 * device, which resets COMMUNITY and the community list, then writes the settings and only
 * afterwards switches the agent on or off. getHosts turns each community's authorised host into an
 * address plus a mask suffix built by mask2Backend.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.DataRetriever;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Community;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_SnmpPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * This class holds information about the SNMP configuration and defines
 * loading and saving of it.
 */

public class SNMPGeneralConfiguration extends GlobalConfiguration {
	
	/**
	 * Holds ENABLED as an SNMP_STATE, LOCATION and CONTACT as Strings, COMMUNITY as a String (null
	 * after loadDestDevice when nothing changes) and HOSTS as a String[]; it stays null until a
	 * load succeeds, and saving returns false while it is null.
	 */
	private HashMap<String, Object> _snmpGeneralMap;
	private String nasSn;
	private Component frame;
	/**
	 * Filled from the source device on load, then replaced by the target device's list in
	 * loadDestDevice; saveConfiguration passes it to setSNMPSettings.
	 */
	private ArrayList<Info_Community> _origCommunities = null;
	/**
	 * The community string as last loaded by loadConfiguration.
	 */
	private String _loadedCommunity = null;
	
	/**
	 * Definitions for keys in the hashmap
	 */
	private static final String ENABLED = "ENABLED";
	private static final String COMMUNITY = "COMMUNITY";
	private static final String HOSTS_STR = "HOSTS";
	private static final String LOCATION = "LOCATION";
	private static final String CONTACT = "CONTACT";
	
	
	public SNMPGeneralConfiguration(){
		super();
	}
	
	public SNMPGeneralConfiguration(String sn, Component parent)
	{
		super();
		nasSn = sn;
		frame = parent;
	}
	
	/**
	 * Pulls the required information from the Data Retriever and loads the information into the Hashmap
	 * @return true if success
	 */
	@Override
	public boolean loadConfiguration() {
		try {
			
			CNUSDevice nas = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
			
			// The SNMP panel is fetched with the parent component, so both the device and the
			// frame are required.
			if(!(nas != null && frame != null))
			{
				return false;
			}
			
			DataRetriever.SNMP_STATE isEnabled;
			String systemLocation, systemContact;
			ArrayList<Info_Community> communiyList;
			
			isEnabled = nas.getHDR_SnmpPanel(frame).getSnmpEnabled();
			systemLocation = nas.getHDR_SnmpPanel(frame).getSnmpSystemLocation();
			systemContact = nas.getHDR_SnmpPanel(frame).getSnmpSystemContact();
			communiyList = nas.getHDR_SnmpPanel(frame).getSnmpCommunityList();

			// Any missing value returns false with no dialog; the map is built only after this
			// check, so an earlier loaded map survives a failed reload.
			if ((isEnabled == null) || (systemLocation == null) || (systemContact == null)
					|| (communiyList == null)) {
				return false;
			}

			_snmpGeneralMap = new HashMap<String, Object>();
			_snmpGeneralMap.put(ENABLED, isEnabled);
			_snmpGeneralMap.put(LOCATION, systemLocation);
			_snmpGeneralMap.put(CONTACT, systemContact);
			
			_origCommunities = communiyList;
			String community = "";

			// Only the first entry's community is kept; an empty list gives "".
			if (communiyList.size() > 0) {
				community = communiyList.get(0).getCommunity();
			}
			
			_snmpGeneralMap.put(COMMUNITY, community);
			_loadedCommunity = community;
			// One host string is built per community entry, so HOSTS has the same length as the
			// list.
			String[] hosts = getHosts(communiyList);
			_snmpGeneralMap.put(HOSTS_STR, hosts);

		}
		catch(Exception e)
		{
			// Any exception during loading shows a warning with its message and reports failure.
			GUI_ErrorDialog error = new GUI_ErrorDialog();
			error.ShowErrorDlg(frame, ApplicationMessages.getFormattedString(
					"SNMPGeneralConfiguration.loadSNMPConfigError",
					new Object[] { e.getMessage() }),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
	
	/**
	 * Reloads the community list from the destination device and keeps the
	 * community only if it differs from the device's one
	 * @param nas nas device
	 * @return true if done
	 */
	public boolean loadDestDevice(CNUSDevice nas)
	{
		// The caller must have loaded the map first, because the branches below write into it.
		if( !(nas != null && frame != null))
		{
			return false;
		}
		ArrayList commList = nas.getHDR_SnmpPanel(frame).getSnmpCommunityList();
		ArrayList communiyList = nas.getHDR_SnmpPanel(frame).getSnmpCommunityList();
		
		if( (commList == null) || ( communiyList == null))
		{
			return false;
		}
		
		Info_Community comm = null;
		
		if(commList.size() >= 1)
			comm = (Info_Community)commList.get(0);
		
		String gcomm = _loadedCommunity;
		
		// COMMUNITY gets the loaded community only if it would change something: the destination
		// has no entry and the loaded value is non-empty, or the destination's first community
		// differs. Otherwise it becomes null. Example: loaded "x" with destination "x" gives null,
		// and loaded "x" with destination "y" gives "x".
		if(comm == null && gcomm != null && !gcomm.equals("") 
			|| (comm != null && gcomm != null && !comm.getCommunity().equals(gcomm)))
		{
			_snmpGeneralMap.put(COMMUNITY, gcomm);
		}
		else
		{
			_snmpGeneralMap.put(COMMUNITY,	null);
		}
		_origCommunities = communiyList;
		return true;
	}
	
	@Override
	public boolean saveConfiguration(CNUSDevice nas) {
		try {
			if( _snmpGeneralMap == null)
			{
				return false;
			}

			// Its result is ignored, so if the target lookup fails, the COMMUNITY value and
			// community list from the last load are used unchanged.
			loadDestDevice(nas);

			// Can be null here when the target already has the loaded community.
			String community = (String) _snmpGeneralMap.get(COMMUNITY);

			String[] hosts = (String[]) _snmpGeneralMap.get(HOSTS_STR);
			
			String systemLocation = (String) _snmpGeneralMap.get(LOCATION);
			String systemContact = (String) _snmpGeneralMap.get(CONTACT);
			
			ArrayList commList = _origCommunities;

			/************* Community Section **********************/
			StringBuffer errorOutput = new StringBuffer();

			// Community settings are written before the agent state; if this step fails, the
			// method returns false and the agent state is never touched.
			try {
				GUIDataSetter_SnmpPanel guiDataSetter = new GUIDataSetter_SnmpPanel(nas);
				guiDataSetter.setSNMPSettings(frame, community, hosts,
								systemLocation, systemContact, commList);
			} catch (Throwable e) {
				errorOutput.append(e.getMessage());
				GUI_ErrorDialog error = new GUI_ErrorDialog();
				error.ShowErrorDlg(frame, ApplicationMessages.getFormattedString(
						"SNMPGeneralConfiguration.notUpdatedError",
						new Object[] { e.getMessage() }), JOptionPane.WARNING_MESSAGE);
				MainForm.onIOExceptionClose(e, frame, nas.getSerialNumber());
				return false;
			}
			
			

			/*************** Enabled Portion ***********************/
			boolean enabledToggleOkay = false;
			DataRetriever.SNMP_STATE isEnabledSnmpValues = (DataRetriever.SNMP_STATE) _snmpGeneralMap
					.get(ENABLED);

			// Every state other than Disabled is treated as a request to enable the agent.
			if (isEnabledSnmpValues != DataRetriever.SNMP_STATE.Disabled) {
				int num = 0;
				/* Enabling requires at least one host */
				if ((hosts != null) && (hosts.length > num)) {
					try {
						GUIDataSetter_SnmpPanel guiDataSetter = new GUIDataSetter_SnmpPanel(nas);
						guiDataSetter.setSNMPAgentStatus(frame, true);
						enabledToggleOkay = true;
					} catch (Throwable e) {
						errorOutput.append(e.getMessage());
						MainForm.onIOExceptionClose(e, frame,
								nas.getSerialNumber());
					}
				} else {
					// With no hosts, a warning is shown and the agent is switched off instead; if
					// that succeeds, the save still returns true.
					GUI_ErrorDialog error = new GUI_ErrorDialog();
					error.ShowErrorDlg(frame,
							ApplicationMessages
									.getString("SNMPGeneralConfiguration.hostsRequiredForEnableError"),
							JOptionPane.WARNING_MESSAGE);
					try {
						GUIDataSetter_SnmpPanel guiDataSetter = new GUIDataSetter_SnmpPanel(nas);
						guiDataSetter.setSNMPAgentStatus(frame, false);
						enabledToggleOkay = true;
					} catch (Throwable e) {
						errorOutput.append(e.getMessage());
						MainForm.onIOExceptionClose(e, frame,
								nas.getSerialNumber());
					}
				}
			} else {
				try {
					/* Enabled Toggle is false or disabled */
					GUIDataSetter_SnmpPanel guiDataSetter = new GUIDataSetter_SnmpPanel(nas);
					guiDataSetter.setSNMPAgentStatus(frame, false);
					enabledToggleOkay = true;
				} catch (Throwable e) {
					errorOutput.append(e.getMessage());
					MainForm.onIOExceptionClose(e, frame, nas.getSerialNumber());
				}

			}

			if (enabledToggleOkay) {

				return true;
			} else {
				String str = ApplicationMessages
						.getString("SNMPGeneralConfiguration.snmpNotEnabled");
				// The message names the requested state, so a failed disable after the no-hosts
				// case still reports "not enabled".
				if (isEnabledSnmpValues == DataRetriever.SNMP_STATE.Disabled)
					str = ApplicationMessages
							.getString("SNMPGeneralConfiguration.snmpNotDisabled");
				GUI_ErrorDialog error = new GUI_ErrorDialog();
				error.ShowErrorDlg(frame,
						ApplicationMessages.getFormattedString(
								"SNMPGeneralConfiguration.snmpStatusError",
								new Object[] { str, errorOutput }),
						JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}catch(Exception e)
		{
			GUI_ErrorDialog error = new GUI_ErrorDialog();
			error.ShowErrorDlg(frame, ApplicationMessages.getFormattedString(
					"SNMPGeneralConfiguration.saveSNMPConfigError",
					new Object[] { e.getMessage() }), JOptionPane.WARNING_MESSAGE);
			return false;
		}
	}

	/**
	 * Returns null for a null list; an entry that throws IndexOutOfBoundsException is skipped and
	 * its array slot stays null.
	 */
	private String[] getHosts(ArrayList<Info_Community> commList)
	{
		if ( commList == null)
		{
			return null;
		}
		String[] hostNames = new String[commList.size()];
		for (int i = 0; i < commList.size(); i++) {
			try
			{
				String strHostname = "";
				String strMask = "0";
				String authHost = commList.get(i).getAuthHosts();
				// A "/" splits the text into address and mask; with no "/", the mask defaults to
				// "0".
				boolean hasMask = authHost.indexOf((int) '/') == -1 ? false : true;
				
				boolean valid = false;
				
				
				if( hasMask)
				{
					strHostname = authHost.substring(0, authHost.indexOf((int) '/'));
					strMask = authHost.substring(authHost.indexOf((int) '/') + 1);
					
					// A non-null result marks the address as valid; for masked entries this result
					// is not used further below.
					Integer[] tmp = IPJTextField.isValidIP(strHostname, IPJTextField.validIPSection1, IPJTextField.TYPES.INCLUSIVE,
							IPJTextField.validIPSection2, IPJTextField.TYPES.INCLUSIVE, IPJTextField.validIPSection3, IPJTextField.TYPES.INCLUSIVE, 
							IPJTextField.validIPSection4, IPJTextField.TYPES.INCLUSIVE);
					
					if(tmp != null)
					{
						valid = true;
					}
					
				}else
				{
					Integer[] tmp = IPJTextField.isValidIP(authHost, IPJTextField.validIPSection1, IPJTextField.TYPES.INCLUSIVE,
							IPJTextField.validIPSection2, IPJTextField.TYPES.INCLUSIVE, IPJTextField.validIPSection3, IPJTextField.TYPES.INCLUSIVE, 
							IPJTextField.validIPSection4, IPJTextField.TYPES.INCLUSIVE);
					

					if(tmp != null)
					{
						valid = true;
					}
				}
				
				String host_strs[] = new String[2];
					if (hasMask) {
						host_strs[0] = strHostname;
					} else {
						host_strs[0] = authHost;
					}
					
					/* Invalid IP */
					if ((!hasMask && !valid)) {
						host_strs[1] = "-";
					} 
					/* No mask assume 0 */
					else if (strMask.equals("0")) {
						host_strs[1] = SNMPHostDialog.ipMaskArray[0];
						
					} else {
						host_strs[1] = strMask;						
					}
				
				String hostStrCombined = mask2Backend(host_strs[1]);
				hostNames[i] = host_strs[0] + hostStrCombined;
			}catch(IndexOutOfBoundsException e){
				continue;
			}
		}
		return hostNames;
	}
	
	/**
	 * Converts a frontend mask to the form used by the backend
	 * @param ipmask frontend
	 * @return backend mask
	 */
	private String mask2Backend(String ipmask) {
		// The first mask entry maps to "/0", "-" maps to no suffix, and any other mask is appended
		// after a "/".
		if (ipmask.equals(SNMPHostDialog.ipMaskArray[0])) {
			return "/0";
		} else if (ipmask.equals("-")) {
			return "";
		} else {
			return "/" + ipmask;
		}
	}
	
}
