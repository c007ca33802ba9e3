package com.selrenor.scc.treetable;

// Nodes in our JTreeTables are either "parents" or "leafs" so we help the logic out with little method 
// that tells us which kind of node we are managing
public interface TreeTableParentInterface {
	/**
	 * True for parent nodes. NestedTreeTableLeafNode always returns false.
	 */
	public abstract boolean isParentNode();
	public boolean hasChildren();
	public String toString() ;
}
