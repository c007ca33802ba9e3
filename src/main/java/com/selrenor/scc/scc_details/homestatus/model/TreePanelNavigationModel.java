package com.selrenor.scc.scc_details.homestatus.model;

import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class is a NavigationModal which navigates to an object in the TreePanel. <br>
 *
 * @see TabularViewRowInfo
 * @see DefaultMutableTreeNode
 */
public abstract class TreePanelNavigationModel implements NavigationModel {

    /**
     * Get the tree node associated with this navigation
     *
     * @return The tree node associated with this navigation or null if the object can not be found
     */

    public abstract DefaultMutableTreeNode getAssociatedTreeNode();

    /**
     * @see NavigationModel#doNavigate()
     */
    public void doNavigate() {
        TreeViewPanel treeView = MasterComponent.getMasterComponent().getTreeView();
        // A null node means the object cannot be found, and navigation is then skipped silently.
        DefaultMutableTreeNode targetTreeNode= getAssociatedTreeNode();
        if (targetTreeNode != null) {
            treeView.selectTreeNode(targetTreeNode);
            // Subclasses that override doNavigate repeat this select-then-focus order and also
            // switch the details tab between the two steps.
            treeView.requestFocusInWindow();
        }
    }
}
