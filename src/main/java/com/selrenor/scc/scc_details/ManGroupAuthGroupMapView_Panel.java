package com.selrenor.scc.scc_details;

import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.util.EnumSet;

/**
 * Map view tabs for servers-to-volumes and servers-to-nodes. The context decides whether a change
 * of server triggers a refresh.
 */
public class ManGroupAuthGroupMapView_Panel extends MapViewTabPanel
{
	private static final long serialVersionUID = 1L;
	private MapViewPanel	manGroupAuthGroupsToVolumesPanel;
	private MapViewPanel serversToNodesPanel;

	private MapViewPanel.Context context;
	
	// These are used to determine whether or not to update data
	private long previousSequenceNumber = Long.MIN_VALUE;
	private DataType previousDataType;
	private String previousSystemId;
	private String previousServerId;
	

	public ManGroupAuthGroupMapView_Panel(unique_Id_Base manGroupAuthGroupName,
			MapViewPanel.Context context)
	{
		super(manGroupAuthGroupName, LhnJavaHelpStrings.getLhnJavaHelpStrings().ServerMapView,
				EnumSet.of(DataType.ServersToVolumes,
						DataType.ServersToNodes));

		this.context = context;

		manGroupAuthGroupsToVolumesPanel = new ServersToVolumesMapViewPanel(context);
		
		this.serversToNodesPanel = new ServersToNodesMapViewPanel(context);
		
	}

	@Override
	protected MapViewPanel getMapView(DataType dataType)
	{
		MapViewPanel returnMapView = null;
		
		switch (dataType)
		{
		case ServersToVolumes:
			returnMapView = manGroupAuthGroupsToVolumesPanel;
			break;
			
		case ServersToNodes: 
			returnMapView = this.serversToNodesPanel;
			break;
		
		default:
			returnMapView = null;
		}
		return returnMapView;
	}

	@Override
	protected DataType getDefaultType()
	{
		return DataType.ServersToVolumes;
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
				
				// Data is pushed only when the sequence number, shown data type or system changes,
				// so repeated calls with the same state do nothing. The first call always
				// refreshes because previousSystemId starts as null.
				if (sequenceNumber != previousSequenceNumber
						|| currentDataType != previousDataType
						|| !systemID.equals( previousSystemId)
						|| ( context == MapViewPanel.Context.Server &&
							 !serverID.equals( previousServerId) ))
				{
					previousSequenceNumber = sequenceNumber;
					previousDataType = currentDataType;
					previousSystemId = systemID;
					previousServerId = serverID;

					// We just put all the data onto each of the child panel's dataModels
					// so they will all be up to date if we switch between them.
					super.updateData(systemID, serverID, volumeID);
				}
			}
		}
	}

	
	
}
