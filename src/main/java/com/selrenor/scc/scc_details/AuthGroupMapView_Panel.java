/*
 * Hosts the servers-to-volumes and servers-to-nodes map views and picks one by data type.
 * updateData skips redrawing when nothing relevant has changed. It compares the system's global
 * sequence number, the current data type, the system id and, only in the Server context, the
 * server id with those from the last refresh before handing off to MapViewTabPanel.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.util.EnumSet;

/**
 * Map view panel for an auth group, offering the servers-to-volumes and
 * servers-to-nodes views of the MapViewTabPanel.
 */
public class AuthGroupMapView_Panel extends MapViewTabPanel {

	private static final long serialVersionUID = 1L;

	private MapViewPanel serversToVolumesPanel;

    private MapViewPanel serversToNodesPanel;

    private MapViewPanel.Context context;

    /**
     * The previous-* fields start unset, and previousSystemId is null, so the first updateData
     * always passes the unchanged check.
     */
    private long previousSequenceNumber = Long.MIN_VALUE;

    private MapViewTabPanel.DataType previousDataType;

    private String previousSystemId;

    private String previousServerId;

    public AuthGroupMapView_Panel(unique_Id_Base ubase, MapViewPanel.Context context) {
        super(ubase, "ServerMapView", EnumSet.of(DataType.ServersToVolumes, DataType.ServersToNodes));
        this.context = context;
        this.serversToVolumesPanel = new ServersToVolumesMapViewPanel(context);
        this.serversToNodesPanel = new ServersToNodesMapViewPanel(context);
    }

    /**
     * Data types other than the two offered yield null.
     */
    protected MapViewPanel getMapView(DataType dataType) {
        switch (dataType) {
        case ServersToVolumes:
            return serversToVolumesPanel;

        case ServersToNodes:
            return serversToNodesPanel;
        }
        return null;
    }

    protected MapViewTabPanel.DataType getDefaultType() {
        return MapViewTabPanel.DataType.ServersToVolumes;
    }

    protected void updateData(String systemId, String id, String name) {
        systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
        // Nothing is recorded here, so the next call with data present still refreshes.
        if (model == null || model.getGlobal() == null) {
            // Nothing to show without the system's data.
            return;
        }
        long sequenceNumber = model.getGlobal().getSeqno();
        // The server id only counts in the Server context. In any other context, a call for a
        // different id with the same sequence number, type and system is skipped.
        if (sequenceNumber == previousSequenceNumber && getCurrentDataType() == previousDataType
                && systemId.equals(previousSystemId)
                && (context != MapViewPanel.Context.Server || id.equals(previousServerId))) {

            // Data has not changed; no reason to go through the trouble of flashing the UI for updates
            return;
        }
        // The values are stored before delegating, so a repeat call with the same inputs returns
        // early.
        previousSequenceNumber = sequenceNumber;
        previousDataType = getCurrentDataType();
        previousSystemId = systemId;
        previousServerId = id;

        super.updateData(systemId, id, name);
    }

}
