/*
 * Base tree node for volumes in a management group; it looks up its volume and snapshots by id in
 * the group's global data as VolumeStack objects. rePopulateSnapshots makes the node's
 * SnapshotTreeNode children match an ordered id list. It goes through the tree's DefaultTreeModel
 * so the view receives change events. It removes children whose ids are gone, moves or inserts the
 * rest to their list positions, and stops at the first clone point, which it repopulates.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class VolumeBaseTreeNode extends BaseTreeNode
{
	
	/**
	 * <code>serialVersionUID</code> - for Serializable.
	 */
	private static final long serialVersionUID = -8888322898458462396L;
	
	@Override
	public String getToolTipText()
	{
		// Falls back to the base tooltip when the volume is not a VolumeStack or the group model
		// is missing.
		VolumeStack vStack = getVolumeStack(this.ubase.getId());
		systemIdDataModel sysDM = HydraDataModel.getOurDataModel().getSystemIdModel(this.ubase.systemID);
		if (vStack != null && sysDM != null)
		{
			return vStack.getToolTipText(sysDM);
		} else
		{
			return super.getToolTipText();
		}
	}
	
	protected void rePopulateSnapshots(ArrayList<Id> snapVect, TreeViewPanel tvp)
	{
		// see if ones that we have are still in array
		for (int i = this.getChildCount() - 1; i >= 0; i--)
		{
			TreeNode node = this.getChildAt(i);
			if (node instanceof SnapshotTreeNode)
			{
				boolean found = false;
				Id id = ((SnapshotTreeNode)node).ubase.getId();
				for (int j = 0; j < snapVect.size(); j++)
				{
					if (id.equals(snapVect.get(j)))
					{
						found = true;
						break;
					}
				}
				if (!found)
				{
					// remove it
					((DefaultTreeModel)tvp.getModel()).removeNodeFromParent((MutableTreeNode)node);
				}
			}
		}
		// Each id's existing node is moved to child index i when it sits at another index;
		// otherwise a new node is created and inserted at i.
		for (int i = 0; i < snapVect.size(); i++)
		{
			SnapshotTreeNode snapNode = null;
			for (int j = 0; j < this.getChildCount(); j++)
			{
				TreeNode node = this.getChildAt(j);
				if (node instanceof SnapshotTreeNode)
				{
					if (((SnapshotTreeNode)node).ubase.getId()
						.equals(snapVect.get(i)))
					{
						snapNode = (SnapshotTreeNode)node;
						if (i != j)
						{
							((DefaultTreeModel)tvp.getModel()).removeNodeFromParent(
								(MutableTreeNode)node);
							((DefaultTreeModel)tvp.getModel()).insertNodeInto((MutableTreeNode)node, this, i);
						}
						break;
					}
				}
			}
			if (snapNode == null)
			{
				snapNode = new SnapshotTreeNode(this.ubase.systemID, snapVect.get(i).getIdAsString());
				((DefaultTreeModel)tvp.getModel()).insertNodeInto(snapNode, this, i);
			}
			// The first clone point is repopulated and ends the loop, so later ids are neither
			// moved nor added. Earlier non-clone snapshots lose their children. With ids A, B, C
			// and only B a clone point, A is emptied, B is repopulated and C is left alone.
			if (getSnapshot(snapVect.get(i)).isClonePoint())
			{
				snapNode.rePopulate(tvp);
				break;
			} else
			{
				// remove children of snapshot tree node
				for (int j = snapNode.getChildCount() - 1; j >= 0; j--)
				{
					((DefaultTreeModel)tvp.getModel()).removeNodeFromParent((BaseTreeNode)snapNode
						.getChildAt(j));
				}
			}
		}
		((DefaultTreeModel)tvp.getModel()).nodeChanged(this);
	}
	
	/**
	 * Returns null when the group model or its global data is missing, or when the id does not
	 * resolve to a VolumeStack.
	 */
	protected VolumeStack getVolumeStack(Id volId)
	{
		VolumeStack vs = null;
		systemIdDataModel sysDM = HydraDataModel.getOurDataModel().getSystemIdModel(this.ubase.systemID);
		if (sysDM != null && sysDM.getGlobal() != null)
		{
			Volume volume = sysDM.getGlobal().getVolume(volId);
			if (volume instanceof VolumeStack)
			{
				vs = (VolumeStack)volume;
			}
		}
		return vs;
	}
	
	/**
	 * Works like getVolumeStack but also returns null for a volume that volumeIsTop reports as the
	 * top, so only non-top stacks count as snapshots.
	 */
	protected VolumeStack getSnapshot(Id snapId)
	{
		VolumeStack vs = null;
		systemIdDataModel sysDM = HydraDataModel.getOurDataModel().getSystemIdModel(this.ubase.systemID);
		if (sysDM != null && sysDM.getGlobal() != null)
		{
			Volume volume = sysDM.getGlobal().getVolume(snapId);
			if (volume instanceof VolumeStack)
			{
				if (!volume.volumeIsTop(sysDM.getGlobal()))
				{
					vs = (VolumeStack)volume;
				}
			}
		}
		return vs;
	}
}
