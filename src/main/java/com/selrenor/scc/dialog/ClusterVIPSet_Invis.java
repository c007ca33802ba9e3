/*
 * Updates an existing cluster's members, name, virtual IPs and subnets without user input. It
 * takes the store ids as given, looks up each store's first device group in the global model,
 * builds one clusterVIPSet message, queues it and runs the base OK action. Any exception during
 * these steps shows a localized error with the given name and cancels instead of running.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.System_Inet;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;

public class ClusterVIPSet_Invis extends BaseDialog {

	private static final long serialVersionUID = -6551492871223431198L;

	public static ClusterVIPSet_Invis setClusterVIPSubnet(Component parent, systemIdDataModel dialogDone, ArrayList<Id> storeIds, Id clusterId, String name, boolean cluster, System_Inet [] vips, System_Inet [] subnets) {
		
		Window parentWin = new GUI_Utilities().getWindowForComponent(parent);
		
		if (parentWin instanceof Dialog)
			return new ClusterVIPSet_Invis((Dialog) parentWin, dialogDone, storeIds, clusterId, name, cluster, vips, subnets);
		else
			return new ClusterVIPSet_Invis((Frame) parentWin, dialogDone, storeIds, clusterId, name, cluster, vips, subnets);
	}
	
	private ClusterVIPSet_Invis(Frame parent, systemIdDataModel dialogDone, ArrayList<Id> storeIds, Id clusterId, String name, boolean cluster, System_Inet [] vips, System_Inet [] subnets) {
		super(parent, dialogDone, "");
		init(storeIds, clusterId, name, cluster, vips, subnets);
	}
	
	private ClusterVIPSet_Invis(Dialog parent, systemIdDataModel dialogDone, ArrayList<Id> storeIds, Id clusterId, String name, boolean cluster, System_Inet [] vips, System_Inet [] subnets) {
		super(parent, dialogDone, "");
		init(storeIds, clusterId, name, cluster, vips, subnets);
	}
	
	private void init(ArrayList<Id> storeIds, Id clusterId, String name, boolean cluster, System_Inet [] vips, System_Inet [] subnets) {
			
		if (anyFaliures())
			return;
		
		close_even_on_error=true;
	
		DbdMessage message;
		try {
			Id spareStoreId = null;
			// The arrays are parallel and sized to storeIds, so their indexes match the list
			// order.
			Id [] newClusterStores = new Id[storeIds.size()];
			Id [] newClusterStoresDeviceGroups = new Id[storeIds.size()];
			
			for (int y = 0; y < storeIds.size(); y++) {
				newClusterStores[y] = storeIds.get(y);
				// An unknown store id or a store with no device groups throws, and the catch below
				// handles it.
				newClusterStoresDeviceGroups[y] = ((systemIdDataModel) dialogDone).getGlobal().getStore(newClusterStores[y]).getDeviceGroups()[0].getId();
			}
	
			// No spare store is passed, and the description is empty.
			message = Operation.clusterVIPSet(
							clusterId,
							name,
							spareStoreId,
							newClusterStores, 
							newClusterStoresDeviceGroups,
							"", cluster,
							vips,
							subnets, 
							(systemIdDataModel) dialogDone,
							false);		

			addActionToDo(message);
		} catch (Exception ex) {
			error(ApplicationMessages.getFormattedString(
					"ClusterVIPSet_Invis.editVIPsAndSubnetsFailedError",
					new Object[] { name }));
			b_cancel_actionPerformed(null);
			return;
			
		}	
		
		// start doing actions
		super.b_ok_actionPerformed(null);
	}		
}
