/*
 * Swing renderer for license trees that lets the default renderer set text and selection look,
 * then replaces the icon according to the node's type.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.scc.dialog.OurTreeNodeForLicenseKeys;
import com.selrenor.scc.scc_display.ItemStatus;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
Tree cell renderer that shows the icons of license tree nodes.
*/
public class LicNodeRenderer extends DefaultTreeCellRenderer
{
	private static final long serialVersionUID = -4973784146997178447L;

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, 
												  boolean expanded, boolean leaf, int row, 
												  boolean hasFocus)
	{
		// Called first so that the icon chosen below overrides the default one.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
		if(node instanceof LicNode)
		{
			// LicNode icons get a status overlay from ItemStatus; license-key nodes show their own
			// icon unchanged, and every other node shows no icon.
			setIcon(ItemStatus.getIconWithStatus(((LicNode)node).displayIcon,((LicNode)node).status));
		}
		else 
			if (node instanceof OurTreeNodeForLicenseKeys)
			{
				setIcon( ((OurTreeNodeForLicenseKeys)node).displayIcon);
			}
			else
				setIcon(null);
		return this;
	}
}
