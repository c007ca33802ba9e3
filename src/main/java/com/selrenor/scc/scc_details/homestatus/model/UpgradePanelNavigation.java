package com.selrenor.scc.scc_details.homestatus.model;

import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;

/**
 * This navigation model is used to switch to the upgrade panel. <br>
 *
 */
public class UpgradePanelNavigation implements NavigationModel {

    /**
     * Unlike the tree models, there is nothing to look up, so this always navigates.
     */
    public void doNavigate() {
        TreeViewPanel treeView = MasterComponent.getMasterComponent().getTreeView();

        // Select treeview status node
        treeView.selectStatus();

        // The upgrade panel is selected first, then refreshed, and focus goes back to the tree
        // last.
        MasterComponent.getMasterComponent().getMainDetails().getAllStatusPanel().setUpgradePanelSelected();

        MasterComponent.getMasterComponent().getMainDetails().getAllStatusPanel().getUpgradePanelNew().UpDatePanel();
        treeView.requestFocusInWindow();
    }
}
