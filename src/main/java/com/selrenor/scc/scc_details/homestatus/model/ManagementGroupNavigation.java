package com.selrenor.scc.scc_details.homestatus.model;

import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;

import javax.swing.tree.DefaultMutableTreeNode;

/** The selection model for a Management Group (CMC) in the {@link TreeViewPanel} */
public class ManagementGroupNavigation extends TreePanelNavigationModel
{
	/** The cmc model id */
	private final String modelId;
	
	/** Construct the model
	 * 
	 * @param modelId The id of the cmc modelId*/
	public ManagementGroupNavigation(String modelId)
	{
		if (modelId == null) {
			throw new IllegalArgumentException("The modelId cannot be null ");
		}
		this.modelId = modelId;
	}

	@Override
	public DefaultMutableTreeNode getAssociatedTreeNode()
	{
		// Null when no group with this id is in the tree; doNavigate then does nothing.
		return MasterComponent.getMasterComponent().getTreeView().getMgTreeNode(modelId);
	}

	@Override
	public void doNavigate()
	{
		DefaultMutableTreeNode node = getAssociatedTreeNode();
		if (node != null) {
			TreeViewPanel tree = MasterComponent.getMasterComponent().getTreeView();
			tree.selectTreeNode(node);
			// This switches the system id panel's details panel, not a cluster tab. Focus returns
			// to the tree afterward.
			MasterComponent.getMasterComponent().getMainDetails().getSystemIdPanel().selectDetailsPanel();
			tree.requestFocusInWindow();
		}
	}
}
