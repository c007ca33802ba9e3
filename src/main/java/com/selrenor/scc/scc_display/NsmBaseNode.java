/*
 * Abstract tree node for one device, identified by the serial number, system ID and id stored in
 * ubase. When it is built with a TreeViewPanel, and again through treeUpdateNsmBaseNode,
 * rePopulate fills an empty node with child nodes. Which children it adds depends on
 * HydraDataModel lookups: the 7.0 and 9.0 capability checks for the group or the device, whether
 * the device is a failover manager, and whether it sits in a couplet. Expansion is restored only
 * while the device reports a login, and collapseIfNeeded folds the node otherwise. The tool tip,
 * display name and right-click menu are all looked up by serial number at call time.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class NsmBaseNode extends BaseTreeNode {
	
	private static final long serialVersionUID = 3457318636853622601L;

	// Constructor
	
	public NsmBaseNode(String _serialNum, String systemID, String id) {
		// Only records identity in ubase, so no children exist until rePopulate is called.
		ubase.serialNum = _serialNum;
		ubase.systemID=systemID;
		ubase.setId(id);

	}
	
	public NsmBaseNode(String _serialNum, String systemID, String id, TreeViewPanel tvp) {
		ubase.serialNum = _serialNum;
		ubase.systemID=systemID;
		ubase.setId(id);
		
		// Builds the children at once from the data model's current state.
		rePopulate(tvp);
	}
	
	// Tool Tip
	
	public String getToolTipText() {
		// Returns null once the serial number is no longer in the data model.
		CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		if (cnus == null)
			return(null);
		return(cnus.getToolTipText());
	}
	
	/**
	 * True when the group for systemID has a global that can do 7.0; otherwise true only for a
	 * known device outside any management group whose software version is 7.0 capable, so a device
	 * in a group without 7.0 support gets false.
	 */
	private boolean shouldSupportRightClick() {
		// See if we are inside an MG by looking at the systemID.
		systemIdDataModel sim = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		if (sim != null && sim.getGlobal() != null && sim.getGlobal().canDo70Stuff())
			return true;
		
		// See if we are unconfigured or in the middle of and IG
		CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		if (cnus != null && !cnus.isInManagementGroup() && new HardwareVersion().isHardwareVersion70Capable(cnus.getNsmSoftwareVersion()))
			return(true);
		return false;
	}
	
	/**
	 * Same two-step test as shouldSupportRightClick, but at the 9.0 level.
	 */
	private boolean shouldSupport90Events() {
		// See if we are inside an MG by looking at the systemID.
		systemIdDataModel sim = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		if (sim != null && sim.getGlobal() != null && sim.getGlobal().canDo90Stuff())
			return true;
		
		// See if we are unconfigured or in the middle of an IG
		CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		if (cnus != null && !cnus.isInManagementGroup() && new HardwareVersion().isHardwareVersion90Capable(cnus.getNsmSoftwareVersion()))
			return(true);
		return false;
	}
	
	/**
	 * This function is used to repopulate this node.
	 */
	public void rePopulate(TreeViewPanel tvp) {
		// The collapsed state is taken before the inserts below so it can be restored at the end.
		TreePath tp = new TreePath(this.getPath());
		boolean wasCollapsed = tvp.isCollapsed(tp);
		// Children are built only when the node has none, so calling this again on a populated
		// node only restores expansion and adds no duplicates.
		if (tvp.getTreeModel().getChildCount(this) == 0) {
			boolean isFM = HydraDataModel.getOurDataModel().isFailoverManager(ubase.serialNum);
			boolean isRightClickSupported = shouldSupportRightClick();
			boolean shouldSupport90Events = shouldSupport90Events();
			boolean isInCouplet = false;
			CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum); 
			if (cnus != null)
				isInCouplet = cnus.isInCouplet();
			else  {
				// The device is no longer in the data model, so decide whether it is a couplet
				// node based on the systemID
				systemIdDataModel sim = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
				if (sim != null && sim.getGlobal() != null) {
					Manager fm = sim.getGlobal().getFailoverManager();
					
					if (sim.getGlobal().isCoupletMG()) {
						if (fm == null || !fm.getSerialId().toString().equals(ubase.serialNum))
							// in a couplet, but this is not the FM
							isInCouplet = true;
						else
							isInCouplet=false;
					}
				}
			}
			
			// Hardware Node
			BaseTreeNode n = null;
			// Each child goes to the alphabetical position that tvp computes, and nodeChanged
			// refreshes this node after each insert; the hardware node is added in every case.
			n = new HardwareNode(ubase.serialNum, isRightClickSupported);
			int index = tvp.findAlphabeticalInsertLocation(this, n);
			tvp.getTreeModel().insertNodeInto(n, this, index);
			tvp.getTreeModel().nodeChanged(this);
			
			// SNMP and alerts children appear only when the 9.0 check fails.
			if (!shouldSupport90Events) {
				// SNMP Node
				n = new SnmpNode(ubase.systemID, ubase.serialNum, isRightClickSupported);
				index = tvp.findAlphabeticalInsertLocation(this, n);
				tvp.getTreeModel().insertNodeInto(n, this, index);
				tvp.getTreeModel().nodeChanged(this);
				
				// Alerts
				n = new AlertsNode(ubase.serialNum, isRightClickSupported);
				index = tvp.findAlphabeticalInsertLocation(this, n);
				tvp.getTreeModel().insertNodeInto(n, this, index);
				tvp.getTreeModel().nodeChanged(this);
			}
			
			// Admin and time children appear only when the 7.0 right-click check fails.
			if (!isRightClickSupported) {
				n = new AdminNode(ubase.serialNum, "", isRightClickSupported);		
				index = tvp.findAlphabeticalInsertLocation(this, n);
				tvp.getTreeModel().insertNodeInto(n, this, index);
				tvp.getTreeModel().nodeChanged(this);
				
				// Time
				n = new TimeNode(ubase.serialNum, isRightClickSupported);
				index = tvp.findAlphabeticalInsertLocation(this, n);
				tvp.getTreeModel().insertNodeInto(n, this, index);
				tvp.getTreeModel().nodeChanged(this);
			}
			
			// TCP/IP Network Configuration
			n = new NetworkNode(ubase.serialNum, ubase.systemID, isRightClickSupported);
			index = tvp.findAlphabeticalInsertLocation(this, n);
			tvp.getTreeModel().insertNodeInto(n, this, index);
			tvp.getTreeModel().nodeChanged(this);
			
			// Storage is left out for failover managers and for couplet members.
			if (!isFM && !isInCouplet) {
				// Storage
				n = new StorageNode(ubase.serialNum, isRightClickSupported);
				index = tvp.findAlphabeticalInsertLocation(this, n);
				tvp.getTreeModel().insertNodeInto(n, this, index);
				tvp.getTreeModel().nodeChanged(this);
			}
		}
		
		// The node is re-expanded only if it was open before and the device is still logged in.
		if (!wasCollapsed) {
			CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
			if (cnus != null && cnus.moduleIsLogedIn()) {
				tvp.expandPath(tp);
			}
		}
	}
	
	public void collapseIfNeeded(TreeViewPanel tvp) {
		// Collapse this tree if we are not logged in.
		if (!isLoggedIn()) {
			collapseTreeNode(tvp);			
		}
	}
	
	protected boolean isLoggedIn() {
		CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		
		// A device missing from the data model counts as logged out, so collapseIfNeeded folds its
		// node.
		return(cnus != null ? cnus.moduleIsLogedIn() : false);
	}
	
	public String toString() {
		// Display the NSM or store host name.
		return(HydraDataModel.getOurDataModel().getNsmOrStoreHostName(ubase.serialNum, ubase.getIdString(), ubase.systemID));
	}
	
	public JMenu doRightClickAction (MouseEvent me, Component c) {
		// A new menu is built on each right click and filled from this node's ubase.
		NsmMenu nsmMenu = new NsmMenu ();
		nsmMenu.displayThis(me, c, ubase);
		return(nsmMenu);
	}
	
	public static void treeUpdateNsmBaseNode(TreeViewPanel tvp, BaseTreeNode btn) {

		// Walks the children from last to first and skips any that are not NsmBaseNode. For each
		// one it records the collapsed state, repopulates, collapses the node if it is logged out,
		// then re-expands it if it was open and is logged in.
		for (int i = btn.getChildCount()-1; i >= 0; i--) {
			TreeNode tn = btn.getChildAt(i);
			if (!(tn instanceof NsmBaseNode))
				continue;
			NsmBaseNode nbn = (NsmBaseNode) tn;
			TreePath tp = new TreePath(nbn.getPath());
			boolean b = tvp.isCollapsed(tp);
			nbn.rePopulate(tvp);
			nbn.collapseIfNeeded(tvp);
			
			if (!b && nbn.isLoggedIn()) {
				tvp.expandPath(tp);
			}
		}
	}
}
