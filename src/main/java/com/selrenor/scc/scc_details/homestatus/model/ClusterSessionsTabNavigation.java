package com.selrenor.scc.scc_details.homestatus.model;

import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;

import javax.swing.tree.DefaultMutableTreeNode;

/** The selection model for the Cluster Panel's Sessions tab in the {@link TreeViewPanel} */
public class ClusterSessionsTabNavigation extends TreePanelNavigationModel
{
	/** The cmc model id */
	private final String modelId;
	/** The cluster id */
	private final String clusterId;
	
	/** Construct the model
	 * 
	 * @param modelId The id of the cmc modelId
	 * @param clusterId The id of the cluster*/
	public ClusterSessionsTabNavigation(String modelId, String clusterId)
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
	public DefaultMutableTreeNode getAssociatedTreeNode() {
		// Resolves to the same cluster node as ClusterNavigation; only the tab chosen in
		// doNavigate differs. Null when the cluster is absent.
		return MasterComponent.getMasterComponent().getTreeView().getClusterNode(modelId, clusterId);
	}

	@Override
	public void doNavigate()
	{
		DefaultMutableTreeNode node = getAssociatedTreeNode();
		// Without a node, nothing is selected and the Sessions tab is not switched.
		if (node != null) {
			TreeViewPanel tree = MasterComponent.getMasterComponent().getTreeView();
			tree.selectTreeNode(node);
			MasterComponent.getMasterComponent().getMainDetails().getClusterPanel().selectSessionsTab();
			// Focus goes back to the tree after the tab switch, so keyboard input continues there.
			tree.requestFocusInWindow();
		}
	}
}
