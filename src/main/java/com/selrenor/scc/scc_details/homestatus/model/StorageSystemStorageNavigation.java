package com.selrenor.scc.scc_details.homestatus.model;

import com.selrenor.scc.scc_display.NsmBaseNode;
import com.selrenor.scc.scc_display.StorageNode;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This navigation model is used to navigate to the storage tab for a storage system. <br>
 *
 */
public class StorageSystemStorageNavigation extends StorageSystemNavigation {

    /**
     * Construct a StorageSystemNavigation instance
     *
     * @param deviceId The unique deviceId for the storage system being navigated to
     */
   public StorageSystemStorageNavigation(String deviceId) {
        super(deviceId);
    }

    /**
     * @see TreePanelNavigationModel#getAssociatedTreeNode()
     */
    public DefaultMutableTreeNode getAssociatedTreeNode() {
        DefaultMutableTreeNode targetTreeNode= super.getAssociatedTreeNode();
        // Only a storage system node is searched. A management group fallback node, or null, is
        // returned unchanged.
        if (targetTreeNode instanceof NsmBaseNode) {
            NsmBaseNode nsmNode= (NsmBaseNode)targetTreeNode;
            // Need to find the StorageNode for this storage system
            Enumeration children= nsmNode.children();
            // The first StorageNode child wins. If there is none, the storage system node itself
            // is returned.
            while (children.hasMoreElements()) {
                Object obj= children.nextElement();
                if (obj instanceof StorageNode) {
                    targetTreeNode= (StorageNode)obj;
                    break;
                }
            }
        }

        return targetTreeNode;
    }
}
