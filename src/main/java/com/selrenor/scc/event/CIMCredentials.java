/*
 * Holds a CIM username and password pair and derives one from the shared device data model.
 * Reading credentials scans the devices listed for a system ID and copies the login of the first
 * logged-in device that has both a non-empty name and a non-empty password. Updating walks the
 * same list and writes a new password into each logged-in device that has a name. A fixed default
 * pair can also be built without consulting the model.
 */
package com.selrenor.scc.event;

import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.util.ArrayList;
import java.util.Iterator;

public class CIMCredentials {

	public CIMCredentials(String username, String password) {
		_cimUsername = username;
		_cimPassword = password;
	}
	
	/**
	 * Returns null when no device qualifies, including when the system has no devices; list order
	 * decides which device wins when several qualify.
	 */
	public static CIMCredentials getCIMCredentials(String systemID) {
		ArrayList remoteCNUSList = HydraDataModel.getOurDataModel().getDeviceListForSystemId(systemID);
		int devicecount = remoteCNUSList.size();
		for (int i=0; i < devicecount; i++) {
			CNUSDevice tcnusDevice = HydraDataModel.getOurDataModel().GetDeviceBySN( (String)remoteCNUSList.get(i));
			if( ((tcnusDevice != null) &&
					tcnusDevice.moduleIsLogedIn()) &&
					(tcnusDevice.getNsmUserName() != null && tcnusDevice.getNsmUserName().length() > 0) &&
					(tcnusDevice.getNsmUserPassword() != null && tcnusDevice.getNsmUserPassword().length() > 0)
					) {
				
				CIMCredentials cimCreds = new CIMCredentials(tcnusDevice.getNsmUserName(), tcnusDevice.getNsmUserPassword());
				return cimCreds;
			}
		}
		return null;
	}
	
	/**
	 * Unlike the reader, this does not require an existing password, so a logged-in device with a
	 * name but an empty password also receives the new one. The log line is written even if no
	 * device is updated.
	 */
	public static void setCIMCredntials(String systemID, String password) {
		
		ArrayList remoteCNUSList = HydraDataModel.getOurDataModel().getDeviceListForSystemId(systemID);
		SCC.commFile.writeStringWithNewLine("Updating the password of systemID [" + systemID + "] in CMC data model", null);
		for (Iterator iter = remoteCNUSList.iterator(); iter.hasNext();) {
			String tempCNUSSerial = (String) iter.next();
			CNUSDevice tcnusDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(tempCNUSSerial);
			if ( (tcnusDevice != null) &&
					tcnusDevice.moduleIsLogedIn() &&
					(tcnusDevice.getNsmUserName() != null && tcnusDevice.getNsmUserName().length() > 0)
				) {
				
				tcnusDevice.setNsmUserPassword(password);
			}
		}		
	}
	
	/**
	 * Builds a new object from the class constants on every call.
	 */
	public static CIMCredentials getCIMCredentialsAvailNSM() {
		return new CIMCredentials(NSM_USER_NAME, NSM_USER_PASSWORD);
	}
	
	public String getUsername() {
		return _cimUsername;
	}
	
	public void setUsername(String username) {
		_cimUsername = username;
	}
	
	public String getPassword() {
		return _cimPassword; 
	}
	
	public void setPassword(String password) {
		_cimPassword = password;
	}
	
	private String _cimUsername;
	private String _cimPassword;
	private static final String NSM_USER_NAME = "admin";
	private static final String NSM_USER_PASSWORD = "admin";
	
}
