/*
 * Before install, records for each node whether its package disconnects it. When the node is the
 * address through which its management group is connected, it logs out of the group and marks the
 * package with setDidLogOutOfMG(true); PostUpgradeTest reads that mark to test this node first and
 * log back in afterward. A missing node or group model throws, and cancel is checked before and
 * after each node.
 */
package com.selrenor.scc.UpgradeEngine;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.util.PerformanceTimer;

import java.awt.Component;
import java.util.ArrayList;

public class PreUpgradeMgLogout {
	
	/**
	 * Nodes run in list order; the first missing device or group model aborts the remaining nodes
	 * with an exception.
	 */
	public void doWork(Component _component, UpgradeProcess upgradeProcess, 
			ArrayList<Integer> nsmIndexList, ArrayList<NsmAndItsPackages> nsmAndPackages, int layer) 
					throws Throwable {
		
		for (int i = 0; i < nsmIndexList.size(); i++) {

			BasePackage bp = nsmAndPackages.get(nsmIndexList.get(i)).getPackage(layer);

			upgradeProcess.checkCancelState();
			
			// Record whether the package disconnects the node
			PerformanceTimer discReconTimer1 = new UpgradePerformanceTimer();
			bp.upInfo.setNeedToReconnectToNsm(bp.searchForNsmDisconnect());
			discReconTimer1.finish("reconnect to nsm");

			CNUSDevice theModule = HydraDataModel.getOurDataModel().GetDeviceBySN(
					nsmAndPackages.get(nsmIndexList.get(i)).getSerialNumber());
			if (theModule == null) {
				throw new Exception(ApplicationMessages.getString(
						"UpgradeProcess.cannotFindNode"));
			}
			if (theModule.isInManagementGroup()) {
				
				// Log out of the group when it is connected through this node.
				systemIdDataModel mg = HydraDataModel.getOurDataModel()
						.getSystemIdModel(theModule.getDBManagerId());
				if (mg == null) {
					throw new Exception(ApplicationMessages.getString(
							"threadStageTwosAndSingleStagesInTheBackGround.disconnectFromGroupError"));

				}
				
				// Logs out only when the group is logged in or has a non-null global value, and
				// its connected address equals this node's address; a group reached through
				// another node stays connected.
				if ((mg.isLoggedIn() || mg.getGlobal() != null) && mg.getConnectedAddress().equals(theModule.getConnectionAddress())) {

					String s = "Logging out of management group '"
							+ mg.getSystemID() + "' via "
							+ theModule.getConnectionAddress()
							+ " while installing...";
					System.out.println(s);
					SCC.commFile.writeStringWithNewLine("Online Upgrade: " + s, null);
					bp.upInfo.setDidLogOutOfMG(true);
					
					PerformanceTimer logoutTimer = new UpgradePerformanceTimer();
					mg.logout();
					logoutTimer.finish("logout");
				}
			}
			
			upgradeProcess.checkCancelState();
		}
	}
}
