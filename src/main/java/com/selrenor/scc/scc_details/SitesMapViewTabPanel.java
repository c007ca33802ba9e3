/*
 * Shows a sites map in two alternative views, one for plain sites and one for sites with groups.
 * Both views are site map panels in the management-group context, and getMapView picks one by the
 * current data type. updateData passes a refresh to the superclass only when the system's global
 * sequence number, the current data type or the system id has changed since the last refresh it
 * let through.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.util.EnumSet;

public class SitesMapViewTabPanel extends MapViewTabPanel {
    private static final long serialVersionUID = 1L;

    /**
     * The two view panels are created once with the tab and reused across every data-type switch;
     * the second is built with the extra flag set to true.
     */
    private MapViewPanel sitesMapView =
            new SitesMapViewPanel(MapViewPanel.Context.ManagementGroup);
    private MapViewPanel siteGroupsMapView =
            new SitesMapViewPanel(MapViewPanel.Context.ManagementGroup, true);
    /**
     * Long.MIN_VALUE and the null fields mark that no refresh has passed yet, so the first call
     * with a known system goes through because previousSystemId is null.
     */
    private long previousSequenceNumber = Long.MIN_VALUE;
    private DataType previousDataType;
    private String previousSystemId;

    public SitesMapViewTabPanel(unique_Id_Base ubase) {
        super(ubase, "SitesMapView",
              EnumSet.of(DataType.Sites, DataType.SitesWithGroups));
    }

    @Override
    protected MapViewPanel getMapView(DataType dataType) {
        switch (dataType) {
        case Sites:
            return sitesMapView;
        case SitesWithGroups:
            return siteGroupsMapView;
        default:
            // Only the two types registered in the constructor's EnumSet are expected here.
            return null;
        }
    }

    @Override
    protected DataType getDefaultType() {
        return DataType.Sites;
    }

    @Override
    protected void updateData(String systemId, String oldSystemId,
                              String oldMgsId) {
        systemIdDataModel sysId = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
        // Returns without touching the cached key, so a later call for the same system retries
        // once its model and Global are present.
        if(sysId == null || sysId.getGlobal() == null) {
            return;
        }
        long sequenceNumber = sysId.getGlobal().getSeqno();
        if (sequenceNumber != previousSequenceNumber
              || getCurrentDataType() != previousDataType
              || !systemId.equals(previousSystemId)) {
            // The key is recorded before delegating, so repeated calls with an unchanged sequence
            // number, data type and system id are skipped.
            previousSequenceNumber = sequenceNumber;
            previousDataType = getCurrentDataType();
            previousSystemId = systemId;
            super.updateData(systemId, oldSystemId, oldMgsId);
        }
    }
}
