package com.selrenor.scc.scc_details.homestatus.model;

import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This navigation model is used to navigate to a site. <br>
 *
 */
public class SiteNavigation extends TreePanelNavigationModel {

    /** The unique id for the site being navigated to */
    private final String modelId;

    /**
     * Construct a SiteNavigation instance
     *
     * @param modelId The unique id for the site being navigated to
     */
    public SiteNavigation(String modelId) {
        super();
        // Rejecting null here means getAssociatedTreeNode always has a key to look up in the sites
        // tree.
        if (modelId == null) {
            throw new IllegalArgumentException(
                    "The modelId cannot be null");
        }
        this.modelId = modelId;
    }

    /**
     * @see TreePanelNavigationModel#getAssociatedTreeNode()
     */
    public DefaultMutableTreeNode getAssociatedTreeNode() {
        TreeViewPanel treeView = MasterComponent.getMasterComponent().getTreeView();
        // Returns null when no site node matches modelId, and doNavigate then does nothing.
        return treeView.getSitesTreeNode(modelId);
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
            MasterComponent.getMasterComponent().getMainDetails().getSitesPanel().selectDetailsTab();
            // Focus returns to the tree only after the node is selected and the details tab is
            // switched.
            treeView.requestFocusInWindow();
        }
    }
}
