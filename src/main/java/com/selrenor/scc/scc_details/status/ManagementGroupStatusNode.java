package com.selrenor.scc.scc_details.status;

import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_details.StatusTreeTableNode;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.Iterator;

/**
 * This class is responsible for rendering the Home -> Status node in the
 * Management Group Status tab's tree view. This node shows the management
 * group name and holds the limit nodes of the group.
 * 
 * 
 */
public class ManagementGroupStatusNode extends StatusTreeTableNode {
    /**
     * Creates the node for the given system id.
     */
    public ManagementGroupStatusNode(String sysId) {
        super(sysId);
    }

    /**
     * This method updates the status information for the treetable node,
     * building the child vector if necessary.
     * 
     */
    public void updateInfo() {
        systemIdDataModel sysidDataMdl = getSystemIdDataModel();
        boolean isLggdIn = false;

        // The null check must come before isLoggedIn(). A group counts as logged in only when it
        // also has a Global.
        if ((sysidDataMdl != null) && sysidDataMdl.isLoggedIn())
            isLggdIn = true;

        if (isLggdIn && sysidDataMdl.getGlobal() != null) {

            // add children at first time in
            if (super.getChildren().size() == 0) {
                // The three fixed limit nodes are created only when the child list is empty. Later
                // updates keep them and rebuild only the cluster nodes.
                VolumeLimitStatusNode volLimitStatusNode = new VolumeLimitStatusNode(
                        sysId);
                subNodes.add(volLimitStatusNode);

                // Add iSCSI limit node
                IscsiLimitStatusNode iscsiLimitStatusNode = new IscsiLimitStatusNode(
                        sysId);
                subNodes.add(iscsiLimitStatusNode);

                // Add limit nodes
                MgLimitStatusNode mgLimitStatusNode = new MgLimitStatusNode(
                        sysId);
                subNodes.add(mgLimitStatusNode);
            }
            // remove previous cluster nodes
            else {
                // Only ClusterLimitStatusNode children are removed, so the fixed limit nodes stay
                // in place. addClusterLimitNodes then appends one node per current cluster, so
                // added or removed clusters show up.
                Iterator it = subNodes.iterator();

                while (it.hasNext()) {
                    Object obj = it.next();

                    if (obj instanceof ClusterLimitStatusNode) {
                        it.remove();
                    }
                }
            }
            addClusterLimitNodes(sysidDataMdl.getGlobal());

            icon = IconNames.getIconNames().mgTreeNode;
            textCol0 = sysId;
            textCol1 = "";
            isWarn = false;
            isError = false;
        }
        // Not logged in
        else {
            // remove each child node individually
            Iterator it = subNodes.iterator();

            // All children are dropped. On the next logged-in update the list is empty again, so
            // the fixed limit nodes are created anew.
            while (it.hasNext()) {
                it.next();

                it.remove();
            }

            icon = IconNames.getIconNames().notLoggedInMgTreeNode;
            textCol0 = sysId;
            textCol1 = LOGINSTR;
            isWarn = false;
            isError = false;
        }
        super.updateInfo();
    }

    private void addClusterLimitNodes(Global global) {
        // Callers pass a non-null Global; updateInfo checks it before calling.
        assert (null != global);
        final Cluster[] clusters = global.getClusters();

        for (Cluster c : clusters) {
            subNodes.add(new ClusterLimitStatusNode(sysId, c.getId()));
        }

    }
}
