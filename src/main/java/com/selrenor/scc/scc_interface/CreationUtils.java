/*
 * Provides one shared helper that brings a storage module into a management group and a cluster.
 * createMGGroup logs in to the module, joins or creates a group when the module has none, and logs
 * in to the group. It then waits for the group to be healthy and starts extra managers.
 * createCluster takes the resulting group model and returns the cluster that holds the module,
 * creating a one-store cluster if needed. Failures return null, some after showing an error
 * dialog.
 */
package com.selrenor.scc.scc_interface;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dialog.ClusterCreate_Invis;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_dialogs.WaitForMGHealth_Dialog;
import com.selrenor.scc.scc_dialogs.nsmJoinSystem_dialog;

import java.awt.Component;
import java.util.ArrayList;

public class CreationUtils {
	private static CreationUtils ourCreationUtils = null;
    public static CreationUtils getCreationUtils() {
    	if(ourCreationUtils == null) {
    		ourCreationUtils = new CreationUtils();
    	}
        return ourCreationUtils;
    }

    private CreationUtils() {
    }


	/**
	 * strSN is the module's serial number. The group model is looked up by the module's DB manager
	 * id after any join, so a module that is already in a group reuses that group.
	 */
	public systemIdDataModel createMGGroup(String strSN, Component parentFrame) {
		CNUSDevice myCNUScurrentNode = HydraDataModel.getOurDataModel().GetDeviceBySN(strSN);
		if(myCNUScurrentNode == null)
			return null;
		if (!dataBaseActions.getdataBaseActions().ensureLoggedIn(strSN, parentFrame)) {
			 new GUI_ErrorDialog().ShowErrorDlg(parentFrame, "You are not logged in to " + (Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Storage_Module) + " " + HydraDataModel.getOurDataModel().getNsmOrStoreHostName(strSN, "", "") + ".", 2);
			return null;
		}

		if (!HydraDataModel.getOurDataModel().isInManagementGroup(myCNUScurrentNode.getSerialNumber())) {
			// A fixed name is used for the new MG, so if an MG of that name
			// already exists the node joins it instead of creating a new one.
			String mgName = "Thin_Mode_MG";
			if (HydraDataModel.getOurDataModel().containsSystemId(mgName)) {
				if (!nsmJoinSystem_dialog.doOldMG(parentFrame, strSN, mgName)) {
					return null;
				}
			} else {
				if (!nsmJoinSystem_dialog.doNewMG(parentFrame, strSN, mgName)) {
					return null;
				}
			}
		}
		systemIdDataModel mgDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(myCNUScurrentNode.getDBManagerId());
		if (mgDataModel == null) {
			new GUI_ErrorDialog().ShowErrorDlg(parentFrame, "Could not find the new management group " + myCNUScurrentNode.getDBManagerId() + ".", 2);
			return null;
		}
		if (!mgDataModel.isLoggedIn()) {
			// Consistency checking is switched off only while the login runs, and is switched back
			// on for both the success and the failure path.
			DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = false;
			boolean loggedIn = mgDataModel.login(myCNUScurrentNode.getDBManagerPortNumber(), myCNUScurrentNode.getConnectionAddress(), parentFrame);
			if (!loggedIn) {
				DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
				return null;
			}
			DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
		}
		boolean ok = true;
		WaitForMGHealth_Dialog dlg5 = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(parentFrame, mgDataModel, 1, true, true, true, 0, false);
		if(dlg5.errorString != null) {
			new GUI_ErrorDialog().ShowErrorDlg(parentFrame, "Unable to create volume because " + dlg5.errorString, 2);
			return null;
		}
		// Start additional managers if there are enough storage modules.
		if(mgDataModel != null && mgDataModel.getGlobal() != null){
			int remainingManagers = 0; 
			// The target manager count is 5 when there are at least five stores and 3 when there
			// are at least three. For example, four stores with one manager give 3 - 1 = 2
			// managers to start, while six stores with five managers give none.
			if( (mgDataModel.getGlobal().getStores().length >= 5 ) && (mgDataModel.getGlobal().getManagerArray().length < 5) ) {
					remainingManagers = 5 - mgDataModel.getGlobal().getManagerArray().length;
			} else if((mgDataModel.getGlobal().getStores().length >= 3) && (mgDataModel.getGlobal().getManagerArray().length < 3)) {
				remainingManagers = 3 - mgDataModel.getGlobal().getManagerArray().length;
			}
				
			for (int i = 0; i < mgDataModel.getGlobal().getStores().length; i++) {
				if(remainingManagers>0) {
					// Skips stores that already run a manager returned by getNonVManagerBySn. The
					// loop stops once the computed number of managers has been started or the
					// stores run out.
					if(mgDataModel.getGlobal().getNonVManagerBySn(mgDataModel.getGlobal().getStores()[i].getNsmSN().toString()) == null ) {
						ok = dataBaseActions.getdataBaseActions().startManager(parentFrame, mgDataModel.getGlobal().getStores()[i].getNsmSN().toString(), false);
						if(!ok)
							return null;
						remainingManagers--;
						
						// Wait until the management group is ready again after starting the manager.
						WaitForMGHealth_Dialog managerReady = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(parentFrame, mgDataModel, 0, false, true, true, 0, false);
						if (managerReady.errorString != null) {
							new GUI_ErrorDialog().ShowErrorDlg(parentFrame, "Unable to create volume because " + managerReady.errorString, 2);
							return null;
						}
					}
				} else {
					break;
				}
			}
		}
		return mgDataModel;
	}

	/**
	 * mgDataModel must be non-null and have a loaded global view, such as the one createMGGroup
	 * returns; the store is looked up there by strSN.
	 */
	public Cluster createCluster(systemIdDataModel mgDataModel, String strSN, Component parentFrame) {
		Store tmpStore = mgDataModel.getGlobal().getStoreBySn(strSN);
		if(tmpStore == null) {
			new GUI_ErrorDialog().ShowErrorDlg(parentFrame, "Store not created", 2);
			return null;
		}
		Cluster tmpCluster = mgDataModel.getGlobal().isStoreConnectedToCluster(tmpStore.getId());
		if(tmpCluster == null) {
			ArrayList storeList = new ArrayList();
			storeList.add(strSN);
			if(ClusterCreate_Invis.CreateCluster(parentFrame, mgDataModel, storeList, null).anyFaliures()) {
				new GUI_ErrorDialog().ShowErrorDlg(parentFrame, "Cluster not created", 2);
				return null;
			} else {
				// The group is queried again because CreateCluster only reports failures; a null
				// here means the cluster did not appear in the model.
				tmpCluster = mgDataModel.getGlobal().isStoreConnectedToCluster(tmpStore.getId());
				if(tmpCluster == null) {
					new GUI_ErrorDialog().ShowErrorDlg(parentFrame, "Cluster not created", 2);
					return null;
				}
			}
		}
		return tmpCluster;
	}


}
