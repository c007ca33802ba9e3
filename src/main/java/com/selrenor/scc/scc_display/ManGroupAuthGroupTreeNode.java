package com.selrenor.scc.scc_display;

import com.selrenor.Hardware_API.Utilities.MergeSort;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree node listing the servers (auth groups) and server clusters of one management group. A
 * volume list with more than one user is shown as a cluster, and its clients are not shown as
 * separate auth group nodes.
 */
public class ManGroupAuthGroupTreeNode extends BaseTreeNode {
	private static final long serialVersionUID = 5529040556668642695L;
	private TreeViewPanel lastTree;

	private MergeSort nameMS = new MergeSort() {	
		public int compareElementsAt(int first, int second){		
			if (toSort[first] != null && toSort[second] != null) {
				String val1 = ((AuthGroupTreeNode)toSort[first]).getAuthGroupName();
				String val2 = ((AuthGroupTreeNode)toSort[second]).getAuthGroupName();
				return TableSorter.ITEM_NAME_COMPARATOR.compare(val1, val2);				
			} else {
				return 0;
			}
		}
	};

	/**
	 * Sorts mixed children by their display name. A node of any other type sorts as an empty name,
	 * and a null slot compares equal to everything.
	 */
	private MergeSort nameServerClusterMS = new MergeSort() {	
		public int compareElementsAt(int first, int second){		
			if (toSort[first] != null && toSort[second] != null) {
				String val1 = ""; //$NON-NLS-1$
				String val2 = ""; //$NON-NLS-1$
				if (toSort[first] instanceof AuthGroupTreeNode)
					val1 = ((AuthGroupTreeNode)toSort[first]).getAuthGroupName();
				else if (toSort[first] instanceof ServerClusterTreeNode)
					val1 = ((ServerClusterTreeNode)toSort[first]).getServerClusterName();
				if (toSort[second] instanceof AuthGroupTreeNode)
					val2 = ((AuthGroupTreeNode)toSort[second]).getAuthGroupName();
				else if (toSort[second] instanceof ServerClusterTreeNode)
					val2 = ((ServerClusterTreeNode)toSort[second]).getServerClusterName();

				return TableSorter.ITEM_NAME_COMPARATOR.compare(val1, val2);				
			} else {
				return 0;
			}
		}
	};


	public ManGroupAuthGroupTreeNode(String inSystemId) {
		ubase.systemID = inSystemId;		
	}

	/**
	 * Title count: each auth group counts 1 and each cluster counts its servers. For example, 2
	 * auth groups plus a cluster of 3 servers gives 5.
	 */
	public String toString(){
		int total = 0;
		Object node = null;
		getChildCount();
		for (int i = 0; i < getChildCount(); i++) {
			node = getChildAt(i);
			if (node instanceof AuthGroupTreeNode) {
				total++;
			} else if (node instanceof ServerClusterTreeNode) {
				total += ((ServerClusterTreeNode)node).getTotalServers();
			}			
		}
		return ApplicationMessages.getFormattedString("ManGroupAuthGroupTreeNode.title",new Object[] {total});
	}

	//inLastTree can be null
	public void rePopulate(TreeViewPanel inLastTree) {
		if (inLastTree != null)
			lastTree = inLastTree;

		boolean something_changed = false;
		systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);

