package com.selrenor.scc.scc_details;

import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.util.EnumSet;

// ManagementGroupMapView which displays RemoteCopies, Sites, Servers to Volumes and Servers to Nodes
public class ManagementGroupMapView_Panel extends MapViewTabPanel
{
	private static final long serialVersionUID = 1L;
	private MapViewPanel	remoteCopyPanel;

	private MapViewPanel	remoteCopyVolumeHierarchyPanel;

	private MapViewPanel	sitesPanel;
	private MapViewPanel	sitesGroupPanel;

	private MapViewPanel	serversToVolumesPanel;
	private MapViewPanel	serversToNodesPanel;

	// These are used to determine whether or not to update data
	private long previousSequenceNumber = Long.MIN_VALUE;
	private DataType previousDataType;
	private String previousSystemId;
	

	/**
	 * Six views are built once in management-group context. The two-argument constructors with
	 * true create the volume-hierarchy and groups variants.
	 */
	public ManagementGroupMapView_Panel(unique_Id_Base manGroupName)
	{
		super(manGroupName, LhnJavaHelpStrings.getLhnJavaHelpStrings().ManagementGroupMapView,
				EnumSet.of(DataType.RemoteCopies, DataType.RemoteCopiesWithVolumeHierarchies,
						DataType.Sites, DataType.SitesWithGroups, DataType.ServersToVolumes,
						DataType.ServersToNodes));

		remoteCopyPanel = new RemoteCopyMapViewPanel(MapViewPanel.Context.ManagementGroup);

		remoteCopyVolumeHierarchyPanel = new RemoteCopyMapViewPanel(
				MapViewPanel.Context.ManagementGroup, true);

		sitesPanel = new SitesMapViewPanel(MapViewPanel.Context.ManagementGroup);

		sitesGroupPanel = new SitesMapViewPanel(MapViewPanel.Context.ManagementGroup, true);

		serversToVolumesPanel = new ServersToVolumesMapViewPanel(
				MapViewPanel.Context.ManagementGroup);
		
		serversToNodesPanel = new ServersToNodesMapViewPanel(
				MapViewPanel.Context.ManagementGroup);
	}

	@Override
	protected DataType getDefaultType()
	{
		// Remote copies are the tab shown first.
		return DataType.RemoteCopies;
	}

	@Override
	protected MapViewPanel getMapView(DataType dataType)
	{
		MapViewPanel returnMapView = null;

		switch (dataType)
		{

		case RemoteCopies:
			returnMapView = remoteCopyPanel;
			break;
		case RemoteCopiesWithVolumeHierarchies:
			returnMapView = remoteCopyVolumeHierarchyPanel;
			break;
		case Sites:
			returnMapView = sitesPanel;
			break;
		case SitesWithGroups:
			returnMapView = sitesGroupPanel;
			break;
		case ServersToVolumes:
			returnMapView = serversToVolumesPanel;
			break;
		case ServersToNodes:
			returnMapView = serversToNodesPanel;
			break;
		// Any type outside the six in the constructor's set returns no view.
		default:
			returnMapView = null;
		}
		return returnMapView;
	}
	
	@Override
	protected void updateData(String systemID, String serverID, String volumeID)
	{
		systemIdDataModel systemIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);
		if (systemIdDataModel != null)
		{
			Global global = systemIdDataModel.getGlobal();
			if (global != null)
			{
				long sequenceNumber = global.getSeqno();
				// Check to see if the data we are being passed is
				// different and therefore should be updated.
				
				DataType currentDataType = this.getCurrentDataType();
				
				// Data is pushed only when the sequence number, shown data type or system changes.
				// Server and volume ids are ignored, so a change in only those does not refresh.
				// The first call always refreshes because previousSystemId starts as null.
				if (sequenceNumber != previousSequenceNumber
						|| currentDataType != previousDataType
						|| !systemID.equals( previousSystemId))
				{
					previousSequenceNumber = sequenceNumber;
					previousDataType = currentDataType;
					previousSystemId = systemID;
					
					// We just put all the data onto each of the child panel's dataModels
					// so they will all be up to date if we switch between them.
					super.updateData(systemID, serverID, volumeID);
				}
			}
		}
	}
	
}
