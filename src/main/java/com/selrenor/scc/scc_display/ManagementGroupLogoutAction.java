/*
 * A Swing action that logs out of a named management group and then logs out each of its device
 * modules that is still logged in. Its enabled state is decided once in the constructor and is not
 * re-checked later.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

public class ManagementGroupLogoutAction extends AbstractAction{
	private final String mgName;
	private final Component parentComponent;

	public ManagementGroupLogoutAction(String mgName, Component parentComponent){
		this.mgName = mgName;
		this.parentComponent = parentComponent;
				
		systemIdDataModel systemIdModel = null;
		if (this.mgName != null){
			systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(this.mgName);
		}
			
		// Enabled only for a non-null name whose system model exists and is logged in; a null name
		// skips the lookup entirely.
		if (this.mgName == null || systemIdModel == null || !systemIdModel.isLoggedIn()){
			setEnabled(false);
		} else {
			setEnabled(true);
		}
	}
	
	public void actionPerformed(final ActionEvent e) {	
		// Logs out of the group first, then fetches its devices and skips serial numbers with no
		// device or whose module is already logged out.
		dataBaseActions.getdataBaseActions().logoutOfSystem(mgName, parentComponent);
		List<String> deviceList = HydraDataModel.getOurDataModel().getDeviceListForSystemId(mgName, true);
		CNUSDevice dev;
		for (String serialNum : deviceList) {
			dev = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNum);
			if (dev != null){
				if (dev.moduleIsLogedIn()){
					dev.moduleLogout(true);						
				}
			}
		}
	}
}
