package com.selrenor.scc.scc_details.status;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_details.StatusTreeTableNode;
import com.selrenor.scc.scc_details.homestatus.StatusPane;
import com.selrenor.scc.scc_details.homestatus.model.ManagementGroupNavigation;
import com.selrenor.scc.scc_details.homestatus.model.NavigationModel;

import java.text.NumberFormat;

/**
 * This class is responsible for rendering the Home -> Status node in the tree
 * that represents the number of nodes in a management group.
 * 
 */
public class MgLimitStatusNode extends StatusTreeTableNode {

    /**
     * Creates the node for the given system id.
     */
    public MgLimitStatusNode(String sysId) {
        super(sysId);
    }

    public String toString(int column) {
        // Column 2 shows the supported limit, formatted for the user's locale.
        if (column == 2) {
            NumberFormat formatter = NumberFormat.getIntegerInstance(UserLocale
                    .getInstance().getCurrentLocale());
            // Must stay equal to getLimit() and to the warning threshold below.
            return formatter.format(20L);
        }
        return super.toString(column);
    }

    /**
     * Updates the status info from the number of stores in the group.
     */
    public void updateInfo() {
        Global globalInfo = getSystemIdDataModel().getGlobal();

        // Each store in the Global counts as one node in the management group.
        int numNodesInMg = globalInfo.getStores().length;

        icon = IconNames.getIconNames().Config_Ok_NodeInMgLimit;

        // Warn above the supported limit of 20, error above 32
        if (numNodesInMg > 32) {
            // The limits are strict: 20 nodes is OK, 21 to 32 warns, and 33 or more is an error.
            isWarn = false;
            isError = true;
        } else if (numNodesInMg > 20) {
            isWarn = true;
            isError = false;
        } else {
            isWarn = false;
            isError = false;
        }
        textCol0 = ApplicationMessages
                .getString("StatusTreeTableNode.NodesInGroup");
        textCol1 = Integer.toString(numNodesInMg);

        super.updateInfo();
    }

    /**
     * Must match the value shown in column 2.
     */
    public int getLimit() {
        return 20;
    }

    public NavigationModel getNavigationModel(StatusPane statusPane) {
        // Unlike the volume and iSCSI nodes, this never returns null and does not depend on the
        // clusters.
        ManagementGroupNavigation navModel = new ManagementGroupNavigation(
                sysId);
        return navModel;
    }
}
