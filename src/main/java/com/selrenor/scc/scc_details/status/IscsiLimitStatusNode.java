/*
 * Shows a management group's session count against a supported limit of 4000. updateInfo adds up
 * iSCSI sessions, either from each volume stack's connection list or from the group's IET session
 * count. It then adds the active FC paths, sets the warn and error flags and the text columns, and
 * calls the base update last. toString shows the limit in the user's locale. getNavigationModel
 * opens the sessions tab of the group's only cluster, or offers a popup list when there are
 * several clusters.
 */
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
import com.selrenor.scc.scc_details.homestatus.model.ClusterSessionsTabNavigation;
import com.selrenor.scc.scc_details.homestatus.model.ListNavigationModel;
import com.selrenor.scc.scc_details.homestatus.model.NavigationModel;
import com.selrenor.scc.scc_details.homestatus.model.NavigationPopupItem;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.text.NumberFormat;

/**
 * This class is responsible for rendering the Home -> Status node in the tree
 * that represents the number of iSCSI sessions in a management group.
 * 
 */
public class IscsiLimitStatusNode extends StatusTreeTableNode {

    /**
     * Creates the node for the given system id.
     */
    public IscsiLimitStatusNode(String sysId) {
        super(sysId);
    }

    public String toString(int column) {
        // Column 2 shows the supported limit, formatted for the user's locale.
        if (column == 2) {
            // The integer formatter groups digits for the locale, so an English locale shows 4000
            // as "4,000".
            NumberFormat formatter = NumberFormat.getIntegerInstance(UserLocale
                    .getInstance().getCurrentLocale());
            return formatter.format(4000L);

        }
        return super.toString(column);
    }

    /**
     * Updates the status info from the datamodel.
     */
    public void updateInfo() {
        int iscsiSessionCount = 0;
        // Without IET, only VolumeStack entries add their connection count; other volumes in the
        // array add nothing.
        if (!getSystemIdDataModel().isIETEnabled()) {

            Global globalInfo = getSystemIdDataModel().getGlobal();
            Volume[] volArray = globalInfo.getVolumes();
            for (int i = 0; i < volArray.length; i++) {
                if (volArray[i] instanceof VolumeStack) {
                    iscsiSessionCount += ((VolumeStack) volArray[i])
                            .getIscsiConnections().length;
                }
            }
        } else {
            // The long IET session count is cast to int before it is added.
            iscsiSessionCount += (int) getSystemIdDataModel().getGlobal()
                    .getIet_sessionCount();
        }
        // Add the FC sessions
        iscsiSessionCount += (int) getSystemIdDataModel().getGlobal()
                .getFc_activePaths();

        // The icon is the same for every count; the flags alone give the severity. For example,
        // 4000 sets neither flag, 4001 sets only isWarn and 5001 sets only isError.
        icon = IconNames.getIconNames().Config_Ok_iSCSILimit;

        // Warn above the supported limit of 4000, error above 5000
        if (iscsiSessionCount > 5000) {
            isWarn = false;
            isError = true;
        } else if (iscsiSessionCount > 4000) {
            isWarn = true;
            isError = false;
        } else {
            isWarn = false;
            isError = false;
        }
        textCol0 = ApplicationMessages
                .getString("StatusTreeTableNode.iSCSISessions");
        textCol1 = Integer.toString(iscsiSessionCount);

        // Called last, once the icon, flags and both text columns hold this pass's values.
        super.updateInfo();
    }

    /**
     * Keep this value in step with the 4000 shown in column 2 and with the warning threshold in
     * updateInfo.
     */
    public int getLimit() {
        return 4000;
    }

    /**
     * Returns null when there is no system id, no global data or no cluster.
     */
    public NavigationModel getNavigationModel(StatusPane statusPane) {
        NavigationModel navModel = null;
        // Return null if there is no system id.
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
            // With a single cluster, the node navigates straight to that cluster's sessions tab
            // and no popup is built.
            navModel = new ClusterSessionsTabNavigation(sysId, clsts[0].getId()
                    .getIdAsString());
        } else {
            // Instantiate a list model with menu items representing
            // the clusters.
            ListNavigationModel listModel = new ListNavigationModel();
            for (int i = 0; i < clsts.length; i++) {
                NavigationModel clstNavModel = new ClusterSessionsTabNavigation(
                        sysId, clsts[i].getId().getIdAsString());
                // A cluster named X gives the item text "'X' " followed by the localized sessions
                // label.
                String menuItemText = "'"
                        + clsts[i].getClusterName().toString() + "' "
                        + ApplicationMessages
                                .getString("IscsiLimitStatusNode.iscsiSessionMenuItem");
                NavigationPopupItem menuItem = new NavigationPopupItem(
                        clstNavModel, menuItemText, IconNames.getIconNames().clusterTreeNode);
                menuItem.setToolTipText(clsts[i].getToolTipText(dm));
                // Each popup item gets the same status pane that was passed to this method.
                menuItem.setStatusPane(statusPane);
                listModel.add(menuItem);
            }
            navModel = listModel;
        }
        return navModel;
    }
}
