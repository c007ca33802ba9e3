package com.selrenor.scc.scc_details.homestatus.model;

import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;

import javax.swing.tree.DefaultMutableTreeNode;

/** The selection model for a Cluster in the {@link TreeViewPanel} */
public class ClusterNavigation extends TreePanelNavigationModel
{
	/** The cmc model id */
	private final String modelId;
	/** The cluster id */
	private final String clusterId;
	
	/** Construct the model
	 * 
	 * @param modelId The id of the cmc modelId
	 * @param clusterId The id of the cluster from which to select*/
	public ClusterNavigation(String modelId, String clusterId)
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
		// Null when the cluster is not in the tree; doNavigate then does nothing.
		return MasterComponent.getMasterComponent().getTreeView().getClusterNode(modelId, clusterId);
	}

	@Override
	public void doNavigate()
	{
		DefaultMutableTreeNode node = getAssociatedTreeNode();
		// Without a node, nothing is selected and neither the tab nor the focus changes.
		if (node != null) {
			TreeViewPanel tree = MasterComponent.getMasterComponent().getTreeView();
			tree.selectTreeNode(node);
			// Focus returns to the tree after the tab switch, so keyboard input continues in the
			// tree.
			MasterComponent.getMasterComponent().getMainDetails().getClusterPanel().selectDetailsTab();
			tree.requestFocusInWindow();
		}
	}
}
