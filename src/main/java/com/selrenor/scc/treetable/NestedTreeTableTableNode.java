package com.selrenor.scc.treetable;

//Node that displays in the Browser Tree...
public abstract class NestedTreeTableTableNode<T> extends NestedTreeTableParentNode<T> {

	/**
	 * Strings that make up each of the columns that will be displayed
	 * to the user in the TreeTable. Column number zero is where the Nested
	 * Tree Is displayed, this one isn't filled.
	 * @return the text of each column
	 */
	public abstract String[] columns();


}
