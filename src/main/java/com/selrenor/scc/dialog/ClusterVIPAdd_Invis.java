/*
 * Creates a cluster with virtual IPs and subnets without user input. It resolves each entry of
 * nodeMACs to its primary store and that store's first device group, builds one clusterVIPAdd
 * message, queues it and then runs the base OK action. When no name is given, it generates a
 * localized name that no existing cluster in the global model uses. Any exception while building
 * the message reports a localized error naming the cluster, cancels, and skips the OK action.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.System_Inet;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;

public class ClusterVIPAdd_Invis extends BaseDialog {
	
	private static final long serialVersionUID = 4693503042826447224L;

	public static ClusterVIPAdd_Invis createClusterVIPSubnet(Component parent, systemIdDataModel dialogDone, ArrayList<String> nodeMACs, String name, boolean cluster, System_Inet [] vips, System_Inet [] subnets) {
		
		Window parentWin = new GUI_Utilities().getWindowForComponent(parent);
		
		if (parentWin instanceof Dialog)
			return new ClusterVIPAdd_Invis((Dialog) parentWin, dialogDone, nodeMACs, name, cluster, vips, subnets);
		else
			return new ClusterVIPAdd_Invis((Frame) parentWin, dialogDone, nodeMACs, name, cluster, vips, subnets);
	}
	
	private ClusterVIPAdd_Invis(Frame parent, systemIdDataModel dialogDone, ArrayList<String> nodeMACs, String name, boolean cluster, System_Inet [] vips, System_Inet [] subnets) {
		super(parent, dialogDone, "");
		init(nodeMACs, name, cluster, vips, subnets);
	}
	
	
	private ClusterVIPAdd_Invis(Dialog parent, systemIdDataModel dialogDone, ArrayList<String> nodeMACs, String name, boolean cluster, System_Inet [] vips, System_Inet [] subnets) {
		super(parent, dialogDone, "");
		init(nodeMACs, name, cluster, vips, subnets);
	}
	
	private void init(ArrayList<String> nodeMACs, String name, boolean cluster, System_Inet [] vips, System_Inet [] subnets) {

		if (anyFaliures())
			return;
		
		close_even_on_error=true;
		

		// Create a default name now if the user didnt want to
		// enter one 
		if (name == null) {
			// Counts from 1 until the formatted name is not already a cluster; if names for 1 and
			// 2 exist, the loop ends at k = 3.
			int k=1;
		
		  	name=ApplicationMessages.getFormattedString(
		    		"ClusterVIPAdd_Invis.generatedClusterName", new Object[] {k});
			while (((systemIdDataModel)dialogDone).getGlobal().containsCluster(new Name(name))) {
				k++;
			  	name=ApplicationMessages.getFormattedString(
			    		"ClusterVIPAdd_Invis.generatedClusterName", new Object[] {k});
			}
		}
		DbdMessage message;
		try {
			// The two arrays are parallel and sized to the node list, so an empty list produces
			// empty arrays.
			Id [] newClusterStores = new Id[nodeMACs.size()];
			Id [] newClusterStoresDeviceGroups = new Id[nodeMACs.size()];
			// No spare store is chosen here; null is passed to the operation.
			Id spareStoreId = null;
			
			for (int y = 0; y < nodeMACs.size(); y++) {
				// A null store or a missing device-group array throws inside the try and lands in
				// the catch below.
				Store store = ((systemIdDataModel)dialogDone).getGlobal().getPrimaryStoreBySn(nodeMACs.get(y));
				
				newClusterStores[y] = store.getId();
				// Prints the store name and its device-group count to standard output, or "null"
				// when the array is null.
				System.out.println(store.getNameIdName().toString() + "  " + (store.getDeviceGroups() == null ? "null" : Integer.valueOf(store.getDeviceGroups().length)));
				// Only the first device group of each store is used.
				newClusterStoresDeviceGroups[y] = store.getDeviceGroups()[0].getId();
			}
	
			// Sends an empty description and passes the cluster flag through unchanged.
			message = Operation.clusterVIPAdd(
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
			// Prints the stack trace as well as showing the localized error, which includes the
			// generated name if one was made.
			ex.printStackTrace();
			error(ApplicationMessages.getFormattedString(
					"ClusterVIPAdd_Invis.createVIPsAndSubnetsFailedError",
					new Object[] { name }));
			b_cancel_actionPerformed(null);
			return;
			
		}	
		
		// start doing actions
		super.b_ok_actionPerformed(null);

		
	}	
}
