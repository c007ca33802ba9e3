package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminGroup;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_AdminPanel;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_SnmpPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * This class holds information about the SNMP read user and defines loading
 * and saving of it.
 * 
 * Added a few private helper functions into here also
 *
 */

public class SNMPUserConfiguration extends GlobalConfiguration {
	
	private HashMap<String, String> _snmpUserMap;
	private String nasSn;
	private Component frame;
	/**
	 * This is emptied at the start of each save. addUserToSnmpReadGroup loads it only when it is
	 * empty, and addNewUser appends snmpread to this same list.
	 */
	private ArrayList<String> originalGroups = new ArrayList<String>();
	/**
	 * This is the description given to a newly created user. getUserGroups replaces it with the
	 * existing user's description.
	 */
	private String description = ApplicationMessages.getString("SNMPUserConfiguration.SNMPUser");
	/*
	* Definitions for keys in the hashmap
	*/
	private static final String USERNAME = "USERNAME";
	private static final String PASSWORD = "PASSWORD";
	private static final String SNMP_READ_GROUP = "snmpread";
	public static final String FULL_ADMINISTRATOR_GROUP ="full_administrator";
	
	public SNMPUserConfiguration(String nasSn, Component frame){
		super();
		this.nasSn = nasSn;
		this.frame = frame;
	}
	
	public SNMPUserConfiguration(){
		super();
	}
	
	public String getUsername(){
		if (_snmpUserMap == null){
			return null;
		}
		else{
			return _snmpUserMap.get(USERNAME);
		}
	}
	
	public String getPassword(){
		if (_snmpUserMap == null){
			return null;
		}
		else{
			return _snmpUserMap.get(PASSWORD);
		}
	}
	
