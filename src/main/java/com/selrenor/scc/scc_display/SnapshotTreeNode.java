/*
 * Represents one snapshot in the tree, keyed by the system id and snapshot id held in ubase. Every
 * lookup goes through that system's data model and its global object. The label comes from the
 * volume name, and the status merges the inherited status, the snapshot's alarm status and the
 * stack's own status. Repopulation walks the child stacks below the snapshot, and a right click
 * opens a snapshot menu bound to the same ubase.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JMenu;

public class SnapshotTreeNode extends VolumeBaseTreeNode
{
	private static final long serialVersionUID = 3320019784865959117L;

	/**
	 * main constructor for snapshot node
	 * 
	 */
	public SnapshotTreeNode(String systemID, String snapshot_id)
	{
		// Both ids must be set here because toString, getStatus and the child walk all resolve the
		// node through them.
		ubase.systemID = systemID;
		ubase.setId(snapshot_id);

	}

	/*************************************************************************************************************
	 * return ArrayList of Id objects of the child stacks below this snapshot, down to and including the first
	 * clone point
	 *************************************************************************************************************/
	private ArrayList<Id> getTopMostSnapshotsDownToAndIncludingFirstClonePoint()
	{
		// Stays empty when the system model or its global object is missing, so repopulation then
		// gets no ids.
		ArrayList<Id> ret_idArr = new ArrayList<Id>();

		systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);

		if ((sysIdModel != null) && (sysIdModel.getGlobal() != null))
		{

			VolumeStack vs;
			vs = getSnapshot(ubase.getId());
			// The snapshot's own stack is not added; the walk starts at its first child.
			vs = vs.getNextChildStack(sysIdModel.getGlobal());

			while (vs != null)
			{
				ret_idArr.add(vs.getId());

				// A clone point is added before stopping, so for children A, B (clone point), C
				// the result is A, B.
				if (vs.isClonePoint())
				{
					return ret_idArr;
				}

				vs = vs.getNextChildStack(sysIdModel.getGlobal());
			}
		}

		return ret_idArr;
	}

	public void rePopulate(TreeViewPanel treePanel)
	{

		// Hands the collected ids, first child first, to the inherited rePopulateSnapshots along
		// with the panel.
		rePopulateSnapshots(getTopMostSnapshotsDownToAndIncludingFirstClonePoint(), treePanel);
	}

	/*************************************************************************************************************
	 * @see com.selrenor.scc.scc_display.BaseTreeNode#toString()
	 *************************************************************************************************************/
	@Override
	public String toString()
	{

		systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);

		if ((sysIdModel != null) && (sysIdModel.getGlobal() != null))
		{
			Volume vs = sysIdModel.getGlobal().getVolume(ubase.getId());

			if (vs != null)
			{
				return vs.getVolumeName().toString();
			}
		}
		// Shown when the model, its global object or the volume cannot be found.
		return "?";
	}

	@Override
	public ItemStatus getStatus(TreeViewPanel tree)
	{
		// get Snapshot status
		ItemStatus snapStatus = ItemStatus.getItemStatus(new AlarmDataModel.SnapshotAlarmItem(ubase.getId(), ubase.systemID), ubase.systemID);
		// get actual status

		ItemStatus trueStatus = null;
		systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);

		if ((sysIdModel != null) && (sysIdModel.getGlobal() != null))
		{

			Volume vs = null;

			// A lookup failure is treated like an unknown id, leaving trueStatus null so only the
			// other two statuses are weighed.
			try
			{
				vs = sysIdModel.getGlobal().getVolume(ubase.getId());
			}
			catch (Exception ex)
			{
				vs = null;
			}

			if ((vs == null) || !(vs instanceof VolumeStack))
			{
				// the id may not resolve to a snapshot stack - no actual status then
			}
			else
			{
				// ok cast it for trueStatus retrieval

				trueStatus = ((VolumeStack) vs).getStatusString().getStatus();
			}
		}
		// return the highest severity status

		return ItemStatus.getHighestSeverity(super.getStatus(tree), snapStatus, trueStatus);
	}

	/*************************************************************************************************************
	 * @see com.selrenor.scc.scc_display.BaseTreeNode#doRightClickAction(java.awt.event.MouseEvent, java.awt.Component)
	 *************************************************************************************************************/
	@Override
	public JMenu doRightClickAction(MouseEvent evt, Component comp)
	{
		SnapshotMenu sMenu = new SnapshotMenu(SnapshotMenu.State.RIGHT_CLICK);
		sMenu.displayThis(evt, comp, ubase);
		return sMenu;
	}

}
