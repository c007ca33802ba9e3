package com.selrenor.scc.scc_details.homestatus.model;

import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.scc_display.ServerClusterTreeNode;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;

import javax.swing.tree.DefaultMutableTreeNode;

/** The selection model for a server cluster in the {@link TreeViewPanel} */
public class ServerClusterNavigation extends TreePanelNavigationModel
{
	/** The cmc model id */
	private final String modelId;
	/** The server cluster's volume list id */
	private final Id volListId;
	
	/** Construct the model
	 * 
	 * @param modelId The id of the cmc modelId
	 * @param volListId The volume list id of the server cluster to select*/
	public ServerClusterNavigation(String modelId, Id volListId)
	{
		if (modelId == null) {
			throw new IllegalArgumentException("The modelId cannot be null ");
		}
		if (volListId == null) {
			throw new IllegalArgumentException("The volListId cannot be null ");
		}
		this.modelId = modelId;
		// Kept as an Id and passed straight to the lookup, unlike ServerNavigation, which wraps
		// its string id on each lookup.
		this.volListId = volListId;
	}

	@Override
	public DefaultMutableTreeNode getAssociatedTreeNode()
	{
		TreeViewPanel treeView = MasterComponent.getMasterComponent().getTreeView();
		ServerClusterTreeNode serverClusterNode = treeView.getServerClusterNode(modelId, volListId);
		// The server cluster node takes priority. The group node is only the fallback.
		if (serverClusterNode != null) {
			return serverClusterNode;
		}
		// Couldn't find the server Cluster, so return the MG node (do not navigate to the top node).
		return treeView.getMgTreeNode(modelId);
	}

	@Override
	public void doNavigate()
	{
		DefaultMutableTreeNode node = getAssociatedTreeNode();
		// Null only when neither the server cluster nor its group is found; nothing is selected
		// then.
		if (node != null) {
			TreeViewPanel tree = MasterComponent.getMasterComponent().getTreeView();
			tree.selectTreeNode(node);
			// The server cluster panel's details tab is chosen for whichever node was found,
			// including the group fallback. Focus returns to the tree last.
			MasterComponent.getMasterComponent().getMainDetails().getServerClusterPanel().selectDetailsTab();
			tree.requestFocusInWindow();
		}
	}
}
