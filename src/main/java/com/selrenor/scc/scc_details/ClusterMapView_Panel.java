/*
 * Shows cluster-level map views by picking one of six prebuilt MapViewPanel instances for the
 * selected DataType, with RemoteCopies as the default. updateData guards the refresh inherited
 * from MapViewTabPanel. It compares the system's global sequence number, the current data type,
 * and the system and cluster IDs with the values stored at the last refresh. It passes the call to
 * super only when one of them differs.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.util.EnumSet;

public class ClusterMapView_Panel extends MapViewTabPanel
{

    private static final long serialVersionUID = 1L;
    private MapViewPanel remoteCopyPanel;
    private MapViewPanel remoteCopyVolumeHierarchyPanel;
    private MapViewPanel sitesPanel;
    private MapViewPanel sitesGroupPanel;
    private MapViewPanel serversToVolumesPanel;
    private MapViewPanel serversToNodesPanel;
    /**
     * Starts at Long.MIN_VALUE, and the previous type and IDs start as null, so the first
     * updateData call with a loaded model refreshes.
     */
    private long previousSequenceNumber = Long.MIN_VALUE;
    private DataType previousDataType;
    private String previousSystemId;
    private String previousClusterId;

    public ClusterMapView_Panel(unique_Id_Base uniqueID)
    {
        // The EnumSet names the data types this tab offers, and getMapView returns a panel for
        // each of these six types.
        super(uniqueID, "ClusterMapView", EnumSet.of(DataType.RemoteCopies, DataType.RemoteCopiesWithVolumeHierarchies, DataType.Sites,
                        DataType.SitesWithGroups, DataType.ServersToVolumes, DataType.ServersToNodes));
        remoteCopyPanel = new RemoteCopyMapViewPanel(MapViewPanel.Context.Cluster);
        // The variants built with the extra true argument are the ones getMapView returns for the
        // volume-hierarchy and site-group types.
        remoteCopyVolumeHierarchyPanel = new RemoteCopyMapViewPanel(MapViewPanel.Context.Cluster, true);
        sitesPanel = new SitesMapViewPanel(MapViewPanel.Context.Cluster);
        sitesGroupPanel = new SitesMapViewPanel(MapViewPanel.Context.Cluster, true);
        serversToVolumesPanel = new ServersToVolumesMapViewPanel(MapViewPanel.Context.Cluster);
        serversToNodesPanel = new ServersToNodesMapViewPanel(MapViewPanel.Context.Cluster);
        
        //For help
        LhnJavaHelpStrings.getLhnJavaHelpStrings();
    }


    @Override
    protected MapViewPanel getMapView(DataType t)
    {
        switch (t)
        {
            case RemoteCopies:
                return remoteCopyPanel;
            case RemoteCopiesWithVolumeHierarchies:
                return remoteCopyVolumeHierarchyPanel;
            case Sites:
                return sitesPanel;
            case SitesWithGroups:
                return sitesGroupPanel;
            case ServersToVolumes:
                return serversToVolumesPanel;
            case ServersToNodes:
                return serversToNodesPanel;
        }
        // Reached only for a type outside the six handled above.
        return null;
    }


    /**
     * @see com.selrenor.scc.scc_details.MapViewTabPanel#getDefaultType()
     */
    protected DataType getDefaultType()
    {
        return DataType.RemoteCopies;
    }


    /**
     * Refreshes the map only when the sequence number, data type, system or cluster changed.
     * @see com.selrenor.scc.scc_details.MapViewTabPanel#updateData(java.lang.String, java.lang.String, java.lang.String)
     */
    protected void updateData(String systemID, String clusterID, String seqNumStr)
    {
        // When there is no model for the system, or it has no global data yet, the call returns
        // without refreshing and leaves the stored values untouched.
        systemIdDataModel dataModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);
        if (dataModel != null && dataModel.getGlobal() != null)
        {
            // The comparison uses the model's own sequence number; seqNumStr is only forwarded.
            // Example: two calls for the same system and cluster with seqno 42 and an unchanged
            // data type refresh once, while a switch of data type with seqno still 42 refreshes
            // again.
            long seqNum = dataModel.getGlobal().getSeqno();
            if (seqNum != previousSequenceNumber
                || getCurrentDataType() != previousDataType
                || !systemID.equals(previousSystemId)
                || !clusterID.equals(previousClusterId))
            {
                // These values are recorded before delegating, so the next call is compared
                // against this refresh's inputs.
                previousSequenceNumber = seqNum;
                previousDataType = getCurrentDataType();
                previousSystemId = systemID;
                previousClusterId = clusterID;
                super.updateData(systemID, clusterID, seqNumStr);
            }
        }
    }
}
