package com.selrenor.scc.scc_details.homestatus.model;

import com.selrenor.scc.scc_display.SnapshotTreeNode;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_display.VolumeTreeNode;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This navigation model is used to navigate to a volume or snapshot. <br>
 *
 */
public class VolumeNavigation extends TreePanelNavigationModel {

    /** The unique model id for the volume or snapshot being navigated to */
    private final String modelId;

    /** The unique id for the volume or snapshot being navigated to */
    private final String volumeId;

    /**
     * Construct a VolumeNavigation instance
     *
     * @param modelId The unique modelId for the volume or snapshot being navigated to
     * @param volumeId The unique volumeId for the volume or snapshot being navigated to
     */
    public VolumeNavigation(String modelId, String volumeId) {
        // Both ids are required, because every lookup below uses them as a pair.
        if (modelId == null) {
            throw new IllegalArgumentException(
                    "The modelId cannot be null ");
        }
        if (volumeId == null) {
            throw new IllegalArgumentException(
                    "The volumeId cannot be null ");
        }
        this.modelId= modelId;
        this.volumeId= volumeId;
    }

    /**
     * @see TreePanelNavigationModel#getAssociatedTreeNode()
     */
    public DefaultMutableTreeNode getAssociatedTreeNode() {
        TreeViewPanel treeView = MasterComponent.getMasterComponent().getTreeView();
        // A volume node takes precedence over any snapshot nodes with the same ids.
        VolumeTreeNode volumeNode= treeView.getVolumeNode(modelId, volumeId);
        if (volumeNode != null) {
            return volumeNode;
        }

        // A null or empty list means neither a volume nor a snapshot was found, and null is
        // returned.
        List nodes= treeView.getSnapshotNodes(modelId, volumeId);
        if (nodes != null && nodes.size() > 0) {
            // Only the first matching snapshot node is used. Elements of the raw list must be tree
            // nodes, or the cast fails.
            return (DefaultMutableTreeNode)nodes.get(0);
        }
        return null;
    }

    /**
     * @see TreePanelNavigationModel#doNavigate()
     */
    public void doNavigate() {
        // This follows the same order as the base class: select the node, switch the details tab
        // by node type, then focus the tree.
        DefaultMutableTreeNode targetTreeNode = getAssociatedTreeNode();
        if (targetTreeNode != null) {
            TreeViewPanel treeView = MasterComponent.getMasterComponent().getTreeView();
            treeView.selectTreeNode(targetTreeNode);

            // Selecting the tree node will not cause the Details area to change
            // to the correct tab.  Explicitly select the correct details tab
            if (targetTreeNode instanceof SnapshotTreeNode) {
                // Selected node is a snapshot
                MasterComponent.getMasterComponent().getMainDetails().getSnapshotPanel().selectDetailsTab();
            } else {
                // Selected node is a volume
                MasterComponent.getMasterComponent().getMainDetails().getVolumePanel().selectDetailsTab();
            }
            treeView.requestFocusInWindow();
        }
    }
}
