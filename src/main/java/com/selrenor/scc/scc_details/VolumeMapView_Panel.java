/*
 * Serves as the volume map view tab, offering four data types that each map to a MapViewPanel
 * built once in the constructor with the Volume context. getMapView chooses the panel for the
 * selected type, with VolumeHierarchy as the default. updateData corrects the cluster or volume ID
 * for the current type before passing them to the base class.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_display.SnapshotTreeNode;
import com.selrenor.scc.scc_display.VolumeBaseTreeNode;
import com.selrenor.scc.scc_display.VolumeTreeNode;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.util.EnumSet;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class VolumeMapView_Panel extends MapViewTabPanel
{
	private static final long serialVersionUID = -5276945933752911427L;

	private MapViewPanel pnlSmartCloneHierarchy;
	private MapViewPanel serversToVolumesPanel;
	private MapViewPanel remoteCopyPanel;
	private MapViewPanel remoteCopyVolumeHierarchyPanel;

	public VolumeMapView_Panel(unique_Id_Base oUnique_Id_Base)
	{
		// The base class receives the "VolumesMapView" key and the four data types this tab
		// supports.
		super(oUnique_Id_Base, "VolumesMapView",
				EnumSet.of(DataType.VolumeHierarchy, DataType.RemoteCopies, DataType.RemoteCopiesWithVolumeHierarchies, DataType.ServersToVolumes));
		pnlSmartCloneHierarchy = new SmartCloneHierarchyPanel(MapViewPanel.Context.Volume);
		serversToVolumesPanel = new ServersToVolumesMapViewPanel(MapViewPanel.Context.Volume);
		remoteCopyPanel = new RemoteCopyMapViewPanel(MapViewPanel.Context.Volume);
		// The second remote-copy panel, built with true, serves RemoteCopiesWithVolumeHierarchies;
		// the first serves plain RemoteCopies.
		remoteCopyVolumeHierarchyPanel = new RemoteCopyMapViewPanel(MapViewPanel.Context.Volume, true);
	}
	
	@Override
	protected DataType getDefaultType()
	{
		return DataType.VolumeHierarchy;
	}
	
	/**
	 * Each of the four supported types has a case; any other DataType value yields null.
	 */
	@Override
	protected MapViewPanel getMapView(DataType dt)
	{
		MapViewPanel mapViewPanel = null;
		
		switch(dt)
		{
			case VolumeHierarchy:
				mapViewPanel = pnlSmartCloneHierarchy;
				break;
			case RemoteCopies:
				mapViewPanel = remoteCopyPanel;
				break;
			case RemoteCopiesWithVolumeHierarchies:
				mapViewPanel = remoteCopyVolumeHierarchyPanel;
				break;
			case ServersToVolumes:
				mapViewPanel = serversToVolumesPanel;
				break;
		}
		
		return mapViewPanel;
	}
	
	@Override
	protected void updateData(final String name, final String cluster_Id, final String volume_Id)
	{
		systemIdDataModel ourSystemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		if(ourSystemIdModel!=null && ourSystemIdModel.getGlobal()!=null)
		{
			String clusterId = cluster_Id;
			String volumeId = volume_Id;
			
			TreePath selPath = MasterComponent.getMasterComponent().getTreeView().getSelectionPath();
			// For the hierarchy view, a selected snapshot is replaced by its owning volume. The
			// code climbs parents until it reaches a VolumeTreeNode and uses that node's id as
			// volumeId.
			if(getCurrentDataType()==DataType.VolumeHierarchy)
			{
				if(selPath!=null)
				{
					Object selObj = selPath.getLastPathComponent();
					if (selObj instanceof SnapshotTreeNode) // a snapshot may be selected, so use its parent volume's id
					{
						TreeNode parent = ((SnapshotTreeNode) selObj).getParent();
						if (parent != null)
						{
							// The loop casts each ancestor to VolumeBaseTreeNode, so it relies on
							// every node between the snapshot and its volume being of that type.
							while (!(parent instanceof VolumeTreeNode))
							{
								parent = ((VolumeBaseTreeNode) parent).getParent();
							}

							volumeId = ((VolumeTreeNode) parent).ubase.getIdString();
						}
					}
				}
			}
			else
			{
				// For the other types, the cluster ID becomes the home cluster of this tab's
				// volume stack. A volume that is not a stack keeps the cluster ID that was passed
				// in.
				Volume vol = ourSystemIdModel.getGlobal().getVolume(ubase.getId()); // get vol cluster for volume id
				if(vol instanceof VolumeStack) clusterId = ((VolumeStack)vol).getCluster(ourSystemIdModel.getGlobal()).getIdAsString();
			}
			
			// The base class gets the name unchanged, plus the cluster and volume IDs, either one
			// possibly adjusted above.
			super.updateData(name, clusterId, volumeId);
		}
	}
}
