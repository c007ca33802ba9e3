/*
 * Renders server-cluster rows by inserting a volume-list column at index 1 among
 * SystemClientTableRenderer's columns. Column 0 is passed through, and later columns shift down by
 * one before delegation, so column 3 shows the parent's column 2. Column 1 looks up the row's
 * client and shows the name of a volume list that has a user with the same client name.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.util.ArrayList;

import javax.swing.JLabel;

public class ServerClusterTableRenderer extends SystemClientTableRenderer{
	
	private static final long serialVersionUID = -3399780384220888040L;

	public String getColumnValue(int columnIndex, JLabel renderer,
			unique_Id_Base obj) {
		switch (columnIndex) {
		case 0:
		    return super.getColumnValue(0, renderer, obj);
		case 1:
		    
		    String volumeList = "";

		    unique_Id_Base objuid = obj;
		    systemIdDataModel sysModel = HydraDataModel.getOurDataModel().getSystemIdModel(objuid.systemID);
		    if (sysModel != null && sysModel.getGlobal() != null) {
			Client_Auth clientAuth = null;
			// Any exception from the lookup is treated as no client, which leaves the cell empty.
			try {
				clientAuth = sysModel.getGlobal().getClientAuth(new Id(objuid.getIdString()));
			}
			catch (Exception ex) {
				clientAuth = null;
			}
			
			if (clientAuth != null) {
				Global global = sysModel.getGlobal();
	    	
				if (global.getVolumeListArray().length > 0) {
					VolumeList[] volumeListArray = global.getVolumeListArray();
					for (int i = 0; i < volumeListArray.length; i++) {
						ArrayList<Client_Auth> listOfUsers = volumeListArray[i].getListOfUsers(global);
						// Only lists with more than one user are searched. The break ends just the
						// inner loop, so when several lists match, the last one in the array wins.
						if (listOfUsers.size() > 1) {
							for (int k = 0; k < listOfUsers.size(); k++) {
								if (listOfUsers.get(k).getClient_AuthName().toString().equals(clientAuth.getClient_AuthName().toString())) {
									volumeList = volumeListArray[i].getVolumeListName().toString();
									break;
								}
							}
						}
					}
				}
			}
		    }
		    return volumeList;
		default:
		    return super.getColumnValue(columnIndex - 1, renderer, obj);
		}
	}

}
