package com.selrenor.scc.scc_details;

/**
 * This is the 'root' node for the Best Practice Analyzer Tree.  All Managment Group
 * nodes will be children of this node.
 *
 */
public class BestPracticeAnalyzerRootNode extends BestPracticeAnalyzerTreeNode {
    /**
     * Constructor
     */
    public BestPracticeAnalyzerRootNode() {
        // The root's system id is empty; the base constructor rejects only null, not an empty
        // string.
        super("");

    }

    /**
     * Add a new Management Group as a child to this node.
     *
     * @param systemId  the systemId of the Management Group
     * @return the new Management Group node
     */
    public ManagementGroupNode newManagementGroupNode(String systemId) {
        ManagementGroupNode node = null;
        // First, look for one with the same system id
        for (BestPracticeAnalyzerTreeNode child : _children) {
            if (child instanceof ManagementGroupNode) {
                ManagementGroupNode mgNode = (ManagementGroupNode) child;
                if (systemId.equals(mgNode._systemId)) {
                    node = mgNode;
                    break;
                }
            }
        }
        if (node == null) {
            // We need to add a new one.
            node = new ManagementGroupNode(systemId, this);
            addChild(node);
        }

        return node;
    }

    /**
     * Remove the given management group node from this root node as a child.
     *
     * @param mgNode  the ManagementGroup node to remove.
     */
    public void removeManagementGroup(ManagementGroupNode mgNode) {
        // Vector.remove matches by equals, so this removes the first child of the same class with
        // the same system id.
        _children.remove(mgNode);
    }

    /**
     * Overridden parent.
     */
    public void checkBestPractices() {
        // The root has no check of its own. It is OK only when every management group child is OK.
        checkBestPracticesChildren();
    }
}
