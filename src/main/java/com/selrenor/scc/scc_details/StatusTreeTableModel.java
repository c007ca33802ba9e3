/*
 * Adapts a tree of StatusTreeTableNode objects to a two-column tree table. Column 0 reports
 * TreeTableModel as its class so the table draws the tree there, and column 1 holds strings.
 * Children come straight from each node's child list, and any other object counts as a leaf with
 * no children.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.treetable.AbstractTreeTableModel;
import com.selrenor.scc.treetable.TreeTableModel;

public class StatusTreeTableModel extends AbstractTreeTableModel
{
    
    /**
     * The headers are read once when the class loads, and getColumnCount follows the length of
     * this array.
     */
    private static String[] columnNames = {
    	ApplicationMessages.getString("StatusTreeTableModel.nameColumn"),  //$NON-NLS-1$
    	ApplicationMessages.getString("StatusTreeTableModel.summaryColumn")//$NON-NLS-1$
    };

    public StatusTreeTableModel(Object rootNode)
    {
       super(rootNode);
    }
    public int getColumnCount() 
    { 
    	return columnNames.length;
    }

    public Class<?> getColumnClass(int column_i)
    {
       if (column_i == 0) 
       {
          return TreeTableModel.class;
       }
       else
       {
          return String.class;
       }
    }

    public String getColumnName(int column_i) 
    { 
    	return columnNames[column_i];
    }

    public int getChildCount(Object node_o) 
    {
    	if (node_o instanceof StatusTreeTableNode)
    	{
    		return ((StatusTreeTableNode) node_o).getChildren().size();
    	}
    	else return 0;
    }

    public Object getChild(Object parentNode_o, int index_i)
    {
    	if (parentNode_o instanceof StatusTreeTableNode)
    	{
    		StatusTreeTableNode snapNode = ((StatusTreeTableNode) parentNode_o);
    		return snapNode.getChildren().get(index_i);
    	}
    	else
    	{
    		return null;
    	}
    }

    /**
     * Every column returns the node itself; the panel's renderer casts the value back and asks the
     * node for toString(column) to get the cell text.
     */
    public Object getValueAt(Object node_o, int column) 
    {

       return node_o;
    }
 }
