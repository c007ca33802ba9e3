/*
 * Keeps the tree children of one cluster's storage-node folder in step with the management group's
 * data. `rePopulate` takes the couplet path or the non-couplet path depending on the group's
 * `Global`, then asks each `NsmBaseNode` child to `collapseIfNeeded`. The non-couplet path drops
 * children no longer in this cluster, then walks the cluster's store list in order to refresh,
 * move or insert nodes so that the children follow cluster order, and finally drops children with
 * a repeated id. The couplet path drops couplets with neither device in this cluster, inserts
 * missing couplets in alphabetical position, then repopulates each couplet child. Every change
 * goes through the panel's `DefaultTreeModel`, so the tree view receives the change events.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.CoupletStores;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class ClusterModulesTreeNode extends BaseTreeNode
{
    private static final long serialVersionUID = -2522334328064536934L;

    /**
     * `ubase` holds the management group and the cluster id; every lookup below starts from these
     * two values.
     */
    public ClusterModulesTreeNode(String mgmtGroupId, String clusterId)
    {
        super();
        ubase.systemID = mgmtGroupId;
        ubase.setId(clusterId);
    }
    public String toString()
    {
        // The label shows the current child count, so it is only correct once a repopulate has
        // run.
        return ApplicationMessages.getFormattedString("ClusterModulesTreeNode.storageNodes", new Object[] {this.getChildCount() });
    }
    /**
     * For non-couplet groups, child order follows the cluster's store order.
     */
    public void rePopulateNonCouplet(TreeViewPanel treePanel)
    {
        systemIdDataModel ourDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
        if (ourDataModel == null || ourDataModel.getGlobal() == null)
        {
        	return;
        }
        // Returns without touching the children if the group or the cluster no longer exists.
        Cluster myCluster = ourDataModel.getGlobal().getCluster(ubase.getId());
        if (myCluster == null)
        {
        	return;
        }
		// remove nodes that are not connected
		for (int index = getChildCount() - 1;
             index >= 0;
             index--)
        {
        	// Runs backwards so that removing a node does not shift the indexes still to be
        	// visited. A child that is not an `NsmInManagementGroupNode` keeps `found` false and
        	// is removed.
        	boolean found = false;
        	TreeNode treeNode = this.getChildAt(index);
        	if (treeNode instanceof NsmInManagementGroupNode)
        	{
                // The store's owning cluster must be this cluster; a node whose store has moved to
                // another cluster is removed.
                Cluster modCluster = ourDataModel.getGlobal().isStoreConnectedToCluster(((NsmInManagementGroupNode)treeNode).ubase.getId());
                if (modCluster != null && modCluster.getId().equals(ubase.getId()))
                {
                	found = true;
					//	still connected, re-draw it
                	((DefaultTreeModel)treePanel.getModel()).nodeChanged((NsmInManagementGroupNode)treeNode);
                }
	        }
	        if (found == false)
	        {
	        	((DefaultTreeModel)treePanel.getModel()).removeNodeFromParent((MutableTreeNode)treeNode);
	        }
        }
        
        // add or move nodes that are connected.  outer loop is cluster stores so the index is correct
        for (int clusterIndex = 0; clusterIndex < myCluster.getStores().length; clusterIndex ++)
        {
        	// `clusterIndex` is the store's position in the cluster, and it becomes the target
        	// position among the children.
        	Cluster.Store clusterStore = myCluster.getStores()[clusterIndex];
        	Store modStore = ourDataModel.getGlobal().getStore(clusterStore.getStore());
        	// A store listed by the cluster but unknown to `Global` gets no node.
        	if (modStore == null)
        	{
        		continue;
        	}
        	
        	boolean found = false;
        	// find it
        	for (int index = 0; index < this.getChildCount(); index++)
        	{
        		TreeNode treeNode = this.getChildAt(index);
        		if (treeNode instanceof NsmInManagementGroupNode)
        		{
                	// Nodes are matched by serial number, not by store id. When a match is at a
                	// different index, it is removed and then reinserted at `clusterIndex`,
                	// clamped to the new child count. For example, with three children and cluster
                	// store 1 found at index 2, removal leaves two children and the node is
                	// inserted at min(1, 2) = 1.
                	if (!((NsmInManagementGroupNode)treeNode).ubase.serialNum.equals(modStore.getNsmSN().toString()))
                		continue;
                	// serial number match
                	found = true;
                	((NsmInManagementGroupNode)treeNode).rePopulate(treePanel);
                	// move to correct location if necessary
                	if (clusterIndex != index)
                	{
                		// remove and insert
                		((DefaultTreeModel)treePanel.getModel()).removeNodeFromParent((MutableTreeNode)treeNode);
                		((DefaultTreeModel)treePanel.getModel()).insertNodeInto((MutableTreeNode)treeNode, this, Math.min(clusterIndex, this.getChildCount()));
                	}
                	// Only the first matching node is refreshed and placed; later nodes with the
                	// same serial are left for the id-based duplicate pass.
                	break;
        		}
        	}
        	
        	// if we didn't find it, add it
        	if (found == false)
        	{
        		// The new node gets the store's serial, the group id and the store id, and is
        		// inserted at its cluster position, clamped to the child count.
        		NsmInManagementGroupNode newChild = new NsmInManagementGroupNode(modStore.getNsmSN().toString(), ubase.systemID, modStore.getId().getIdAsString(), treePanel);
        		((DefaultTreeModel)treePanel.getModel()).insertNodeInto((MutableTreeNode)newChild, this, Math.min(clusterIndex, this.getChildCount()));
        	}
        }
        
        //  find all duplicate stores and remove them
        ArrayList<Id> uniqueList = new ArrayList<Id>();
    	for (int index = 0; index < this.getChildCount(); index++)
        {
    		TreeNode treeNode = this.getChildAt(index);
    		if (treeNode instanceof NsmInManagementGroupNode)
    		{
            	Id id = ((NsmInManagementGroupNode)treeNode).ubase.getId();
            	// `contains` compares with `Id.equals`, so the first node with a given id is kept
            	// and later ones are removed.
            	if (uniqueList.contains(id))
            	{
    				((DefaultTreeModel)treePanel.getModel()).removeNodeFromParent((MutableTreeNode)treeNode);
    				// Steps back after a removal so that the child which moved into this slot is
    				// still checked.
    				index--;
            	}
            	else
            	{
            		uniqueList.add(id);
            	}
    		}
        }
		((DefaultTreeModel)treePanel.getModel()).nodeChanged(this);
    }
    /**
     * For couplet groups, each child stands for a device pair rather than a single store.
     */
    public void rePopulateCouplet(TreeViewPanel treePanel)
    {
        systemIdDataModel ourDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
        if (ourDataModel != null && ourDataModel.getGlobal() != null)
        {
            Cluster myCluster = ourDataModel.getGlobal().getCluster(ubase.getId());
            if (myCluster != null)
            {
        		// remove nodes that are not in this cluster
        		for (int index = getChildCount() - 1;
                     index >= 0;
                     index--)
                {
                	boolean found = false;
                	TreeNode treeNode = this.getChildAt(index);
                	if (treeNode instanceof CoupletInMGNode)
                	{
                		// figure out if one of the CoupletInMGNode Children is in the cluster
                        Cluster modCluster = ourDataModel.getGlobal().isStoreConnectedToCluster(((CoupletInMGNode)treeNode).getDevAStoreId());
                        // Checks device A first and falls back to device B, so a couplet is kept
                        // if either of its devices belongs to this cluster.
                        if (modCluster == null || modCluster.getId().equals(ubase.getId()) == false)
                        {
                        	modCluster = ourDataModel.getGlobal().isStoreConnectedToCluster(((CoupletInMGNode)treeNode).getDevBStoreId());
                        }
                        if (modCluster != null && modCluster.getId().equals(ubase.getId()))
                        {
                        	found = true;
                        }
        	        }
        	        if (found == false)
        	        {
        	        	((DefaultTreeModel)treePanel.getModel()).removeNodeFromParent((MutableTreeNode)treeNode);
        	        }
                }
        	        
                // add nodes that are in this cluster
                for (int clusterIndex = 0; clusterIndex < myCluster.getStores().length; clusterIndex ++)
                {
                	Cluster.Store clusterStore = myCluster.getStores()[clusterIndex];
                	// The cluster's store id is resolved to its couplet pair; entries with no pair
                	// are skipped.
                	CoupletStores coupletStores = ourDataModel.getGlobal().getCoupletStore(clusterStore.getStore());
                	if (coupletStores == null)
                	{
                		continue;
                	}
                	
                	// find it
                	boolean found = false;
                	for (int index = 0; index < this.getChildCount(); index++)
                	{
                		TreeNode treeNode = this.getChildAt(index);
                		if (treeNode instanceof CoupletInMGNode)
                		{
                        	// Existing couplets are only matched here, not moved or refreshed; the
                        	// refresh happens in the loop at the end.
                        	if (!((CoupletInMGNode)treeNode).isMatching(coupletStores))
                        		continue;
                        	// couplet match
                        	found = true;
                        	break;
                		}
                	}
                	
                	// if we didn't find it, add it
                	if (found == false)
                	{
                		CoupletInMGNode newChild = new CoupletInMGNode(coupletStores.getNodeASerialNum(), coupletStores.getNodeBSerialNum(), ubase.systemID, treePanel);
                		// New couplets go in alphabetical position, not in cluster order as in the
                		// non-couplet path.
                		int alphaIndex = treePanel.findAlphabeticalInsertLocation(this, newChild);
                		((DefaultTreeModel)treePanel.getModel()).insertNodeInto((MutableTreeNode)newChild, this, alphaIndex);
                	}
                }
        		((DefaultTreeModel)treePanel.getModel()).nodeChanged(this);
            }
        }
		
		// Runs even when the group or cluster is missing, so the existing couplet children are
		// still refreshed.
		for (int index = getChildCount() - 1;
             index >= 0;
             index--)
        {
			TreeNode treeNode = this.getChildAt(index);
        	if (treeNode instanceof CoupletBaseNode)
        	{
        		((CoupletBaseNode)treeNode).rePopulate(treePanel);
        	}
        }
    }
    /**
     * Public entry point that picks the couplet or the non-couplet rebuild from the group's
     * `Global`.
     */
    public void rePopulate(TreeViewPanel treePanel)
    {
        systemIdDataModel ourDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
        if (ourDataModel != null && ourDataModel.getGlobal() != null)
        {
            if (ourDataModel.getGlobal().isCoupletMG())
            {
            	this.rePopulateCouplet(treePanel);
            }
            else
            {
            	this.rePopulateNonCouplet(treePanel);
            }
        }
        // Runs after any rebuild, and also when the model is missing, so every remaining NSM child
        // can collapse itself.
        for (int index = getChildCount() - 1;
             index >= 0;
             index--)
        {
        	TreeNode treeNode = this.getChildAt(index);
        	if (treeNode instanceof NsmBaseNode)
        	{
        		((NsmBaseNode)treeNode).collapseIfNeeded(treePanel);
        	}
        }
    }

}    // end of ClusterModulesTreeNode class
