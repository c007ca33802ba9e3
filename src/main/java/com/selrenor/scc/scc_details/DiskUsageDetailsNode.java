/*
 * A tree-table node for one cluster or one volume, chosen by the cluster flag, with an optional
 * parent and a list of child nodes. The displayed name is not stored in the node. toString looks
 * it up in the shared data model each time it is called, using the stored system ID and ID string.
 * Equality and hashing are built on that looked-up name.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;
import com.selrenor.scc.treetable.TreeTableParentInterface;

import java.util.List;

/**
 * A tree node describing the usage of a cluster or a volume.
 */
public class DiskUsageDetailsNode implements TreeTableParentInterface
{
	public DiskUsageDetailsNode()
	{
	}
	
	public DiskUsageDetailsNode (DiskUsageDetailsNode parentNode, boolean bForCluster, unique_Id_Base clusterUniqueId, unique_Id_Base volumeUniqueId, List<DiskUsageDetailsNode> lstNodes)
	{
		_parentNode = parentNode;
		_bForCluster = bForCluster;
		_clusterUniqueIdBase = clusterUniqueId;
		_volumeUniqueIdBase = volumeUniqueId;
		_lstNodes = lstNodes;
	}
	
	/**
	 * A node with no parent is the root.
	 */
	public boolean isParentNode()
	{
		if (_parentNode == null)
		{
			return true;
		}
		return false;
	}
	
	public boolean hasChildren()
	{
		// Both a null list and an empty list mean no children.
		if (_lstNodes == null || _lstNodes.size() <= 0)
			return false;
		return true;
	}

	public DiskUsageDetailsNode getParentNode()
	{
		return _parentNode;
	}

	public boolean isForCluster()
	{
		return _bForCluster;
	}

	public void setForCluster(boolean bForCluster)
	{
		_bForCluster = bForCluster;
	}

	public void setClusterUniqueIdBase(unique_Id_Base clusterUniqueIdBase)
	{
		_clusterUniqueIdBase = clusterUniqueIdBase;
	}

	public unique_Id_Base getClusterUniqueIdBase()
	{
		return _clusterUniqueIdBase;
	}

	public void setVolumeUniqueIdBase(unique_Id_Base volumeUniqueIdBase)
	{
		_volumeUniqueIdBase = volumeUniqueIdBase;
	}

	public unique_Id_Base getVolumeUniqueIdBase()
	{
		return _volumeUniqueIdBase;
	}

	public void setNodes(List<DiskUsageDetailsNode> lstNodes)
	{
		_lstNodes = lstNodes;
	}

	public List<DiskUsageDetailsNode> getNodes()
	{
		return _lstNodes;
	}
	
	/*
	 * Hashing and equality are based on the displayed name.
	 */
	@Override
	public int hashCode()
	{
		// The hash ignores the cluster flag, but that keeps it consistent with equals, which only
		// adds a check. The name is looked up live, so the hash changes if the item is renamed or
		// removed, and a node kept in a hash set may then no longer be found.
		return this.toString().hashCode();
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof DiskUsageDetailsNode))
		{
			return false;
		}
		DiskUsageDetailsNode node = (DiskUsageDetailsNode)obj;
		// A cluster and a volume that share a name are not equal. Two nodes of the same kind that
		// can't be resolved are equal, because both show the not-applicable text.
		if (_bForCluster != node._bForCluster)
		{
			return false;
		}
		return node.toString().equals(this.toString());
	}
	
	@Override
	public String toString()
	{
		// The no-argument constructor leaves the flag false and both IDs null, so it takes the
		// volume branch and shows the not-applicable text.
		if (_bForCluster)
		{
			Cluster cluster = getCluster();
			if (cluster != null)
			{
				return cluster.getClusterName().toString();
			}
		}
		else
		{
			VolumeStack volume = getVolumeStack();
			if (volume != null)
			{
				return volume.getVolumeName().toString();
			}
		}
		return ApplicationMessages.getString("CommonText.notApplicable"); //$NON-NLS-1$
	}

	/**
	 * Returns null if there is no ID, no model for its system, or no global data, and toString
	 * then falls back to the not-applicable text.
	 */
	private Cluster getCluster()
	{
		Cluster cluster = null;
		if (_clusterUniqueIdBase != null)
		{
			systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(_clusterUniqueIdBase.systemID);
			if (model != null && model.getGlobal() != null)
			{
				cluster = model.getGlobal().getCluster(new Id (_clusterUniqueIdBase.getIdString()));
			}
		}
		return cluster;
	}
	
	private VolumeStack getVolumeStack()
	{
		VolumeStack volumeStack = null;
		if (_volumeUniqueIdBase != null)
		{
			systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(_volumeUniqueIdBase.systemID);
			if (model != null && model.getGlobal() != null)
			{
				Volume volume = model.getGlobal().getVolume(new Id (_volumeUniqueIdBase.getIdString()));
				// A volume that is not a VolumeStack is treated like a missing one, so the node
				// shows the not-applicable text.
				if (volume instanceof VolumeStack)
					volumeStack = (VolumeStack)volume;
			}
		}
		return volumeStack;
	}
	
	private DiskUsageDetailsNode _parentNode;
	private boolean _bForCluster;
	private unique_Id_Base _clusterUniqueIdBase;
	private unique_Id_Base _volumeUniqueIdBase;
	private List<DiskUsageDetailsNode> _lstNodes;
}
