/*
 * Moves one store out of one cluster and into another without user input, by building operation
 * messages and queueing them on the base dialog. For the source cluster it rebuilds the member and
 * device-group arrays without the store, or deletes the cluster when no members would remain. For
 * the target cluster it appends the store and its single device group. The source message is
 * queued before the target message. The OK action runs only when at least one cluster is given, so
 * passing two nulls queues and runs nothing.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.DeviceGroup;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class ClusterSet_Invis extends BaseDialog {


	private static final long serialVersionUID = 8619251067645457754L;

	/**
	 * Chooses the constructor by parent window type; any window that is not a Dialog is cast to
	 * Frame.
	 */
	public static ClusterSet_Invis Create(Component parent,
			systemIdDataModel dialogDone, Store store, Cluster source, Cluster target) {
		
		Window parentWin = new GUI_Utilities().getWindowForComponent(parent);
		
		if (parentWin instanceof Dialog)
			return new ClusterSet_Invis((Dialog) parentWin, dialogDone, store, source, target);
		else
			return new ClusterSet_Invis((Frame) parentWin, dialogDone, store, source, target);
	}
	
	private ClusterSet_Invis(Frame parent,
			systemIdDataModel dialogDone, 
			Store store,
			Cluster sourceCluster,
			Cluster targetCluster) {
		
		super(parent, dialogDone, "");
		init(parent, store, sourceCluster, targetCluster);
	}
	
	
	private ClusterSet_Invis(Dialog parent,
			systemIdDataModel dialogDone, 
			Store store,
			Cluster sourceCluster,
			Cluster targetCluster) {
		
		super(parent, dialogDone, "");
		init(parent, store, sourceCluster, targetCluster);
	}
	
	
	private void init(Component parent, Store store, Cluster sourceCluster,
			Cluster targetCluster) {
			
		if (anyFaliures())
			return;
		
		close_even_on_error=true;
		
		// first remove it from the source cluster
		if (sourceCluster != null) {
			Cluster.Store [] clusterStores = sourceCluster.getStores();
			Id spareStoreId = null;
			// Both arrays are sized for the cluster minus the moved store, so the store must be a
			// member exactly once; a three-member cluster gives arrays of two.
			Id [] newClusterStores = new Id[clusterStores.length - 1];
			Id [] newClusterStoresDeviceGroups = new Id[clusterStores.length - 1];
		
			
			// now make new arrays without the source store
			int f=0;
			// f advances only for kept entries, so the two arrays stay packed and index-aligned.
			for (int k = 0; k < clusterStores.length; k++) {
				if (clusterStores[k].getStore().equals(store.getId()))
					continue;
				
				newClusterStores[f] = clusterStores[k].getStore();
				newClusterStoresDeviceGroups[f] = clusterStores[k].getDeviceGroup();
	
				// The spare flag is taken only from stores that remain. If the moved store was the
				// spare, spareStoreId stays null unless another member is spare. If several
				// members are spare, the last one wins.
				if (clusterStores[k].isSpare())
					spareStoreId = clusterStores[k].getStore();
				f++;
			}
			
			
			DbdMessage message = null;
			try {
				// An empty array means the moved store was the only member, so the cluster is
				// deleted rather than set.
				if (newClusterStores.length > 0)
						message = Operation.clusterSetOp(
									sourceCluster.getId(),
									spareStoreId,
									newClusterStores, 
									newClusterStoresDeviceGroups,
									sourceCluster.getDescription().toString(), 
									(systemIdDataModel) dialogDone,
									false);
				else {
					// we have removed the last node, delete this cluster here!
					message = Operation.clusterDelete(
							sourceCluster.getId(),
							(systemIdDataModel) dialogDone, false);
				}
			} catch (Exception ex) {
					error(ex.toString());
					// Cancels and returns before anything is queued, so the target cluster is not
					// processed either.
					b_cancel_actionPerformed(null);
					return;
			}
			addActionToDo(message);
		}
			
		if (targetCluster != null) {
			Cluster.Store [] clusterStores = targetCluster.getStores();
			Id spareStoreId = null;

			// Adds one extra slot in each array; the last index is reserved for the moved store.
			Id [] newClusterStores = new Id[clusterStores.length + 1];
			Id [] newClusterStoresDeviceGroups = new Id[clusterStores.length + 1];
		
			
			// now make new arrays with the source store
			for (int k = 0; k < clusterStores.length; k++) {
				newClusterStores[k] = clusterStores[k].getStore();
				newClusterStoresDeviceGroups[k] = clusterStores[k].getDeviceGroup();
	
				if (clusterStores[k].isSpare())
					spareStoreId = clusterStores[k].getStore();
			}
			
			newClusterStores[newClusterStores.length - 1] = store.getId();
			
			DeviceGroup [] storeDeviceGroups = store.getDeviceGroups();
			
			// The store must have exactly one device group. Otherwise the method cancels without
			// an error message and skips the OK call at the end, so a source message queued above
			// is not run by this method.
			if (storeDeviceGroups.length != 1) {
				b_cancel_actionPerformed(null);
				return;
			}
			
			// Fills the same last index as the store id, which keeps the two arrays parallel.
			newClusterStoresDeviceGroups[newClusterStoresDeviceGroups.length - 1] = storeDeviceGroups[0].getId();
			
			// now set it in the cluster
			DbdMessage message = null;
			try {
				message = Operation.clusterSetOp(
									targetCluster.getId(),
									spareStoreId,
									newClusterStores, 
									newClusterStoresDeviceGroups,
									targetCluster.getDescription().toString(), 
									(systemIdDataModel) dialogDone,
									false);
			} catch (Exception ex) {
					error(ex.toString());
					b_cancel_actionPerformed(null);
					return;
			}
			addActionToDo(message);
		}
		
		
		// Triggers the queued messages only when at least one cluster was given.
		if (targetCluster != null ||
			sourceCluster != null) {
			// start doing actions
			super.b_ok_actionPerformed(null);
		}
		
	}	
}
