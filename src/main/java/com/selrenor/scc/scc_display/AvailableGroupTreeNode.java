/*
 * Keeps the "available" group node in step with HydraDataModel. It lists each device that is in no
 * couplet and no management group as an NsmAvailableNode, and each couplet with at least one
 * device outside a management group as a CoupletAvailableNode. rePopulate adds missing children,
 * removes stale ones, applies the NsmBaseNode tree update, then lets each couplet child rebuild
 * itself. Every insert and removal goes through the tree's DefaultTreeModel so the view receives
 * events. The label shows the child count, so each pass ends with nodeChanged.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.Couplet;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * <pre>
 * 
 * Title: AvailableGroupTreeNode.java
 *
 * Description: This class defines a Default Mutable Tree Node
 *  for the "Available Nodes" group.  Lists all storage system nodes
 *  that are available, meaning they are not a member of a management group.
 * </pre>
 * @see javax.swing.tree.DefaultMutableTreeNode
 */
public class AvailableGroupTreeNode extends BaseTreeNode {
    private static final long serialVersionUID = 286249681120327048L;

    public AvailableGroupTreeNode() {
    }

    /**
     * The count is read from getChildCount at render time, which is why both sync passes signal
     * nodeChanged when they finish.
     */
    public String toString() {
        return ApplicationMessages.getFormattedString(
                "AvailableGroupTreeNode.availableNodes",
                new Object[] { this.getChildCount() });
    }

    public void rePopulate(TreeViewPanel tree) {
        addAllMissing(tree);
        removeAllMissing(tree);
        NsmBaseNode.treeUpdateNsmBaseNode(tree, this);
        // The collapse state is read before the child rebuilds its subtree and restored
        // afterwards. An expanded couplet stays open and a collapsed one is left collapsed.
        for( int i = getChildCount() - 1; i >= 0; i-- ) {
            TreeNode chk2 = this.getChildAt(i);
            if( chk2 instanceof CoupletBaseNode ) {
                CoupletBaseNode cNode = (CoupletBaseNode) chk2;
                TreePath cPath = new TreePath(cNode.getPath());
                boolean collapsed = tree.isCollapsed(cPath);
                cNode.rePopulate(tree);
                if( !collapsed )
                    tree.expandPath(cPath);
            }
        }
    }

    public static boolean isNotInMG(CNUSDevice device) {
        return !device.isInManagementGroup();
    }

    /**
     * Linear scan per model entry: each qualifying device or couplet is searched for among the
     * current children and inserted at its alphabetical position only if absent. Duplicates are
     * therefore not added on repeated calls.
     */
    private void addAllMissing(TreeViewPanel tree) {
        for( int i = 0; i < HydraDataModel.getOurDataModel()
                .GetNumberOfDevices(); i++ ) {
            CNUSDevice dev = HydraDataModel.getOurDataModel().GetDevice(i);
            // Devices inside a couplet are skipped here because the couplet pass below represents
            // them.
            if( dev.isInCouplet() == false && isNotInMG(dev) == true ) {
                boolean nodeGood = false;
                // A device matches an existing child only by serial number; children of other
                // types are ignored.
                for( int k = 0; k < this.getChildCount(); k++ ) {
                    TreeNode chk = this.getChildAt(k);
                    if( chk instanceof NsmAvailableNode ) {
                        NsmAvailableNode nn = (NsmAvailableNode) chk;
                        if( nn.ubase.serialNum.equals(dev.getSerialNumber()) )
                            nodeGood = true;
                        if( nodeGood )
                        {
                            break;
                        }
                    }
                }
                if( nodeGood == false ) {
                    NsmAvailableNode node = new NsmAvailableNode(
                            dev.getSerialNumber(), "", "", tree);
                    int pos = tree.findAlphabeticalInsertLocation(this, node);
                    ((DefaultTreeModel) tree.getModel()).insertNodeInto(node,
                            this, pos);
                }
            }
        }
        for( int i = 0; i < HydraDataModel.getOurDataModel()
                .GetNumberOfCouplets(); i++ ) {
            Couplet couplet = HydraDataModel.getOurDataModel().GetCouplet(i);
            // && binds tighter than ||, so this reads (A present and free) or (B present and
            // free). A couplet with one device in a management group and one outside still
            // qualifies.
            if( couplet.getDeviceA() != null
                    && isNotInMG(couplet.getDeviceA()) == true
                    || couplet.getDeviceB() != null
                    && isNotInMG(couplet.getDeviceB()) == true ) {
                boolean found = false;
                for( int k = 0; k < this.getChildCount(); k++ ) {
                    TreeNode chk = this.getChildAt(k);
                    if( chk instanceof CoupletAvailableNode &&
                            ((CoupletAvailableNode) chk)
                                    .isCoupletMatching(couplet) ) {
                        found = true;
                        break;
                    }
                }
                if( !found ) {
                    CoupletAvailableNode cn = new CoupletAvailableNode("", "",
                            "", couplet, tree);
                    int pos = tree.findAlphabeticalInsertLocation(this, cn);
                    ((DefaultTreeModel) tree.getModel()).insertNodeInto(cn,
                            this, pos);
                }
            }
        }
        // update node name so count is correct
        ((DefaultTreeModel) tree.getModel()).nodeChanged(this);
    }

    /**
     * Walks children from the last index down so that a removal only shifts entries already
     * visited. For example, removing index 3 moves index 4 to 3, which has already been checked.
     */
    private void removeAllMissing(TreeViewPanel tree) {
        for( int i = this.getChildCount() - 1; i >= 0; i-- ) {
            TreeNode chk = this.getChildAt(i);
            if( chk instanceof NsmAvailableNode ) {
                boolean nodeGood = false;
                for( int k = 0; k < HydraDataModel.getOurDataModel()
                        .GetNumberOfDevices(); k++ ) {
                    CNUSDevice dev = HydraDataModel.getOurDataModel().GetDevice(k);
                    // A device node survives only if a device with its serial is still outside
                    // every management group and in no couplet. A device that has joined a couplet
                    // is dropped here, and the add pass lists it under its couplet node instead.
                    if( isNotInMG(dev) == true ) {
                        if( ((NsmAvailableNode) chk).ubase.serialNum
                                .equals(dev.getSerialNumber())
                                && dev.isInCouplet() == false ) {
                            nodeGood = true;
                            break;
                        }
                    }
                }
                if( nodeGood == false ) {
                    ((DefaultTreeModel) tree.getModel())
                            .removeNodeFromParent((MutableTreeNode) chk);
                }
            } else if( chk instanceof CoupletAvailableNode ) {
                // A couplet node survives only if some model couplet matches it and still has a
                // device outside a management group, using the same test as the add pass. Children
                // of other types are never removed by this method.
                boolean nodeGood = false;
                for( int k = 0; k < HydraDataModel.getOurDataModel()
                        .GetNumberOfCouplets(); k++ ) {
                    Couplet cp = HydraDataModel.getOurDataModel().GetCouplet(k);
                    if( ((CoupletAvailableNode) chk).isCoupletMatching(cp) ) {
                        if( cp.getDeviceA() != null
                                && isNotInMG(cp.getDeviceA()) == true
                                || cp.getDeviceB() != null
                                && isNotInMG(cp.getDeviceB()) == true ) {
                            nodeGood = true;
                            break;
                        }
                    }
                }
                if( nodeGood == false ) {
                    ((DefaultTreeModel) tree.getModel())
                            .removeNodeFromParent((MutableTreeNode) chk);
                }
            }
        }
        // update node name so count is correct
        ((DefaultTreeModel) tree.getModel()).nodeChanged(this);
    }
}