		if (sidm != null && sidm.getGlobal() != null) {
			Client_Auth[] clients = sidm.getGlobal().getClientAuth();
			ArrayList<Client_Auth> sharedClusterClients = new ArrayList<Client_Auth>();
			VolumeList[] volumeList = sidm.getGlobal().getVolumeListArray();

			// find all server clusters and set an array of volumelist users so server clusters are not duplicated
			for (VolumeList vl : volumeList) {
				ArrayList<Client_Auth> arr = vl.getListOfUsers(sidm.getGlobal());
				if (arr.size() > 1) {
					for (Client_Auth client_Auth : arr) {
						if (!sharedClusterClients.contains(client_Auth))
							sharedClusterClients.add(client_Auth);
					}

				}
			}

			// Existing nodes for clustered clients are removed. New nodes are inserted only for
			// clients outside clusters. something_changed is set even when the insert is skipped.
			for (int i = 0; i < clients.length; i++)  {
				boolean client_found = false;
				int childIndex = -1;
				//first for loop: look through all existing nodes to see if they have a new node for auth group
				for (int j = 0; j < this.getChildCount(); j++) {	
					TreeNode btn = this.getChildAt(j);
					if (btn instanceof AuthGroupTreeNode) {
						if (((AuthGroupTreeNode)btn).ubase.getId().equals(clients[i].getId())) {	        	    	 				        	    		
							//this authgroup already exists thus no need to add it again
							client_found = true;
							childIndex = j;
							break;
						}
					}
				}
				if (!client_found) {		// the new auth group was not found in this loop to insert the new node into the tree
					something_changed = true;
					AuthGroupTreeNode sc = new AuthGroupTreeNode(ubase.systemID, clients[i].getId().getIdAsString());
					// New nodes are appended at the end. The sort below moves them into place.
					childIndex = this.getChildCount();
					if (!sharedClusterClients.contains(clients[i])){
						((DefaultTreeModel)lastTree.getModel()).insertNodeInto(sc, this, childIndex);
					}

				} else {	// the new auth group was found in this loop and removes the node from the tree as this is a server cluster
					if (sharedClusterClients.contains(clients[i])) {					
						((DefaultTreeModel)lastTree.getModel()).removeNodeFromParent(((AuthGroupTreeNode)this.getChildAt(childIndex)));
					}
				}				
			}

			for (int i = 0; i < volumeList.length; i++)  {
				boolean vol_list_found = false;
				int childIndex = -1;
				//first for loop: look through all existing nodes to see if they have a new node for volume list
				for (int j = 0; j < this.getChildCount(); j++) {	
					TreeNode btn = this.getChildAt(j);
					if (btn instanceof ServerClusterTreeNode) {
						if (((ServerClusterTreeNode)btn).ubase.getId().equals(volumeList[i].getId())) {	
							//this server cluster already exists thus no need to add it again
							vol_list_found = true;
							break;
						}
					}
				}
				// Only volume lists with more than one user get a cluster node.
				if (!vol_list_found && volumeList[i].getListOfUsers(sidm.getGlobal()).size() > 1){				
					// the new Volume List was not found. It has multiple servers using it thus, it is a server cluster.
					// This needs to add it into the tree.				
					something_changed = true;
					ServerClusterTreeNode sc = new ServerClusterTreeNode(ubase.systemID, volumeList[i].getId().getIdAsString());
					childIndex = this.getChildCount();
					((DefaultTreeModel)lastTree.getModel()).insertNodeInto(sc, this, childIndex);
				} 				
			}

			//second for loop: now that all new nodes are added, look through all volume list/auth group nodes and delete any that no longer exist
			TreeNode btn = null;
			// Walks backwards so removing a child does not shift the indices still to be visited.
			for (int i = this.getChildCount() - 1; i >= 0; i--) {
				btn = this.getChildAt(i);
				if (btn instanceof AuthGroupTreeNode) {
					boolean client_found = false;
					for (int j = 0; j < clients.length; j++) {
						if (((AuthGroupTreeNode)btn).ubase.getId().equals(clients[j].getId())) {
							//this authgroup still exists thus keep it
							client_found = true;
							break;
						}
					}
					if (!client_found) {
						((DefaultTreeModel)lastTree.getModel()).removeNodeFromParent((MutableTreeNode)btn);
					}					
				} else if (btn instanceof ServerClusterTreeNode) {
					boolean vol_list_found = false;
					for (int j = 0; j < volumeList.length; j++) {
						if (((ServerClusterTreeNode)btn).ubase.getId().equals(volumeList[j].getId())
								&& volumeList[j].getListOfUsers(sidm.getGlobal()).size() > 1) {
							//this volume list still exists as a server cluster thus keep it
							vol_list_found = true;
							break;
						}
					}
					if (!vol_list_found) {
						((DefaultTreeModel)lastTree.getModel()).removeNodeFromParent((MutableTreeNode)btn);
					}					
				}
			}

			// Re-sorts only when something was added. Removals alone keep the existing order.
			if (something_changed) {
				// Slots for children that are neither auth group nor cluster nodes stay null.
				Object[] objectArray = new BaseTreeNode[getChildCount()];
				for (int i = 0; i < objectArray.length; i++) {
					if (this.getChildAt(i) instanceof AuthGroupTreeNode) {
						objectArray[i] = (AuthGroupTreeNode)this.getChildAt(i);
					} else if (this.getChildAt(i) instanceof ServerClusterTreeNode) {
						objectArray[i] = (ServerClusterTreeNode)this.getChildAt(i);
					}
				}

				if (objectArray != null) {
					nameServerClusterMS.sort(objectArray);

					// Each node is detached and reinserted at its sorted index. Detaching
					// collapses it in the tree, so its saved expanded state is used to reopen it.
					for (int i = 0; i < objectArray.length; i++) {
						((DefaultTreeModel)lastTree.getModel()).removeNodeFromParent((BaseTreeNode)objectArray[i]);
						((DefaultTreeModel)lastTree.getModel()).insertNodeInto((BaseTreeNode)objectArray[i], this, i);

						BaseTreeNode child = (BaseTreeNode)objectArray[i];
						if (child.isExpanded()) {
							//re-expand the child after it was re-inserted
							lastTree.expandPath(new TreePath(((DefaultTreeModel)this.lastTree.getModel()).getPathToRoot(child)));
						}
					}	
				}
			}
			((DefaultTreeModel)lastTree.getModel()).nodeChanged(this);
		}
	}

	@Override
	public JMenu doRightClickAction(MouseEvent me, Component component) {
		AuthGroupPopupMenu mgp = new AuthGroupPopupMenu(AuthGroupPopupMenu.SERVER_TITLE, MasterComponent.getMasterComponent().getMainDetails().getAuthGroupPanel().getAuthGroupListPanel().GetAuthgroupTable());
		mgp.setSystemId(ubase.systemID, null);
		mgp.displayThis(me, component, mgp.getObjectList());
		return mgp;
	}

}
