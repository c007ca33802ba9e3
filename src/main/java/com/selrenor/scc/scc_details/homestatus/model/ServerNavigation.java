package com.selrenor.scc.scc_details.homestatus.model;

import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.scc_display.AuthGroupTreeNode;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;

import javax.swing.tree.DefaultMutableTreeNode;

/** The selection model for a server (authentication group) in the {@link TreeViewPanel} */
public class ServerNavigation extends TreePanelNavigationModel
{
	/** The cmc model id */
	private final String modelId;
	/** The server id */
	private final String serverId;
	
	/** Construct the model
	 * 
	 * @param modelId The id of the cmc modelId
	 * @param serverId The id of the server to select*/
	public ServerNavigation(String modelId, String serverId)
	{
		if (modelId == null) {
			throw new IllegalArgumentException("The modelId cannot be null ");
		}
		if (serverId == null) {
			throw new IllegalArgumentException("The serverId cannot be null ");
		}
		this.modelId = modelId;
		this.serverId = serverId;
	}

	@Override
	public DefaultMutableTreeNode getAssociatedTreeNode()
	{
		TreeViewPanel treeView = MasterComponent.getMasterComponent().getTreeView();
		// A new Id is built from the string id on every lookup.
		AuthGroupTreeNode authGroupNode = treeView.getAuthGroupNode(modelId, new Id(serverId));
		// The server's node takes priority. The group node is only the fallback.
		if (authGroupNode != null) {
			return authGroupNode;
		}
		// Couldn't find the Auth group, so return the MG node (do not navigate to the top node).
		return treeView.getMgTreeNode(modelId);
	}

	@Override
	public void doNavigate()
	{
		DefaultMutableTreeNode node = getAssociatedTreeNode();
		// Null only when neither the server nor its group is found; nothing is selected then.
		if (node != null) {
			TreeViewPanel tree = MasterComponent.getMasterComponent().getTreeView();
			tree.selectTreeNode(node);
			// The server panel's details tab is chosen for whichever node was found, including the
			// group fallback. Focus returns to the tree last.
			MasterComponent.getMasterComponent().getMainDetails().getServerPanel().selectDetailsTab();
			tree.requestFocusInWindow();
		}
	}
}