	public void setPassword(String password){
		if (_snmpUserMap == null){
			_snmpUserMap = new HashMap<String, String>();
		}
		_snmpUserMap.put(PASSWORD, password);
	}
	/**
	* Pulls the required information from the Data Retriever and loads the
	* information into the Hashmap
	*/
	@Override
	public boolean loadConfiguration() {
		try{
			CNUSDevice nas = HydraDataModel.getOurDataModel()
					.GetDeviceBySN(nasSn);
			if(!(nas != null && frame != null)){
				return false;
			}
			
			// A null or empty username returns false and leaves any earlier map untouched.
			String username = nas.getHDR_SnmpPanel(frame).getSnmpUserName();
			/* If we get back an empty still string, don't even bother */
			if(username == null || username.equals(""))
			{
				return false;
			}
			// The password is never read from the device. It stays "" until setPassword is called.
			String password = "";
			_snmpUserMap = new HashMap<String, String>();
			_snmpUserMap.put(USERNAME, username);
			_snmpUserMap.put(PASSWORD, password);
		}catch(Exception e)
		{
			GUI_ErrorDialog error = new GUI_ErrorDialog();
			error.ShowErrorDlg(frame, ApplicationMessages.getFormattedString(
					"SNMPUserConfiguration.snmpUserConfigLoadError",
					new Object[] { e.getMessage() }),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		return true;
	}

	@Override
	public boolean saveConfiguration(CNUSDevice nas) {
		try{
			// On 6.3-capable devices, or with a null device, nothing is written and the save
			// counts as successful.
			if(!isSnmpUserEnabled(nas))
			{
				return true;
			}
			
		if(_snmpUserMap == null){
			return false;
		}
		originalGroups = new ArrayList<String>();
		
		String username = _snmpUserMap.get(USERNAME);
		String password = _snmpUserMap.get(PASSWORD);
		
		// The snmpread group and its access must exist before any user is added to it.
		if(!this.addSnmpReadGroup(nas, username, password))
		{
			return false;
		}
		
		// For an existing user a password change is tried first. If that fails, the user is
		// deleted and recreated below with its former groups and description.
		if(usernameExists(username, nas))
		{
			boolean passwordChangeOkay = false;
			try{
				GUIDataSetter_AdminPanel guiDataSetter = new GUIDataSetter_AdminPanel(nas);
				/* Make sure the item exist and update password */
				guiDataSetter.modifyAdminUserPassword(frame, 
						username, password, password);
				passwordChangeOkay = true;
			}catch(Throwable e)
			{
				MainForm.onIOExceptionClose(e, frame, nas.getSerialNumber());
			}
			if(passwordChangeOkay)
			{
				try{
					GUIDataSetter_SnmpPanel guiDataSetter = new GUIDataSetter_SnmpPanel(nas);
					/* Check if we are able to set the snmp read user username and password */
					guiDataSetter.setSNMPUser(frame, username, password);
					if(!addUserToSnmpReadGroup(nas, username))
					{
						return false;
					}
					return true;
				}catch(Throwable e)
				{
					MainForm.onIOExceptionClose(e, frame, nas.getSerialNumber());
					return false;
				}
			}else
			{
				// get the groups associated with this username
				originalGroups = getUserGroups(nas, username);
				
				// Full administrators are never deleted and recreated here.
				if(originalGroups.contains(FULL_ADMINISTRATOR_GROUP))
				{
					GUI_ErrorDialog error = new GUI_ErrorDialog();
					error.ShowErrorDlg(frame, ApplicationMessages.getFormattedString(
							"SNMPUserConfiguration.cannotUpdateUserError",
							new Object[] { username, FULL_ADMINISTRATOR_GROUP }),
							JOptionPane.WARNING_MESSAGE);
					return false;
				}
				if(!deleteUser(username, nas))
				{
					return false;
				}
			}
		}
		// This is reached both for new users and for deleted existing ones. For a new user,
		// originalGroups is still empty here.
		if(!addNewUser(username, password, nas, originalGroups))
		{
			return false;
		}
		// addNewUser has already appended snmpread to originalGroups, so that list is used as the
		// old membership here.
		if(!addUserToSnmpReadGroup(nas, username))
		{
			return false;
		}
		
		boolean passwordChangeOkay = false;
		try{
			GUIDataSetter_AdminPanel guiDataSetter = new GUIDataSetter_AdminPanel(nas);
			/* Make sure the item exist and update password */
			guiDataSetter.modifyAdminUserPassword(frame, 
					username, password, password);
			passwordChangeOkay = true;
		}catch(Throwable e)
		{
			GUI_ErrorDialog error = new GUI_ErrorDialog();
			error.ShowErrorDlg(frame, ApplicationMessages.getFormattedString(
					"SNMPUserConfiguration.saveUserConfigError",
					new Object[] { e.getMessage() }),
					JOptionPane.WARNING_MESSAGE);
			MainForm.onIOExceptionClose(e, frame, nas.getSerialNumber());
		}
		// If the password change failed, the save fails.
		if (passwordChangeOkay) {
			try {
				GUIDataSetter_SnmpPanel guiDataSetter = new GUIDataSetter_SnmpPanel(nas);
				/*
				 * Check if we are able to set the snmp read user username and
				 * password
				 */
				guiDataSetter.setSNMPUser(frame,
						username, password);
				return true;
			} catch (Throwable e) {
				GUI_ErrorDialog error = new GUI_ErrorDialog();
				error.ShowErrorDlg(frame, ApplicationMessages.getFormattedString(
						"SNMPUserConfiguration.saveUserConfigError",
						new Object[] { e.getMessage() }),
						JOptionPane.WARNING_MESSAGE);
				MainForm.onIOExceptionClose(e, frame, nas.getSerialNumber());
				return false;
			}
		}
		return false;
		}catch(Exception e)
		{
			GUI_ErrorDialog error = new GUI_ErrorDialog();
			error.ShowErrorDlg(frame, ApplicationMessages.getFormattedString(
					"SNMPUserConfiguration.saveUserConfigError",
					new Object[] { e.getMessage() }),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
	}
	
	/**
	 * Checks if the SNMP user is used on a certain NAS device; devices
	 * capable of hardware version 6.3 don't use it
	 * 
	 * @param nas
	 *            nas device
	 * @return boolean value
	 */
	private boolean isSnmpUserEnabled(CNUSDevice nas) {
		if (nas == null) {
			return false;
		}

		HardwareVersion versionChecker = new HardwareVersion();
		if (versionChecker.isHardwareVersion63Capable(nas
				.getNsmSoftwareVersion())) {
			return false;

		}

		return true;

	}
	
	/**
	 * Returns an empty list when the user list cannot be read or the user is not found. A match
	 * also overwrites description.
	 */
	private ArrayList<String> getUserGroups(CNUSDevice nas, String username){
		ArrayList<String> originalGroups = new ArrayList<String>();
		ArrayList currentUserList = nas.getHDR_AdminUsersAndGroupsPanel(frame, true)
				.getAdminUsers();
		if (currentUserList == null) {
			return originalGroups;
		}
		for (int i = 0; i < currentUserList.size(); i++) {
			if (((Info_AdminUser) currentUserList.get(i)).getAdminUserName()
					.equals(username)) {
				description = ((Info_AdminUser) currentUserList.get(i))
						.getDescription();
				originalGroups = ((Info_AdminUser) currentUserList.get(i))
						.getAdminGroupList();
				break;
			}

		}
		return originalGroups;
	}
	
	private boolean snmpReadGroupExists(CNUSDevice nas)
	{
		if(nas == null)
		{
			return false;
		}
		ArrayList currentGroupList = nas.getHDR_AdminUsersAndGroupsPanel(frame, true)
				.getAdminGroups();
		// The user list is only checked for null. A null list reports the group as missing, so it
		// is added again.
		ArrayList currentUserList = nas.getHDR_AdminUsersAndGroupsPanel(frame, true)
				.getAdminUsers();
		
		if ((currentGroupList == null) || (currentUserList == null)) {
			return false;
		}

		/*
		 * Check if the snmpread role exists
		 */
		for (int i = 0; i < currentGroupList.size(); i++) {
			if (((Info_AdminGroup) currentGroupList.get(i)).getAdminGroupName()
					.equals(SNMP_READ_GROUP)) {
				return true;
			}
		}
		return false;
	}

	private boolean addUserToSnmpReadGroup(CNUSDevice nas, String username){
		
		/*
		 *  If there is not an originalGroups field set, then load the
		 *  user's current groups
		 */
		if(originalGroups.size() == 0)
		{
			// An empty field means no earlier lookup, so the user's current groups are fetched
			// from the device.
			originalGroups = this.getUserGroups(nas, username);
		}
		// This is a copy, so originalGroups can still be passed as the previous membership.
		ArrayList<String> newUserList = new ArrayList<String>(originalGroups);
		newUserList.add(SNMP_READ_GROUP);
		
		/* Set the user's membership back to where it was but add the snmpread group */
		try{
			GUIDataSetter_AdminPanel guiDataSetter = new GUIDataSetter_AdminPanel(nas);
			/* Check that we successfully added the user's list back */
			guiDataSetter.adminUser_ModifyGroups(frame,
					username, newUserList, originalGroups);
		}
		catch(Throwable e)
		{
			GUI_ErrorDialog error = new GUI_ErrorDialog();
			error.ShowErrorDlg(frame, ApplicationMessages.getFormattedString(
					"SNMPUserConfiguration.adminGroupsAssignError",
					new Object[] { e.getMessage() }),
					JOptionPane.WARNING_MESSAGE);
			MainForm.onIOExceptionClose(e, frame, nas.getSerialNumber());
			return false;
		}
		return true;
	}
	
	private boolean addSnmpReadGroup(CNUSDevice nas, String username, String password){
		/*
		 * If snmpread role does not exist, add it
		 */
		if (!snmpReadGroupExists(nas)) {

			try {
				GUIDataSetter_AdminPanel guiDataSetter = new GUIDataSetter_AdminPanel(nas);
				guiDataSetter.addAdminGroup(frame,
						SNMP_READ_GROUP, ApplicationMessages.getString("SNMPUserConfiguration.SNMPReadGroup"),
						new ArrayList<String>());
			} catch (Throwable e) {
				GUI_ErrorDialog error = new GUI_ErrorDialog();
				error.ShowErrorDlg(frame, ApplicationMessages.getFormattedString(
						"SNMPUserConfiguration.addSNMPGroupError",
						new Object[] { e.getMessage() }),
						JOptionPane.WARNING_MESSAGE);
				MainForm.onIOExceptionClose(e, frame, nas.getSerialNumber());
				return false;
			}
		}

		/* Set the access of the snmpread role */
		try {
			GUIDataSetter_AdminPanel guiDataSetter = new GUIDataSetter_AdminPanel(nas);
			// Access is reset on every save to the default of a new Info_AdminGroup, even when the
			// group already existed.
			guiDataSetter.adminGroup_ModifyAccess(frame,
					SNMP_READ_GROUP, new Info_AdminGroup().getAccess(), null);
		} catch (Throwable e) {
			GUI_ErrorDialog error = new GUI_ErrorDialog();
			error.ShowErrorDlg(frame, ApplicationMessages.getFormattedString(
					"SNMPUserConfiguration.addGroupPermissionError",
					new Object[] { e.getMessage() }),
					JOptionPane.WARNING_MESSAGE);
			MainForm.onIOExceptionClose(e, frame, nas.getSerialNumber());
			return false;
		}
		return true;
	}
	
	private boolean usernameExists(String username, CNUSDevice nas)
	{
		boolean userFound = false; 
		ArrayList items = nas.getHDR_AdminUsersAndGroupsPanel(frame, true).getAdminUsers();
		
		if(items == null)
		{
			return userFound;
		}
			for (int i = 0, size = items.size(); i < size; i++) {
				// The match is exact and case-sensitive, and the loop scans every entry.
				if (username.equals(((Info_AdminUser) items.get(i)).getAdminUserName())) {
					userFound = true;
				}
			}
			return userFound;
	}
	
	private boolean deleteUser(String username, CNUSDevice nas)
	{
		ArrayList<String> usersList = new ArrayList<String>();
		usersList.add(username);
		try{
			GUIDataSetter_AdminPanel guiDataSetter = new GUIDataSetter_AdminPanel(nas);
			guiDataSetter.delAdminUser(frame, usersList);
		}catch(Throwable e){
			MainForm.onIOExceptionClose(e, frame, nas.getSerialNumber());
			return false;
		}
		return true;
	}
	
	private boolean addNewUser(String username, String password, CNUSDevice nas, ArrayList<String> originalGroups)
	{
		// This changes the caller's list in place, which here is the originalGroups field.
		originalGroups.add(SNMP_READ_GROUP);
		try{
			GUIDataSetter_AdminPanel guiDataSetter = new GUIDataSetter_AdminPanel(nas);
			guiDataSetter.addAdminUser(frame, username, description, password,
				originalGroups);
		}catch(Throwable e){
			GUI_ErrorDialog error = new GUI_ErrorDialog();
			error.ShowErrorDlg(frame, ApplicationMessages.getFormattedString(
					"SNMPUserConfiguration.createUserError",
					new Object[] { e.getMessage() }),
					JOptionPane.WARNING_MESSAGE);
			MainForm.onIOExceptionClose(e, frame, nas.getSerialNumber());

			return false;
		}
		return true;
	}
}
