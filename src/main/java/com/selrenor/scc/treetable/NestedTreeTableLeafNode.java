package com.selrenor.scc.treetable;

import javax.swing.JLabel;

// Nodes can be either TreeTableLeafNodes or NestedTreeTableLeafNodes if they are to display any data
public abstract class NestedTreeTableLeafNode implements TreeTableParentInterface, TreeTableTableNode {

	/**
	 * Called by the renderer for each cell. The label is passed so the node can style it before
	 * the returned text is set on it.
	 */
	public abstract String getColumnValue(int row, int column, JLabel cellLabel);
			
	/**
	 * A leaf always reports that it is not a parent and has no children.
	 */
	public boolean isParentNode() {
		return false;
	}
	public boolean hasChildren() {
		return false;
	}

}
