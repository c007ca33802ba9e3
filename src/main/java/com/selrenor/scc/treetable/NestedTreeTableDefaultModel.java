/*
 * Abstract tree-table model in which only NestedTreeTableParentNode values have children, read
 * from their children() list; every other object is a leaf with no children. Column 0 is the tree
 * column, typed TreeTableModel and named from the message bundle, while other columns are unnamed
 * strings, and subclasses supply the column count.
 */
package com.selrenor.scc.treetable;

import com.selrenor.i18n.ApplicationMessages;

/**
 * Base class from which treetables can be defined
 */

public abstract class NestedTreeTableDefaultModel 
	extends AbstractTreeTableModel
	implements TreeTableModel {
	
    /** Constructs a default tree model object. */
    protected NestedTreeTableDefaultModel(Object root) {
        super(root);
    }
    
    public abstract int getColumnCount();
    	
    public String getColumnName(int col){
        
        if (col == 0){
            return ApplicationMessages.getString("NestedTreeTableDefaultModel.nameColumn");
        } else {
            return "";
        }
    }
    
    
    public Class<?> getColumnClass(int col){
        
        if (col == 0){
            return (TreeTableModel.class);
        } else {
            return (String.class);
        }
    }    
    
	@Override
	public Object getValueAt(Object node, int column) {
		// Every column gets the node itself, so renderers pull the per-column text from the node.
		return node;
	}
    
	@Override
	public Object getChild(Object parent, int index) {
	    if (parent instanceof NestedTreeTableParentNode) {
	    	NestedTreeTableParentNode parentNode = (NestedTreeTableParentNode) parent;
	    	
			return parentNode.children().get(index);
		} else {
			return null;
		}
	}

	@Override
	public int getChildCount(Object parent) {
		if (parent instanceof NestedTreeTableParentNode) {
			NestedTreeTableParentNode parentNode = (NestedTreeTableParentNode) parent;
			
			return parentNode.children().size();
		} else {
			return 0;
		}
		
	}

}
