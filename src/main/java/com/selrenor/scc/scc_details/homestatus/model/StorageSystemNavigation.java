package com.selrenor.scc.scc_details.homestatus.model;

import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_details.homestatus.HomeStatusPage;
import com.selrenor.scc.scc_display.BaseTreeNode;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataBaseActions;

import java.awt.Container;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This navigation model is used to navigate to a storage system. <br>
 *
 */
public class StorageSystemNavigation extends TreePanelNavigationModel {

    /** The unique deviceId for the storage system being navigated to */
    private final String deviceId;

    /**
     * Construct a StorageSystemNavigation instance
     *
     * @param deviceId The unique deviceId for the storage system being navigated to
     */
   public StorageSystemNavigation(String deviceId) {
        super();
        if (deviceId == null) {
            throw new IllegalArgumentException(
                    "The deviceId cannot be null");
        }
        this.deviceId = deviceId;
    }

    /**
     * @see TreePanelNavigationModel#getAssociatedTreeNode()
     */
    public DefaultMutableTreeNode getAssociatedTreeNode() {
        TreeViewPanel treeView= MasterComponent.getMasterComponent().getTreeView();
        // If the storage system is already in the tree, it is returned at once and no login
        // happens.
        BaseTreeNode nsmNode= treeView.getNsmNode(deviceId);
        if (nsmNode != null) {
            return nsmNode;
        }

        // If we get here, the storage system isn't in the tree.

        // We need to find out what manager this storage system is a part of
        CNUSDevice nsm= HydraDataModel.getOurDataModel().GetDeviceBySN(deviceId);
        // A device missing from the data model yields null, so doNavigate does nothing.
        if (nsm == null) {
            // Device has gone away
            return null;
        }

        String mgDeviceId= nsm.getDBManagerId();
        // Without a manager id there is no management group to log in to, so null is returned.
        if (mgDeviceId == null) {
            return null;
        }

        // Need to determine the proper parent container to use.  This will
        // either be the top level application frame or the StatusPane floating
        // frame if the StatusPane is currently floated.
        HomeStatusPage hsPage= MasterComponent.getMasterComponent().getMainDetails().getHomeStatusPage();
        Container container= (hsPage.isFloated() ? hsPage.getFloatingFrame() :
                                                   MasterComponent.getMasterComponent());
        // This is checked only when assertions are enabled. Otherwise a null container is passed
        // on to loginToSystem.
        assert(container != null);
        // A failed login falls back to the management group node. A successful one leads to a
        // second lookup of the storage system node.
        boolean loggedIn= dataBaseActions.getdataBaseActions().loginToSystem(mgDeviceId, container);
        if (!loggedIn) {
            // Fall back to the management group node
            return treeView.getMgTreeNode(mgDeviceId);
        }

        // This can still be null if the storage system node is not in the tree after login.
        return treeView.getNsmNode(deviceId);
    }

    /**
     * @see TreePanelNavigationModel#doNavigate()
     */
    public void doNavigate() {
        DefaultMutableTreeNode targetTreeNode = getAssociatedTreeNode();
        if (targetTreeNode != null) {
            TreeViewPanel treeView = MasterComponent.getMasterComponent().getTreeView();
            treeView.selectTreeNode(targetTreeNode);

            // Selecting the tree node will not cause the Details area to change
            // to the correct tab.  Explicitly select the correct details tab
            MasterComponent.getMasterComponent().getMainDetails().getNsmPanel().selectDetailsTab();
            treeView.requestFocusInWindow();
        }
    }
}
