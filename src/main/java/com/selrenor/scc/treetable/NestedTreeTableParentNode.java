package com.selrenor.scc.treetable;

import java.util.ArrayList;
import java.util.List;

// A node of a nested tree table that holds child nodes; NestedTreeTableDefaultModel reads them
// through children().
public abstract class NestedTreeTableParentNode<T> implements TreeTableParentInterface, TreeTableTableNode {

	private final List<T> children = new ArrayList<T>();

	/**
	 * The live list of children, which subclasses fill and clear.
	 */
	public List<T> children() {
		return children;
	}

	public boolean isParentNode() {
		return true;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

}
