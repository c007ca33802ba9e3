package com.selrenor.scc.scc_details.homestatus.model;

import com.selrenor.scc.scc_display.ClusterModulesTreeNode;
import com.selrenor.scc.scc_display.ClusterTreeNode;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/** The selection model for a Cluster's storage systems in the {@link TreeViewPanel} */
public class ClusterStorageSystemsNavigation extends TreePanelNavigationModel
{
	/** The cmc model id */
	private final String modelId;
	/** The cluster id */
	private final String clusterId;
	
	/** Construct the model
	 * 
	 * @param modelId The id of the cmc modelId
	 * @param clusterId The id of the cluster from which to select*/
	public ClusterStorageSystemsNavigation(String modelId, String clusterId)
	{
		if (modelId == null) {
			throw new IllegalArgumentException("The modelId cannot be null ");
		}
		if (clusterId == null) {
			throw new IllegalArgumentException("The clusterId cannot be null ");
		}
		this.modelId = modelId;
		this.clusterId = clusterId;
	}

	@Override
	public DefaultMutableTreeNode getAssociatedTreeNode()
	{
		ClusterTreeNode clusterNode = MasterComponent.getMasterComponent().getTreeView().getClusterNode(modelId, clusterId);
		// Null only when the cluster itself is absent. Once the cluster is found, some node is
		// always returned.
		if (clusterNode == null) {
			return null;
		}
		// The first ClusterModulesTreeNode child wins; any later child of that type is ignored.
		// Children of other types are skipped.
		Enumeration children = clusterNode.children();
		while (children.hasMoreElements()) {
			Object o = children.nextElement();
			if (o instanceof ClusterModulesTreeNode) {
				return (ClusterModulesTreeNode)o;
			}
		}
		// Couldn't find the storage systems tree node, just return the cluster tree node.
		return clusterNode;
	}
}
