package com.selrenor.scc.scc_details.status;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_details.StatusTreeTableNode;
import com.selrenor.scc.scc_details.homestatus.StatusPane;
import com.selrenor.scc.scc_details.homestatus.model.ClusterVolumesNavigation;
import com.selrenor.scc.scc_details.homestatus.model.ListNavigationModel;
import com.selrenor.scc.scc_details.homestatus.model.NavigationModel;
import com.selrenor.scc.scc_details.homestatus.model.NavigationPopupItem;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.text.NumberFormat;

/**
 * This class is responsible for rendering the Home -> Status node in the tree
 * that represents the number of volumes and snapshots in a management group.
 * 
 */
public class VolumeLimitStatusNode extends StatusTreeTableNode {

    /**
     * Creates the node for the given system id.
     */
    public VolumeLimitStatusNode(String sysId) {
        super(sysId);
    }

    /**
     * Column 2 always shows the fixed limit of 1000. It must stay in step with getLimit() and the
     * warning threshold.
     */
    public String toString(int column) {
        // Column 2 shows the supported limit, formatted for the user's locale.
        if (column == 2) {
            NumberFormat formatter = NumberFormat.getIntegerInstance(UserLocale
                    .getInstance().getCurrentLocale());
            return formatter.format(1000L);
        }
        return super.toString(column);
    }

    /**
     * Updates the status info from the number of volumes and snapshots.
     */
    public void updateInfo() {
        Global globalInfo = getSystemIdDataModel().getGlobal();
        int volumeCount = 0;
        Volume[] volArray = globalInfo.getVolumes();
        // iterate over the volume array and count via volumeCount
        for (int i = 0; i < volArray.length; i++) {
            // Only VolumeStack entries are counted; any other kind of Volume in the array is
            // skipped.
            if (volArray[i] instanceof VolumeStack) {
                volumeCount++;
            }
        }
        icon = IconNames.getIconNames().Config_Ok_VolumesLimit;

        // The supported limit is 1000 volumes and snapshots
        // Warn above the supported limit, error above 1500
        if (volumeCount > 1500) {
            // The limits are strict: 1000 is OK, 1001 to 1500 warns, and 1501 or more is an error.
            isWarn = false;
            isError = true;
        } else if (volumeCount > 1000) {
            isWarn = true;
            isError = false;
        } else {

            isWarn = false;
            isError = false;
        }
        textCol0 = ApplicationMessages
                .getString("StatusTreeTableNode.VolumesAndSnapshots");
        textCol1 = Integer.toString(volumeCount);

        // This must run last so that it sees the flags and column texts set above.
        super.updateInfo();
    }

    /**
     * Must match the value shown in column 2 and the warning threshold in updateInfo().
     */
    public int getLimit() {
        return 1000;
    }

    /**
     * Returns null when there is no system id, no Global, or no cluster. One cluster navigates
     * straight to its volumes view. Several clusters give a popup list with one item per cluster,
     * in array order.
     */
    public NavigationModel getNavigationModel(StatusPane statusPane) {
        NavigationModel navModel = null;

        // Return null if there is no system id
        if (null == sysId)
            return navModel;

        systemIdDataModel dm = getSystemIdDataModel();
        Global global = dm.getGlobal();
        if (null == global)
            return navModel;

        Cluster[] clsts = global.getClusters();
        if (clsts.length == 0)
            return navModel;
        else if (clsts.length == 1) {
            navModel = new ClusterVolumesNavigation(sysId, clsts[0].getId()
                    .getIdAsString());
        } else {
            // Instantiate a list model with menu items representing
            // the clusters.
            ListNavigationModel listModel = new ListNavigationModel();
            for (int i = 0; i < clsts.length; i++) {
                NavigationModel clstNavModel = new ClusterVolumesNavigation(
                        sysId, clsts[i].getId().getIdAsString());
                // For a cluster named X, the label is 'X' followed by a space and the localized
                // text.
                String menuItemText = "'"
                        + clsts[i].getClusterName().toString() + "' "
                        + ApplicationMessages
                                .getString("VolumeLimitStatusNode.volumesAndShapshotsMenuItem");
                NavigationPopupItem menuItem = new NavigationPopupItem(
                        clstNavModel, menuItemText,
                        IconNames.getIconNames().clusterVolsTreeNode);
                menuItem.setToolTipText(clsts[i].getToolTipText(dm));
                menuItem.setStatusPane(statusPane);
                listModel.add(menuItem);
            }
            navModel = listModel;
        }
        return navModel;
    }
}
