/*
 * Represents one cluster of one system as a node in a Swing tree, keyed by the system id and
 * cluster id held in ubase. Every lookup goes through HydraDataModel to that system's model and
 * its global data, and falls back when either is missing. rePopulate keeps the children in step
 * with the model: a performance node only while canDo80Stuff holds, an adaptive-optimization node
 * under it for auto-tiering clusters, and a modules node and a volumes node, each then repopulated
 * in turn. Label, tooltip and status are read from the current cluster data on each call.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class ClusterTreeNode extends BaseTreeNode {
	private static final long serialVersionUID = -4076026420438086221L;

	public static final boolean AO_SHOWN = true;

	/**
	 * Only stores the ids; children are created later by rePopulate, which needs a TreeViewPanel
	 * whose model is a DefaultTreeModel.
	 */
	public ClusterTreeNode(String sysId, String id) {
		ubase.systemID = sysId;
		ubase.setId(id);
	}
	
	/**
	 * Falls back to the base tooltip when the system model, its global data or the cluster with
	 * this id is not available.
	 */
	public String getToolTipText() {
		systemIdDataModel per_system_model = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		if (per_system_model != null) {
			if (per_system_model.getGlobal() != null) {
				Cluster cluster = per_system_model.getGlobal().getCluster(ubase.getId());
				if (cluster != null) {
					return cluster.getToolTipText(per_system_model);
				}
			}
		}

		return super.getToolTipText();
	}

	/**
	 * All changes go through the DefaultTreeModel of lastTree so the tree receives insert and
	 * remove events. nodeChanged fires at the end only if a child was inserted, because removing
	 * the performance node leaves didChange false.
	 */
	public void rePopulate(TreeViewPanel lastTree) {
		boolean didChange = false;
		boolean canDo80Stuff = false;
		boolean canDo110Stuff = false;
		systemIdDataModel per_system_model;

		per_system_model = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		if (per_system_model != null) {
			if (per_system_model.getGlobal() != null) {
				canDo80Stuff = per_system_model.getGlobal().canDo80Stuff();
				canDo110Stuff = per_system_model.getGlobal().canDo110Stuff();
			}
		}
		
		// if we have it, or it needs to be added
		ClusterPerformanceTreeNode perfold = null;
		// Scans children from the last one and stops at the first match, so at most one
		// performance node is picked up.
		for (int i = this.getChildCount() - 1; i >= 0; i--) {
			TreeNode npc = this.getChildAt(i);
			if (npc instanceof ClusterPerformanceTreeNode) {
				perfold = (ClusterPerformanceTreeNode) npc;
				break;
			}
		}
		// New folders are appended at getChildCount(), so a first pass with this capability gives
		// the order performance, modules, volumes.
		if (canDo80Stuff) {
			if (perfold == null) {
				perfold = new ClusterPerformanceTreeNode(ubase.systemID, ubase.getIdString());

				int add_index = this.getChildCount();
				DefaultTreeModel tm = (DefaultTreeModel) lastTree.getModel();
				tm.insertNodeInto(perfold, this, add_index);
				didChange = true;
			}
		} else {
			if (perfold != null) { // if we have it, it must be removed
				DefaultTreeModel tm = (DefaultTreeModel) lastTree.getModel();
				tm.removeNodeFromParent(perfold);
			}
		}

		Cluster clust = null;
		if (per_system_model != null && per_system_model.getGlobal() != null) {
			clust = per_system_model.getGlobal().getCluster(ubase.getId());
		}
		// The adaptive-optimization node is placed under the performance node. It is only added
		// here, never removed, and only when the cluster lookup succeeds, canDo110Stuff is set and
		// the cluster reports auto-tiering capability.
		if ((clust != null) && (canDo110Stuff)){
			if (clust.isAutoTieringCapable()) {
				// add Adaptive Optimization node as a child of the perfold node
				ClusterAOTreeNode aonode = null;
				for (int i = perfold.getChildCount() - 1; i >= 0; i--) {
					TreeNode npc = perfold.getChildAt(i);
					if (npc instanceof ClusterAOTreeNode) {
						aonode = (ClusterAOTreeNode) npc;
						break;
					}
				}
				if (aonode == null) {
					aonode = new ClusterAOTreeNode(ubase.systemID, ubase.getIdString());

					int add_index = perfold.getChildCount();
					DefaultTreeModel tm = (DefaultTreeModel) lastTree.getModel();
					tm.insertNodeInto(aonode, perfold, add_index);
					didChange = true;
				}
			}
			
		}

		// if we have it, or it needs to be added
		ClusterModulesTreeNode modsfold = null;
		for (int i = this.getChildCount() - 1; i >= 0; i--) {
			TreeNode npc = this.getChildAt(i);
			if (npc instanceof ClusterModulesTreeNode) {
				modsfold = (ClusterModulesTreeNode) npc;
				break;
			}
		}
		// The modules and volumes nodes are created whenever missing, whatever the capability
		// flags. Both are repopulated on every call, so their contents follow the model even when
		// this node's own children are unchanged.
		if (modsfold == null) {
			modsfold = new ClusterModulesTreeNode(ubase.systemID, ubase.getIdString());

			int add_index = this.getChildCount();
			DefaultTreeModel tm = (DefaultTreeModel) lastTree.getModel();
			tm.insertNodeInto(modsfold, this, add_index);
			didChange = true;
		}
		modsfold.rePopulate(lastTree);

		// if we have it, or it needs to be added
		ClusterVolumesTreeNode volsfold = null;
		for (int i = this.getChildCount() - 1; i >= 0; i--) {
			TreeNode npc = this.getChildAt(i);
			if (npc instanceof ClusterVolumesTreeNode) {
				volsfold = (ClusterVolumesTreeNode) npc;
				break;
			}
		}
		if (volsfold == null) {
			volsfold = new ClusterVolumesTreeNode(ubase.systemID, ubase.getIdString());

			int add_index = this.getChildCount();
			DefaultTreeModel tm = (DefaultTreeModel) lastTree.getModel();
			tm.insertNodeInto(volsfold, this, add_index);
			didChange = true;
		}
		volsfold.rePopulate(lastTree);

		if (didChange) {
			DefaultTreeModel tm = (DefaultTreeModel) lastTree.getModel();
			tm.nodeChanged(this);
		}
	}

	/**
	 * Returns null when the model is loaded but has no cluster with this id. When the system model
	 * or global data is missing, it returns whatever name was last cached in nodeName, which may
	 * still be unset.
	 */
	public String toString() {
		// get cluster name
		systemIdDataModel per_system_model;
		per_system_model = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		if (per_system_model != null && per_system_model.getGlobal() != null) {
			Cluster cluster = per_system_model.getGlobal().getCluster(ubase.getId());
			if (cluster == null)
				return null;
			nodeName = cluster.getClusterName().toString();
		}
		return nodeName;
	}

	/**
	 * A new ClusterMenu is built for each right click and given this node's ids through ubase.
	 */
	public JMenu doRightClickAction(MouseEvent e, Component in) {
		ClusterMenu temp = new ClusterMenu();
		temp.displayThis(e, in, ubase);
		return temp;
	}

	/** build status , and include performance subtype at 8.0 or above */
	public ItemStatus getStatus(TreeViewPanel in) {
		ItemStatus retVal;

		ItemStatus SubTypeStatus;
		
		// The alarm part of the status comes from a ClusterAlarmItem built from this cluster id
		// and system id.
		AlarmDataModel.ClusterAlarmItem cluster_alarm_item = new AlarmDataModel.ClusterAlarmItem(ubase.getId(), ubase.systemID);

		SubTypeStatus = ItemStatus.getItemStatus(cluster_alarm_item, ubase.systemID);

		// PerformanceStatus stays null unless canDo80Stuff holds and the cluster exists. It is
		// then combined with the base and alarm statuses by getHighestSeverity as a possibly null
		// argument.
		ItemStatus PerformanceStatus = null;
		systemIdDataModel per_system_model = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		if (per_system_model != null) {
			if (per_system_model.getGlobal() != null) {
				if (per_system_model.getGlobal().canDo80Stuff()) {
					Cluster cluster = per_system_model.getGlobal().getCluster(ubase.getId());
					if (cluster != null) {
						PerformanceStatus = cluster.buildStatusString(ubase.systemID, in).getStatus();
					}
				}
			}
		}

		retVal = ItemStatus.getHighestSeverity(super.getStatus(in), SubTypeStatus, PerformanceStatus);
		return retVal;
	}

}
