/*
 * Map-view tab for server clusters that offers servers-to-volumes (the default) and
 * servers-to-nodes, each drawn by a panel field built once. updateData sits in front of the
 * parent's refresh. It passes a call on only when the system's sequence number, the selected data
 * type, the system id or the cluster id differs from the last call that got through, so repeated
 * calls on unchanged data stop here.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.util.EnumSet;

public class ServerClusterMapView_Panel extends MapViewTabPanel {
	
	private static final long serialVersionUID = -742977857169468275L;
	
	//	The map view panels are created once and reused.
	private MapViewPanel serverClustersToVolumesPanel = new ServersToVolumesMapViewPanel (MapViewPanel.Context.VolumeList);
	private MapViewPanel serverClustersToNodesPanel = new ServersToNodesMapViewPanel (MapViewPanel.Context.VolumeList);
	
	/**
	 * These starting values make the first call with a loaded model pass the check, because
	 * systemId.equals(null) is false.
	 */
	private long previousSequenceNumber = Long.MIN_VALUE;
	private DataType previousDataType = null;
	private String previousSystemId = null;
	private String previousClusterId = null;
	
	public ServerClusterMapView_Panel (unique_Id_Base obj) {
		super (obj, "ServerMapView", EnumSet.of (MapViewTabPanel.DataType.ServersToVolumes, MapViewTabPanel.DataType.ServersToNodes));
	}

	@Override
	protected MapViewPanel getMapView (DataType id) {
		switch (id) {
			case ServersToVolumes:
				return (serverClustersToVolumesPanel);
				
			case ServersToNodes:
				return (serverClustersToNodesPanel);
			
			default:
				// Only the two types registered in the constructor map to a panel, and any other
				// type gives null.
				return (null);
		}
	}
	
	@Override
	protected DataType getDefaultType () {
		return (DataType.ServersToVolumes);
	}
	
	@Override
	protected void updateData(String systemId, String id, String idString) {
	    systemIdDataModel sysInfo = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
	    
	    // Without a model or global data nothing is recorded, so the next call with data is
	    // compared against the last values that passed.
	    if (sysInfo != null && sysInfo.getGlobal() != null) {
	        long newSequenceNumber = sysInfo.getGlobal().getSeqno();
	        
	        // systemId and id must be non-null, since equals is called on them.
	        if (newSequenceNumber != previousSequenceNumber || this.getCurrentDataType() != previousDataType || !systemId.equals(previousSystemId) || !id.equals(previousClusterId)) {
	            previousSequenceNumber = newSequenceNumber;
	        
	            //	Record the new values of relevant data
	            previousDataType = this.getCurrentDataType();
                previousSystemId = systemId;
                previousClusterId = id;
                
                //	Call parent method, which actually updates the data.
                super.updateData(systemId, id, idString);
	        }
	    }
	}
}
