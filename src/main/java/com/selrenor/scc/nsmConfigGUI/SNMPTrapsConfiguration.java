/*
 * Loads a device's trap community string and trap list into fields, and writes them to a device.
 * loadConfiguration finds the device by serial number and fails with a warning if either value is
 * missing. saveConfiguration first sets the trap community, then reads the target's current traps
 * and passes them, together with the stored list, to setSNMPTraps. Each failure shows a warning
 * and returns false.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_SNMPTrap;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_SnmpPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.util.List;

import javax.swing.JOptionPane;

/**
* This class holds information about the SNMP Trap configuration and defines
* loading and saving of it.
*/

public class SNMPTrapsConfiguration extends GlobalConfiguration{
	
	private Component frame = null;
	/**
	 * Both fields stay null until loadConfiguration succeeds, and saveConfiguration refuses to
	 * write while either is null.
	 */
	private String commtrap = null;
	private List<Info_SNMPTrap> trapsArray = null;
	
	
	public SNMPTrapsConfiguration(){
		super();
	}
	
	private String nasSn;
	
	public SNMPTrapsConfiguration(String nasSN, Component comp)
	{
		super();
		nasSn = nasSN;
		frame = comp;
	}
	
	@Override
	public boolean loadConfiguration() {
		/*************** COMMUNITY TRAP **********************/
		CNUSDevice nas = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		// Returns false without a dialog when the device or the parent component is missing.
		if(!(nas != null && frame != null)){
			return false;
		}
		commtrap = nas.getHDR_SnmpPanel(frame).getCommunityTrap();
		if(commtrap == null){
			GUI_ErrorDialog error = new GUI_ErrorDialog();
			error.ShowErrorDlg(frame, ApplicationMessages
							.getString("SNMPTrapsConfiguration.loadTrapCommError"),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}

		/*************** LOAD TRAPS **********************/
		trapsArray = nas.getHDR_SnmpPanel(frame).getSNMPTraps();
		if(trapsArray == null){
			GUI_ErrorDialog error = new GUI_ErrorDialog();
			error.ShowErrorDlg(frame, ApplicationMessages
							.getString("SNMPTrapsConfiguration.loadTrapsError"),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	@Override
	public boolean saveConfiguration(CNUSDevice nas) {
		/**************** SET TRAP COMMUNITY STRING **********************/
		try {
			// Throwing here sends a missing community to the same warning dialog as a failed
			// write.
			if (commtrap == null) {
				throw new Exception(
						ApplicationMessages
								.getString("SNMPTrapsConfiguration.snmpCommunityNullError"));
			}

			GUIDataSetter_SnmpPanel guiDataSetter = new GUIDataSetter_SnmpPanel(nas);
			guiDataSetter.setCommunityTrap(frame, commtrap);

		} catch (Throwable e) {
			GUI_ErrorDialog error = new GUI_ErrorDialog();
			error.ShowErrorDlg(frame, 
					ApplicationMessages.getFormattedString("SNMPTrapsConfiguration.setSNMPCommunityError",
							new Object[] {e.getMessage()}),
							JOptionPane.WARNING_MESSAGE);
			return false;
		}

		/**************** SET TRAPS **********************/

		List<Info_SNMPTrap> origTrapsArray = nas.getHDR_SnmpPanel(frame).getSNMPTraps();
		// By this point the community has already been written, so a failure here leaves the
		// community changed and the traps untouched.
		if (origTrapsArray == null) {
			GUI_ErrorDialog error = new GUI_ErrorDialog();
			error.ShowErrorDlg(frame, ApplicationMessages
					.getString("SNMPTrapsConfiguration.setSNMPTrapError"),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}

		try {
			if (trapsArray == null) {
				throw new Exception(
						ApplicationMessages
								.getString("SNMPTrapsConfiguration.snmpTrapsNullError"));
			}

			GUIDataSetter_SnmpPanel guiDataSetter = new GUIDataSetter_SnmpPanel(nas);
			// The setter receives both the new list and the device's current traps.
			guiDataSetter.setSNMPTraps(frame,
					trapsArray, origTrapsArray);
		} catch (Throwable e) {
			GUI_ErrorDialog error = new GUI_ErrorDialog();
			error.ShowErrorDlg(frame, ApplicationMessages.getFormattedString("SNMPTrapsConfiguration.setTrapFailedError",
					new Object[] {e.getMessage()}),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

}
