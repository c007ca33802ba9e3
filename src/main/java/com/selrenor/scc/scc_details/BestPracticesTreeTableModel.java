/*
 * Adapts the BestPracticeAnalyzerTreeNode hierarchy to a four-column tree table whose headers come
 * from localized strings. Child counts and children are read straight from the nodes, and any
 * other object is a leaf. Every column's value is the node itself, so cell renderers decide what
 * each column shows.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.treetable.AbstractTreeTableModel;
import com.selrenor.scc.treetable.TreeTableModel;

public class BestPracticesTreeTableModel extends AbstractTreeTableModel
{
	
	public static final String[] columnNames = { ApplicationMessages.getString("BestPracticesTreeTableModel.nameColumn"), ApplicationMessages.getString("BestPracticesTreeTableModel.statusColumn"), ApplicationMessages.getString("BestPracticesTreeTableModel.summaryColumn"), ApplicationMessages.getString("BestPracticesTreeTableModel.helpColumn") }; //$NON-NLS-1$

	public BestPracticesTreeTableModel(Object rootNode)
	{
		super(rootNode);
	}


	@Override
	public int getColumnCount()
	{
		return columnNames.length;
	}


	@Override
	public Class<?> getColumnClass(int col)
	{
		// Column 0 reports TreeTableModel.class, which marks it as the tree column; columns 1 to 3
		// report String.
		if(col == 0) return TreeTableModel.class;
			return String.class;
	}


	@Override
	public String getColumnName(int column)
	{
		// There is no bounds check, so a column outside 0 to 3 throws
		// ArrayIndexOutOfBoundsException.
		return columnNames[column];
	}


	@Override
	public int getChildCount(Object parent)
	{
		if (parent instanceof BestPracticeAnalyzerTreeNode)
			return ((BestPracticeAnalyzerTreeNode) parent).getChildCount();
		return 0;
	}

	@Override
	public Object getChild(Object parent, int index)
	{
		if (parent instanceof BestPracticeAnalyzerTreeNode)
			return ((BestPracticeAnalyzerTreeNode) parent).getChildAt(index);
		return null;
	}

	@Override
	public Object getValueAt(Object node, int column)
	{
		// The column is ignored, and the whole node is handed to the renderer for every cell.
		return node;
	}
}
