/*
 * A management group's node in a Swing tree, identified by the group id kept in ubase. It rates
 * its own status as the highest severity of base-node, license, alarm and group-health status, and
 * it looks up the group's systemIdDataModel from HydraDataModel each time by that id. rePopulate
 * brings the children in line with that model: store/NSM or couplet nodes, clusters, the virtual
 * manager, auth group, admin, sites and events nodes. Every insert and remove goes through the
 * panel's DefaultTreeModel so the view is notified. The panel given to rePopulate is remembered in
 * tvp, and the sorting, expanding and error-finding methods rely on it being set first.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.Hardware_API.Utilities.MergeSort;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.CoupletStores;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.Couplet;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_details.LicNode;
import com.selrenor.scc.scc_details.Registration_Info_Panel;
import com.selrenor.scc.scc_dialogs.WaitFor;
import com.selrenor.scc.scc_dialogs.WaitForMGHealth_Dialog;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ManagementGroupTreeNode extends BaseTreeNode 
{
	private static final long serialVersionUID = 7045121985655586701L;
	/**
	 * Last non-null panel passed to rePopulate; null until then, and read by
	 * updateNameAndSortClusterNodes, expandEntireGroup, expandToError and traverse.
	 */
	private TreeViewPanel tvp=null;
	
	/**
	 * Orders cluster nodes by their display text using the shared item-name comparator; entries
	 * are cast to ClusterTreeNode, so only arrays of those may be sorted with it.
	 */
	private MergeSort nameMS = new MergeSort() {
		public int compareElementsAt(int a, int b) {
			// A null entry compares equal to anything, so it stays where the sort leaves it
			// instead of failing the cast below.
			if (toSort[a]== null || toSort[b] == null){
				return 0;
			}
			String stringA = ((ClusterTreeNode)toSort[a]).toString();
			String stringB = ((ClusterTreeNode)toSort[b]).toString();
			
			int result = TableSorter.ITEM_NAME_COMPARATOR.compare(stringA, stringB);
			return result;
		}
	};

	/**
	 * The group id becomes the node's identity: toString, every model lookup and the ids handed to
	 * child nodes all come from it.
	 */
	public ManagementGroupTreeNode(String mgroup) 
	{
		ubase.setId(mgroup);
	}
	
	/**
	 * Returns null when the group has no data model.
	 */
	public String getToolTipText ()
	{
		systemIdDataModel sysIDmodel=HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
		
		if (sysIDmodel!=null)
		{
			return sysIDmodel.getToolTipText();
		}
		else
		{
			return null;
		}
	}
	
	public String toString()
	{
		return ubase.getIdString();
	}
	
	/**
	 * The tvp parameter shadows the field here. mgHealthVal stays null when there is no model and
	 * is passed to getHighestSeverity as it is.
	 */
	public ItemStatus getStatus(TreeViewPanel tvp) 
	{
		systemIdDataModel sysIDmodel= HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
		
		ItemStatus licStatus = getLicenseStatus(sysIDmodel);
		
		ItemStatus alarmStatus =ItemStatus.getItemStatus( new AlarmDataModel.ManagementGroupAlarmItem(ubase.getIdString()), ubase.getIdString());
		
		ItemStatus mgHealthVal=null;
		
		if (sysIDmodel!=null)
		{
			mgHealthVal=sysIDmodel.buildStatusString().getStatus();
		}
			
		return ItemStatus.getHighestSeverity(
				super.getStatus(tvp),
				licStatus,
				alarmStatus,
				mgHealthVal
				);
		
	}
	
	
	/**
	 * Yields OK without work when there is no model or no global data. Otherwise it builds the
	 * license-violation tree and ranks it, ending early if the root alone is already Error.
	 */
	public ItemStatus getLicenseStatus(systemIdDataModel systemIDmodel)
	{
		ItemStatus highestSeverity=ItemStatus.OK;
		
		if (systemIDmodel == null) return highestSeverity;
		
		if (systemIDmodel.getGlobal()==null) return highestSeverity;
		
		
		DefaultMutableTreeNode topNode=Registration_Info_Panel.analyzeLicenseViolations(systemIDmodel);
		
		ItemStatus topNodeStatus=analyzeItemStatusForNode(topNode);
		
		if (topNodeStatus==ItemStatus.Error) return topNodeStatus;
		
		ItemStatus hS2=analyzeItemStatusForCildrenNodes(topNode.children());
		
		highestSeverity=ItemStatus.getHighestSeverity(topNodeStatus, hS2);
		
		return highestSeverity;
	}
	
	/**
	 * Only LicNode entries carry a status; any other node in the violation tree counts as OK.
	 */
	private ItemStatus analyzeItemStatusForNode(DefaultMutableTreeNode node) {
		
		if (node instanceof LicNode)
		{
			LicNode lnode=(LicNode)node;
			
			return lnode.status;
		}
		
		return ItemStatus.OK;
	}

	/**
	 * Depth-first over the whole subtree: it returns Error the moment any node at any depth has
	 * it, skipping the rest. Otherwise it returns the highest severity seen. For example, if the
	 * first child is OK but its own child is Error, the recursive call returns Error and the loop
	 * stops there.
	 */
	private ItemStatus analyzeItemStatusForCildrenNodes(Enumeration<?> children) 
	{
		ItemStatus highestSeverity=ItemStatus.OK;
		
		while (children.hasMoreElements()) 
		{
			Object child= children.nextElement();
			
			// The assert only runs with assertions enabled; without them, a child of another type
			// fails on the cast below instead.
			assert(child instanceof DefaultMutableTreeNode);
			
			DefaultMutableTreeNode dmtn=(DefaultMutableTreeNode)child;
			
			ItemStatus statusNode=analyzeItemStatusForNode(dmtn);

			if (statusNode==ItemStatus.Error)
			{
				return statusNode;
			}
			
			ItemStatus hS1=ItemStatus.getHighestSeverity(highestSeverity,statusNode);
			
			ItemStatus hS2=analyzeItemStatusForCildrenNodes(dmtn.children());
			
			if (hS2==ItemStatus.Error)
			{
				return hS2;
			}
			
			highestSeverity=ItemStatus.getHighestSeverity(hS1,hS2);
		}
		
		return highestSeverity;
	}

	/**
	 * A null argument falls back to the remembered panel and a non-null one replaces it. With both
	 * null, the model calls further down would fail, so the first call needs a real panel. Nothing
	 * changes unless the group has a model with global data.
	 */
	public void rePopulate(TreeViewPanel tviewp) 
	{
	
		if (tviewp!=null) tvp=tviewp; else tviewp=tvp;
		
		systemIdDataModel systemIdmodel= HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
		
		if ((systemIdmodel!=null) && (systemIdmodel.getGlobal()!=null))
		{
			rePopulateLoggedInAddStoresAndNSMs(tviewp, systemIdmodel);
			rePopulateLoggedInAddClusters (tviewp, systemIdmodel);
			rePopulateLoggedInAddVirtualManager (tviewp, systemIdmodel);
			rePopulateNotLoggedInRemoveMessageNode(tviewp);
			rePopulateAdminSitesAuthGroup(tviewp);
			// collapse stores and nsms if needed
			for (int i=getChildCount()-1; i>=0; i--) 
			{
				TreeNode tn= getChildAt(i);
				// Only NsmBaseNode children are asked; each decides for itself whether to
				// collapse.
				if (tn instanceof NsmBaseNode)
				{
					((NsmBaseNode)tn).collapseIfNeeded(tviewp);	
				}
			}
		}
	}


	/**
	 * Finds the existing special children and then adds or removes each one by capability, so
	 * repeated calls never duplicate them. Insert positions are fixed. Starting from [store,
	 * cluster] with every capability: auth at 0 gives [auth, store, cluster], admin at 1 gives
	 * [auth, admin, store, cluster], sites at 2 gives [auth, admin, sites, store, cluster], and
	 * events at 0 ends with events first.
	 */
	private void rePopulateAdminSitesAuthGroup(TreeViewPanel tviewp) 
	{
		boolean update = false;
		AdminNode adminNode= null;
		SitesTreeNode sitesNode= null;
		ManGroupAuthGroupTreeNode authGroupNode= null;
		EventsTreeNode eventsNode = null;
		
		// If two children share a type, the last one found is the one kept and handled below.
		for (int i = 0; i < getChildCount(); i++)
		{
			TreeNode tn = getChildAt(i);
			if (tn instanceof AdminNode) {
				adminNode = (AdminNode) tn;
			} else if (tn instanceof SitesTreeNode) {
				sitesNode = (SitesTreeNode) tn;
			} else if (tn instanceof ManGroupAuthGroupTreeNode) {
				authGroupNode = (ManGroupAuthGroupTreeNode) tn;
			} else if (tn instanceof EventsTreeNode) {
				eventsNode = (EventsTreeNode) tn;
			}
		}
		
		// Looked up again rather than taken from rePopulate, so the branches below follow the
		// model as it stands now.
		systemIdDataModel systemIdModel= HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
		
		if ((systemIdModel!=null) && (systemIdModel.getGlobal()!=null))
		{
			if (authGroupNode == null) {
				authGroupNode = new ManGroupAuthGroupTreeNode(
				ubase.getIdString());
				((DefaultTreeModel) tviewp.getModel()).insertNodeInto(
				authGroupNode, this, 0);
				update = true;
			}
			// The auth group is refreshed on every pass, whether it was just made or already
			// there.
			authGroupNode.rePopulate(tviewp);
		}
		else  // remove Auth group
		{
			if (authGroupNode != null) {
				((DefaultTreeModel) tviewp.getModel())
				.removeNodeFromParent(authGroupNode);
				
				update = true;
			}
		}
		
		
		// Admin and sites need global data that reports canDo70Stuff; without it both are taken
		// away.
		if ((systemIdModel!=null) && (systemIdModel.getGlobal()!=null) && 
				(systemIdModel.getGlobal().canDo70Stuff())   )
		{
			if (adminNode == null) {
				adminNode = new AdminNode("", ubase.getIdString(), true);
				((DefaultTreeModel) tviewp.getModel()).insertNodeInto(
				adminNode, this, 1);
				update = true;
			}
			if (sitesNode == null) {
				sitesNode = new SitesTreeNode(ubase.getIdString());
				((DefaultTreeModel) tviewp.getModel()).insertNodeInto(sitesNode,
				this, 2);
				update = true;
			}
		}
		else  // remove sites and admin node
		{		
			if (adminNode!=null)
			{
				((DefaultTreeModel)tviewp.getModel()).removeNodeFromParent(adminNode);
				update=true;
			}
	
			if (sitesNode!=null)
			{
				((DefaultTreeModel)tviewp.getModel()).removeNodeFromParent(sitesNode);
				update=true;
			}
		}
		
		// The events node needs canDo90Stuff and is refreshed on each pass while present.
		if ((systemIdModel!=null) && (systemIdModel.getGlobal()!=null) && 
				(systemIdModel.getGlobal().canDo90Stuff())   )
		{
			if (eventsNode == null) {
				eventsNode = new EventsTreeNode(ubase.getIdString());
				((DefaultTreeModel) tviewp.getModel()).insertNodeInto(
				eventsNode, this, 0);
				update = true;
			}
			eventsNode.rePopulate(tviewp);
		} 
		else  // remove events node
		{
			if (eventsNode!=null)
			{
				((DefaultTreeModel)tviewp.getModel()).removeNodeFromParent(eventsNode);
				update=true;
			}
		}
		
		// One nodeChanged covers any number of the inserts or removals above; with nothing
		// changed, no event is fired.
		if (update) {
			((DefaultTreeModel) tviewp.getModel()).nodeChanged(this);
		}
		
	}

	/**
	 * False when the group has no data model.
	 */
	public boolean isLoggedInToMG() 
	{
		systemIdDataModel systemIdmodel= HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
		
		if (systemIdmodel != null) {
			return systemIdmodel.isLoggedIn();
		} else {
			return false;
		}
	}

	/**
	 * Adds one virtual manager node at the top when the global data has a manager and none is
	 * shown. When there is no manager, it removes the first such node found and only that one.
	 */
	private void rePopulateLoggedInAddVirtualManager(TreeViewPanel tviewp,systemIdDataModel sysIDmodel) 
	{	
		// add/remove Virtual Manager node if necessary
		if (sysIDmodel.getGlobal().getVirtualManager()!=null)
		{			
			boolean vmaneefound=false;
			// see if there is a virtual manager node
			for (int i=0; i<getChildCount(); i++)
    		{
    			TreeNode tn=getChildAt(i);
    			if (tn instanceof VirtualManagerTreeNode) 
    			{
    				vmaneefound=true;
    				break;
    			}
    		}
			// if can't find one, create it
			if (vmaneefound==false)
			{
				VirtualManagerTreeNode virtualManager_0 = new VirtualManagerTreeNode(ubase.getIdString());
			
				((DefaultTreeModel)tviewp.getModel()).insertNodeInto(virtualManager_0,this, 0); 				
				((DefaultTreeModel)tviewp.getModel()).nodeChanged(this);
			}
		}
		else
		{
			// see if there is a virtual manager node to remove
			for (int i=0; i<getChildCount(); i++)
    		{
    			TreeNode tn=getChildAt(i);
    			if (tn instanceof VirtualManagerTreeNode) 
    			{
    				((DefaultTreeModel)tviewp.getModel()).removeNodeFromParent((MutableTreeNode)tn);				
    				((DefaultTreeModel)tviewp.getModel()).nodeChanged(this);	
    				break;
    			}
    		}	
		}
	}

	/**
	 * Walks backwards so that removing a child does not shift the children still to be visited;
	 * every MessageTreeNode found is removed.
	 */
	private void rePopulateNotLoggedInRemoveMessageNode(TreeViewPanel tviewp) 
	{
		// remove the message node if necessary
		for (int i=getChildCount()-1; i>=0; i--)
		{
			TreeNode tn =getChildAt(i);
			if (tn instanceof MessageTreeNode)
			{
				((DefaultTreeModel)tviewp.getModel()).removeNodeFromParent((MutableTreeNode)tn);
				((DefaultTreeModel)tviewp.getModel()).nodeChanged(this);
			}
		}
	
	}

	/**
	 * Finds the NSM node by serial number. A match gets its id moved to storenodeid when they
	 * differ, with the panel told through valueChanged(null), and is then refreshed. For example,
	 * a node for serial S shown with id Y, called with id X, is renamed to X rather than replaced.
	 */
	private void processModuleNodeNonCouplet(TreeViewPanel tviewp,String nsmserialnum, String storenodeid) 
	{
		boolean modulePresent=false;		
		
		// index is never changed, so a new NSM node always goes to the top.
		int index=0;
		
	    for (int i=0; i<getChildCount(); i++)
	    {
	    	TreeNode tn=getChildAt(i);
	    	
	    	if (tn instanceof NsmInManagementGroupNode)
	    	{
	    		NsmInManagementGroupNode nsmInMgNode=((NsmInManagementGroupNode)tn);
	    		
	    		if (nsmInMgNode.ubase.serialNum.equals(nsmserialnum))
	    		{		    			
	    			modulePresent=true;
	    			if (!nsmInMgNode.ubase.getIdString().equals(storenodeid))
	    			{
	    				nsmInMgNode.ubase.setId(storenodeid);
	    				tviewp.valueChanged(null);
	    			}
	    			nsmInMgNode.rePopulate(tviewp);
	    			((DefaultTreeModel)tviewp.getModel()).nodeChanged(nsmInMgNode);
	    			break;
	    		}			    		
	    	}							    			    	
	    }
	    
		if (modulePresent==false)
		{
			NsmInManagementGroupNode nsmInMgNode = new NsmInManagementGroupNode(nsmserialnum,ubase.getIdString(),storenodeid,tviewp);
	
			((DefaultTreeModel)tviewp.getModel()).insertNodeInto(nsmInMgNode,this, index); 	
			((DefaultTreeModel)tviewp.getModel()).nodeChanged(this);
		}
	}
	
	/**
	 * An existing matching couplet node only gets nodeChanged here; its contents are refreshed by
	 * the final pass of the couplet repopulation. A new one goes to the top.
	 */
	private void processModuleNodeCouplet(TreeViewPanel tviewp, CoupletStores csts) 
	{
		boolean modulePresent = false;

		for (int i = 0; i < getChildCount(); i++) 
		{
			TreeNode tn = getChildAt(i);

			if (tn instanceof CoupletInMGNode) 
			{
				CoupletInMGNode cbase = (CoupletInMGNode) tn;

				if (cbase.isMatching(csts)) 
				{
					modulePresent = true;
					((DefaultTreeModel) tviewp.getModel()).nodeChanged(cbase);
					break;
				}
			}
		}

		if (modulePresent == false) 
		{
			CoupletInMGNode cbase = new CoupletInMGNode(csts.getNodeASerialNum(), csts.getNodeBSerialNum(),ubase.getIdString(), tviewp);

			((DefaultTreeModel) tviewp.getModel()).insertNodeInto(cbase, this, 0);
			((DefaultTreeModel) tviewp.getModel()).nodeChanged(this);
		}
	}
	

	/**
	 * Couplet-group sync in four passes: couplet stores not tied to a cluster, the failover
	 * manager as an NSM node, and discovered couplets whose two devices both carry this group's id
	 * and both report not being in the group. Then it removes children matching none of these and
	 * refreshes every CoupletBaseNode child.
	 */
	private void rePopulateLoggedInAddStoresAndNSMsCouplet(TreeViewPanel tviewp,systemIdDataModel sysIDmodel) 
	{
		ArrayList<CoupletStores> csts = sysIDmodel.getGlobal().getCoupletStores();
		
		for (CoupletStores cst : csts) 
		{
			// Couplet stores connected to a cluster are left to the cluster nodes; ones missing
			// either serial number are skipped.
			if (cst.isConnectedToCluster(sysIDmodel.getGlobal())) 
			{
				continue;
			}
			
			if (StringUtils.isEmpty(cst.getNodeASerialNum()))
			{
				continue;
			}
			
			if (StringUtils.isEmpty(cst.getNodeBSerialNum()))
			{
				continue;
			}
			
			processModuleNodeCouplet(tviewp, cst);
		}

		sysIDmodel.getGlobal()
				.getStores();

		Manager failOverManager = sysIDmodel.getGlobal()
				.getFailoverManager();

		if (failOverManager != null) {
			String failoverManagerSerialNumber = failOverManager.getSerialId()
					.toString();
			String failoverManagerSerialNumberId = failOverManager.getId()
					.getIdAsString();

			processModuleNodeNonCouplet(tviewp, failoverManagerSerialNumber,
					failoverManagerSerialNumberId);
		}

		// The couplet count is read again on every iteration from the shared data model.
		for (int i = 0; i < HydraDataModel.getOurDataModel()
				.GetNumberOfCouplets(); i++) {
			Couplet cp = HydraDataModel.getOurDataModel().GetCouplet(i);

			if (cp == null) {
				continue;
			}

			if (cp.getDeviceA() == null) {
				continue;
			}

			// Both devices must carry this group's id and both must report not being in the group;
			// if any check fails, the couplet is skipped.
			if (cp.getDeviceA().getDBManagerId()
					.equals(ubase.getIdString()) == false) {
				continue;
			}

			if (cp.getDeviceA().saniqThinksItIsNotInManagementGroup() == false) {
				continue;
			}

			if (cp.getDeviceB() == null) {
				continue;
			}

			if (cp.getDeviceB().getDBManagerId()
					.equals(ubase.getIdString()) == false) {
				continue;
			}

			if (cp.getDeviceB().saniqThinksItIsNotInManagementGroup() == false) {
				continue;
			}

			boolean coupletPresent = false;

			for (int p = 0; p < getChildCount(); p++) {
				TreeNode nnt = getChildAt(p);

				if (nnt instanceof CoupletInMGNode) {
					CoupletInMGNode cBase = (CoupletInMGNode) nnt;

					// An existing node is refreshed here because, unlike new ones, it may hold
					// stale contents.
					if (cBase.isMatchingCouplet(cp)) {
						coupletPresent = true;

						cBase.rePopulate(tviewp);
						((DefaultTreeModel) tviewp.getModel()).nodeChanged(cBase);
						break;
					}
				}
			}

			if (coupletPresent == false) {
				CoupletInMGNode cBase = new CoupletInMGNode(cp.getDeviceA().getSerialNumber(),cp.getDeviceB().getSerialNumber(), ubase.getIdString(), tviewp);

				((DefaultTreeModel) tviewp.getModel()).insertNodeInto(cBase, this, 0);
				((DefaultTreeModel) tviewp.getModel()).nodeChanged(this);
			}
		}

		// remove nodes that no longer belong here
		for (int i = getChildCount() - 1; i >= 0; i--) {
			TreeNode tn = getChildAt(i);

			// In a couplet group, the only standalone NSM node kept is the failover manager's; any
			// other is removed.
			if (tn instanceof NsmInManagementGroupNode) {
				NsmInManagementGroupNode previousNsmMgNode = (NsmInManagementGroupNode) tn;
				boolean nodeFound = false;

				if (failOverManager != null) {
					if ((previousNsmMgNode.ubase.serialNum
									.equals(failOverManager.getSerialId().toString()))) 
					{
						nodeFound = true;
					}
				}

				if (nodeFound == false) {
					((DefaultTreeModel) tviewp.getModel()).removeNodeFromParent((MutableTreeNode) tn);
					((DefaultTreeModel) tviewp.getModel()).nodeChanged(this);
				}
			} else if (tn instanceof CoupletInMGNode) {
				CoupletInMGNode previousCouplet = (CoupletInMGNode) tn;
				boolean couplFound = false;

				// A couplet node survives if it matches a couplet store that is not in a cluster,
				// or a discovered couplet passing the same device checks as the add pass.
				for (CoupletStores cs : csts) 
				{
					if (previousCouplet.isMatching(cs)
							&& !cs.isConnectedToCluster(sysIDmodel.getGlobal())) 
					{
						couplFound = true;
						break;
					}
				}

				for (int p = 0; p < HydraDataModel.getOurDataModel().GetNumberOfCouplets(); p++) {
					Couplet cp = HydraDataModel.getOurDataModel().GetCouplet(p);
					if (previousCouplet.isMatchingCouplet(cp)) {
						if (cp.getDeviceA() == null) {
							continue;
						}
						if (cp.getDeviceA().getDBManagerId().equals(ubase.getIdString()) == false) {
							continue;
						}
						if (cp.getDeviceA().saniqThinksItIsNotInManagementGroup() == false) {
							continue;
						}
						if (cp.getDeviceB() == null) {
							continue;
						}
						if (cp.getDeviceB().getDBManagerId().equals(ubase.getIdString()) == false) {
							continue;
						}
						if (cp.getDeviceB().saniqThinksItIsNotInManagementGroup() == false) {
							continue;
						}
						couplFound = true;
						break;
					}
				}

				if (couplFound == false) {
					((DefaultTreeModel) tviewp.getModel()).removeNodeFromParent((MutableTreeNode) tn);
					((DefaultTreeModel) tviewp.getModel()).nodeChanged(this);
				}

			}
		}

		// Runs after all adds and removals so that only the surviving couplet nodes are refreshed,
		// including ones added this call.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			TreeNode tn = getChildAt(i);

			if (tn instanceof CoupletBaseNode) {
				CoupletBaseNode cBase = (CoupletBaseNode) tn;
				cBase.rePopulate(tviewp);
			}
		}
	}

	/**
	 * Non-couplet sync: each store not in a cluster, the failover manager and every discovered
	 * device carrying this group's id but reporting itself outside the group gets an NSM node. Any
	 * other NSM node is then removed. For example, a store in a cluster gets no node here, and its
	 * old node is removed unless a matching device still qualifies.
	 */
	private void rePopulateLoggedInAddStoresAndNSMsNonCouplet(TreeViewPanel tviewp,systemIdDataModel sysIDmodel) 
	{
		Store[] sv = sysIDmodel.getGlobal().getStores();
		for (int u=0; u<sv.length; u++)
		{
			Store st=sv[u];
			Cluster tmpC=sysIDmodel.getGlobal().isStoreConnectedToCluster(st.getId());
			if (tmpC==null)
			{
				String nsmserialnum= st.getNsmSN().toString();
				String storeNodeId= st.getId().getIdAsString();
				// The NSM serial is the match key and the store id becomes the node's id.
				processModuleNodeNonCouplet(tviewp, nsmserialnum, storeNodeId);
			}
		}
		
		Manager man= sysIDmodel.getGlobal().getFailoverManager();
		if (man!=null)
		{
			String failoverManagerSerialNumber =man.getSerialId().toString();
			String failoverManagerSerialNumberId =man.getId().getIdAsString();
			
			processModuleNodeNonCouplet(tviewp, failoverManagerSerialNumber, failoverManagerSerialNumberId);
		}
		
		// look at the devices that we have
		for (int i=0; i<HydraDataModel.getOurDataModel().GetNumberOfDevices(); i++)
		{
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(i);
			// Devices for another group, or ones that report being in this group, are skipped.
			if (device.getDBManagerId().equals(ubase.getIdString())==false) continue; 
			if (device.saniqThinksItIsNotInManagementGroup()==false) continue;
			boolean nodeFound=false;
			for (int p=0; p<getChildCount(); p++)
			{
				TreeNode nnt=getChildAt(p);
				if (nnt instanceof NsmInManagementGroupNode)
				{
					NsmInManagementGroupNode nodeMgNode=(NsmInManagementGroupNode)nnt;
					if (nodeMgNode.ubase.serialNum.equals(device.getSerialNumber()))
					{
						nodeFound=true;
						nodeMgNode.rePopulate(tviewp);
						((DefaultTreeModel)tviewp.getModel()).nodeChanged(nodeMgNode);
						break;
					}
				}
			}
			if (nodeFound==false)
			{
				// A device with no store yet gets an empty id. If a store with that NSM serial
				// appears later, processModuleNodeNonCouplet finds the node by serial and sets its
				// id.
				NsmInManagementGroupNode nsmInMgNode = new NsmInManagementGroupNode(device.getSerialNumber(),ubase.getIdString(),"",tviewp);
				((DefaultTreeModel)tviewp.getModel()).insertNodeInto(nsmInMgNode,this, 0);
				((DefaultTreeModel)tviewp.getModel()).nodeChanged(this);
			}
		}
        
		// remove nodes that no longer belong here
		for (int i=getChildCount()-1; i>=0; i--)
		{
			// A node is kept if any one of the three sources below still lists its serial number.
			TreeNode tn=getChildAt(i);
			if (tn instanceof NsmInManagementGroupNode)
			{
				NsmInManagementGroupNode previousNsmMgNode=(NsmInManagementGroupNode)tn;
				boolean nodeFound=false;
				for (int j=0; j<sv.length; j++)
				{
					Store st=sv[j];
					// A matching store only counts while it is outside every cluster, matching the
					// add pass above.
					if (previousNsmMgNode.ubase.serialNum.equals(st.getNsmSN().toString()))
					{
						boolean isInCluster=sysIDmodel.getGlobal().isStoreConnectedToCluster(st.getId())!=null;
						if (isInCluster==false)
						{
							nodeFound=true;
							break;
						}
					}
				}
				
				if (man!=null)
				{
					if (previousNsmMgNode.ubase.serialNum.equals(man.getSerialId().toString()))
					{
						nodeFound=true;
					}
				}
				
				
				for (int j=0; j<HydraDataModel.getOurDataModel().GetNumberOfDevices(); j++)
				{
					CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(j);
					
					if (previousNsmMgNode.ubase.serialNum.equals(device.getSerialNumber())==false) continue; 
					if (device.getDBManagerId().equals(ubase.getIdString())==false) continue; 
					if (device.saniqThinksItIsNotInManagementGroup()==false) continue; 
					nodeFound=true;
					break;
				}
				if (nodeFound==false)
				{
					((DefaultTreeModel)tviewp.getModel()).removeNodeFromParent((MutableTreeNode)tn);
					((DefaultTreeModel)tviewp.getModel()).nodeChanged(this);
				}
			}
		}
	}

	/**
	 * Couplet groups and plain groups keep different child sets, so only one of the two syncs runs
	 * per call.
	 */
	private void rePopulateLoggedInAddStoresAndNSMs(TreeViewPanel tviewp, systemIdDataModel sysIDmodel) 
	{	
		if (sysIDmodel.getGlobal().isCoupletMG())
		{
			rePopulateLoggedInAddStoresAndNSMsCouplet(tviewp, sysIDmodel);		
		}
		else
		{
			rePopulateLoggedInAddStoresAndNSMsNonCouplet(tviewp, sysIDmodel);
		}
	
	}

	/**
	 * New cluster nodes are appended in case-insensitive name order from a sorted clone, leaving
	 * the model's own array unsorted. Existing nodes keep their place; for example, new clusters
	 * "b" and "A" are added as A then b. Every cluster node is refreshed, and nodes whose id
	 * matches no cluster are removed.
	 */
	private void rePopulateLoggedInAddClusters(TreeViewPanel tviewp,systemIdDataModel sysIDmodel) 
	{
		Cluster[] cl=sysIDmodel.getGlobal().getClusters();
		Cluster[] cluarray = cl.clone();
		Arrays.sort(cluarray, new Comparator<Cluster> ()
		{
			public int compare(Cluster o1, Cluster o2) 
			{
				String s1=o1.getClusterName().toString();					
				String s2=o2.getClusterName().toString();
				return s1.compareToIgnoreCase(s2);
			}
				
		}
		);
		for (int u=0; u<cluarray.length; u++) {
			Cluster tmpC = cluarray[u];

			ClusterTreeNode clusterNode = null;
			for (int i = 0; i < getChildCount(); i++) {
				TreeNode tn = getChildAt(i);

				if (tn instanceof ClusterTreeNode) {
					ClusterTreeNode tmpNode = (ClusterTreeNode) tn;
					// Cluster nodes are matched by cluster id, not name, so a renamed cluster
					// keeps its node.
					if (tmpNode.ubase.getIdString().equals(tmpC.getId()
							.getIdAsString())) {
						clusterNode = tmpNode;
						break;
					}
				}
			}
			if (clusterNode == null) {

				clusterNode = new ClusterTreeNode(ubase.getIdString(), tmpC
						.getId().getIdAsString());

				int childCount = getChildCount();
				((DefaultTreeModel) tviewp.getModel()).insertNodeInto(clusterNode,	this, childCount);
				((DefaultTreeModel) tviewp.getModel()).nodeChanged(this);
			}
			clusterNode.rePopulate(tviewp);
		}

		// see if any cluster nodes need to be removed
		for (int i = getChildCount() - 1; i >= 0; i--) {
			// Checked against the original array; the sorted clone holds the same clusters.
			TreeNode tn = getChildAt(i);

			if (tn instanceof ClusterTreeNode) {
				boolean found = false;
				for (int u = 0; u < cl.length; u++) {
					Cluster tmpC = cl[u];
					ClusterTreeNode tmpNode = (ClusterTreeNode) tn;
					if (tmpNode.ubase.getIdString().equals(
							tmpC.getId().getIdAsString())) {
						found = true;
						break;
					}
				}
				if (found == false) {
					((DefaultTreeModel) tviewp.getModel())
							.removeNodeFromParent((MutableTreeNode) tn);
					((DefaultTreeModel) tviewp.getModel()).nodeChanged(this);
				}
			}
		}
	}
	
	/**
	 * Moves every cluster node to the end of the children in name order, so [auth, c2, x, c1]
	 * becomes [auth, x, c1, c2]. Removing a node drops its expansion, so expansion states and the
	 * selection are saved first and restored afterwards. Re-expansion uses the tvp field, which
	 * must already be set.
	 */
	public void updateNameAndSortClusterNodes(TreeViewPanel tviewp)
	{		
		DefaultMutableTreeNode lastSelectedPathComponent = (DefaultMutableTreeNode)tviewp.getLastSelectedPathComponent();
		tviewp.saveExpandedStates();
		
		ArrayList<ClusterTreeNode> array = new ArrayList<ClusterTreeNode>();

		for (int i = 0; i < getChildCount(); i++) 
		{
			if (getChildAt(i) instanceof ClusterTreeNode) {
				// nodeChanged is fired before sorting so that a renamed cluster shows its new
				// text.
				array.add((ClusterTreeNode) getChildAt(i));
				((DefaultTreeModel) tviewp.getModel()).nodeChanged(getChildAt(i));
			}
		}

		ClusterTreeNode[] nsmarray = array.toArray(new ClusterTreeNode[array.size()]);
        
		// Sorted by the text each node shows, using nameMS.
		nameMS.sort(nsmarray);

		for (int i = 0; i < nsmarray.length; i++) {
			((DefaultTreeModel) tviewp.getModel()).removeNodeFromParent(nsmarray[i]);
			((DefaultTreeModel) tviewp.getModel()).insertNodeInto(nsmarray[i],	this, this.getChildCount());
			((DefaultTreeModel) tviewp.getModel()).nodeChanged(this);
			if (nsmarray[i].isExpanded()) {
				TreeNode[] path = ((DefaultTreeModel) tvp.getModel()).getPathToRoot(nsmarray[i]);
				TreePath expandTP = new TreePath(path);
				tvp.expandPath(expandTP);
			}
		}
	
		tviewp.restoreExpandedStates();
		tviewp.selectTreeNode(lastSelectedPathComponent);
	}

	


	/**
	 * Builds a menu for this group's ubase and hands it back to the caller, which owns it.
	 */
	public JMenu doRightClickAction(MouseEvent evt, Component hostComp){
	
		ManagementGroupMenu  menu= new ManagementGroupMenu();					
		menu.displayThis(evt,hostComp,this.ubase);
		
		return menu;
	}



	/**
	 * Walks this subtree breadth-first, so each parent is expanded before its children, expanding
	 * every BaseTreeNode that has children. A missing model only shows a warning. The group-health
	 * wait dialog runs once, right after the first expansion; if it reports an error, a warning is
	 * shown and the remaining expansion stops.
	 */
	public void expandEntireGroup(Component hostComponent) 
	{
		systemIdDataModel sysIDmodel= HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
		if (sysIDmodel==null) 
		{
			GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
			errDlg.ShowErrorDlg(hostComponent,ApplicationMessages.getString("ManagementGroupTreeNode.groupNotExistError"),JOptionPane.WARNING_MESSAGE); 
			return;
		}
		
		boolean initialWaitForHealthyStateUpParameterHasBeenAsked=false;
		
	    Enumeration<?> bfe = breadthFirstEnumeration();
	    
	    while (bfe.hasMoreElements())
	    {
	    	Object tb= bfe.nextElement();
	    	if (tb instanceof BaseTreeNode)
	    	{
	    		BaseTreeNode tbase= (BaseTreeNode)tb;
	    		if (tbase.getChildCount()>0){
	    			TreeNode[] path = ((DefaultTreeModel) tvp.getModel()).getPathToRoot(tbase);
	    			TreePath expandTP = new TreePath(path);
	    			tvp.expandPath(expandTP);
	    			if (initialWaitForHealthyStateUpParameterHasBeenAsked==false)
	    			{
	    				initialWaitForHealthyStateUpParameterHasBeenAsked=true;
	    				// The health wait is tied to this group's system id.
	    				WaitFor waitFor=new WaitFor(hostComponent,sysIDmodel.getSystemID(), 0, 0, false, false, false, 0L, false, false, null, null, false, false, true, false, false);
	    				
	    				WaitForMGHealth_Dialog waitDialog=WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(waitFor) ;
	    				if (waitDialog.errorString!=null)
	    				{
	    					GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
	    					errDlg.ShowErrorDlg(hostComponent,ApplicationMessages.getFormattedString("ManagementGroupTreeNode.unableToCompleteError", new Object[]{waitDialog.errorString}),JOptionPane.WARNING_MESSAGE); 
	    					break;
	    				}
	    			} 			
	    		}
	    	}
	    }
	}

	/**
	 * Needs a successful login to the group first; if login fails, nothing is expanded. The search
	 * goes depth-first: each child's subtree is searched before the next child.
	 */
	public void expandToError(Component hostComponent) 
	{			
		if (!dataBaseActions.getdataBaseActions().loginToSystem(ubase.getIdString(),hostComponent))
		{
			return;		
		}
		
		
		
		// Uses the remembered panel, so rePopulate must have run with a panel first.
		DefaultTreeModel treeModel = tvp.getTreeModel();
		
		ArrayList <BaseTreeNode> mgtNodes = traverse(treeModel, this);
		
		// walk down up to three levels below the group, stopping at the first problem node shown
		if (mgtNodes != null && mgtNodes.size()>0)
		{
			// A null result means traverse has already scrolled to a problem node, which ends the
			// whole search.
			for (int i = 0; i < mgtNodes.size(); i++) {
				ArrayList<BaseTreeNode> tNodes = traverse(treeModel, mgtNodes.get(i));
				if (tNodes ==null) {
					return;
				}
				
				if (tNodes.size()>0) {
					for (int j = 0; j < tNodes.size(); j++) {
						ArrayList<BaseTreeNode> tNodes1 = traverse(treeModel, tNodes.get(j));
						if (tNodes1 ==null) {
							return;
						}
						if (tNodes1.size()>0) {
							for (int k = 0; k < tNodes1.size(); k++) {
								ArrayList<BaseTreeNode> tNodes2 = traverse(treeModel, tNodes1.get(k));
								if (tNodes2 ==null) {
									return;
								}								
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Collects parent's children and chooses a target among them: a bad leaf, or a bad node whose
	 * own children are not bad. A later match overrides an earlier one, so with [A ok, B bad leaf,
	 * C bad leaf] it scrolls to C. It returns null after scrolling and the child list otherwise.
	 */
	private ArrayList<BaseTreeNode> traverse(DefaultTreeModel model, Object parent) {
		
		TreePath expandTP = null;
		ArrayList <BaseTreeNode> mgtNodes = new ArrayList<BaseTreeNode>();
		
		int childCount = model.getChildCount( parent );
		
		for (int i=0; i < childCount ; i++)
		{
			Object child = model.getChild(parent, i);
			// Every child must be a BaseTreeNode or this cast throws.
			BaseTreeNode node = (BaseTreeNode)child;

			mgtNodes.add(node);
			
			if ( model.isLeaf( child ) && node.isStatusBad(tvp)) {
				TreeNode[] path = model.getPathToRoot(node);
				expandTP = new TreePath(path);
			} else {
				// A bad node with bad children is not chosen, so the caller's search goes deeper
				// to find the real fault.
				if (node.isStatusBad(tvp)) {
					if (!node.isChildrenStatusBad(tvp)) {
						TreeNode[] path = model.getPathToRoot(node);
						expandTP = new TreePath(path);

					}
				}
			}
		}
		if (expandTP != null ) {
			tvp.scrollPathToVisible(expandTP);
			return null;
		} else {
			return mgtNodes;
		}
	}

}
