package com.selrenor.scc.scc_display;

import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree node that reports a status for its collapsed subtree, tracks an expanded flag and offers a
 * right-click menu hook that subclasses override.
 */
public class BaseTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = -8888322798458462396L;
	
	// for managment group 
	public unique_Id_Base ubase = new unique_Id_Base(); 

	// default is false
	private boolean expanded = false;
	
	// exceptional nodes will set _bSupportRightClick=false;  (default is true)
	private boolean _bSupportRightClick = true; 
	
	/**
	 * Starts as null, so the first getNodeStatus call always counts as a change and fires
	 * nodeChanged.
	 */
	private ItemStatus previousStatus = null;

	public static final String[] SYSTEM_EVENT_GLOBALCONFIG_EVENTID_SYMBOLS={
		"EID_GLOBAL_CONFIG_UNCONFIGURED",
		"EID_GLOBAL_CONFIG_PARTIAL",
		"EID_GLOBAL_CONFIG_MISCONFIGURED",
		"EID_GLOBAL_CONFIG_FAILED"
	};
	public static final String SYSTEM_EVENT_OBJECT_STATUS_ATTR_GLOBALCONFIG = "Global Configuration Status";	


	protected String nodeName = "?";
	
	/**
	 * This methods should allow a user to implement an overridden method to return a tooltip text.
	 * @return tip The tooltip message to display to the mouse.
	 */
	public String getToolTipText() {
		return null;
	}
	
	public final void setSupportRightClick(boolean b) {
		_bSupportRightClick = b;
	}
	public final boolean isSupportRightClick(){
		return _bSupportRightClick;
	}
	
	public JMenu doRightClickAction(MouseEvent me, Component inComp){
		return null;
	}

	public void collapseTreeNode(TreeViewPanel tvp) {
		// Relies on the flag set through setExpanded; collapsePath here does not reset that flag
		// itself.
		if (isExpanded()) {
    	     // need to collapse
			DefaultTreeModel defaultModel = (DefaultTreeModel) tvp.getModel();
    	     TreeNode[] tn = defaultModel.getPathToRoot(this);
    	     final TreePath tp = new TreePath(tn);
    	     tvp.collapsePath(tp);
		}
	}
	
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isExpanded() {
		return this.expanded;
	}
	
	/**
	 * Get aggregated status of all the sub-branches under this tree node.  
	 * This does not consider this node's status, but only its children status. 
	 */
	public ItemStatus getChildrenStatus(TreeViewPanel tvp) {
		// A leaf has nothing to aggregate and reports OK.
		if (this.getChildCount() <= 0) return ItemStatus.OK;

        ItemStatus result = ItemStatus.OK;

        // Severity order is Error, then Warning, then Info, then OK. Error returns at once, and
        // Info never replaces a Warning already found. Children that are not BaseTreeNode are
        // skipped.
        for (int i = 0; i < this.getChildCount(); i++) {
        	TreeNode child = this.getChildAt(i);
            if (child instanceof BaseTreeNode) {
            	ItemStatus t = ((BaseTreeNode)child).getStatus(tvp);
                if (t == ItemStatus.Error) {
                    // worst case found.
                    return ItemStatus.Error;
                }
                if (t == ItemStatus.Warning) {
                    result = ItemStatus.Warning;
                } else {
                    if (t == ItemStatus.Info) {
                        if (result != ItemStatus.Warning) {
                            // just info, so pass up the foundinfo
                            result = ItemStatus.Info;
                        }
                    }
                }
            }
        }

        return result;
	}
	
	/**
	 * Get status of all the sub-branches, but NOT including THIS tree node itself
	 * @param tvp The tree view panel to retrieve the tree model from.
	 * @return itemStatus The status of the item.
	 */
	public ItemStatus getStatus(TreeViewPanel tvp) {
		if (this.getChildCount() <= 0) {
			return ItemStatus.OK;
		}
		DefaultTreeModel defaultModel =  (DefaultTreeModel) tvp.getModel();
	    TreeNode[] tn = defaultModel.getPathToRoot(this);
	    final TreePath tp = new TreePath(tn);
		// An expanded node shows its children, which carry their own status, so only a collapsed
		// node passes up their worst status.
		if (tvp.isExpanded(tp)) {
	    	return ItemStatus.OK; // When the node is expanded, we don't want to do anything with it.
	    }

		return getChildrenStatus(tvp);
   }
	
	/**
	 * Determines the status of the current node and, when it has changed, notifies the
	 * tree model so the node is redrawn in the treeview.
	 * @param tvp The tree view panel to retrieve the tree model from.
	 * @return itemStatus The status of the current node.
	 */
	public final ItemStatus getNodeStatus(final TreeViewPanel tvp) { 
		ItemStatus curStatus = this.getStatus(tvp);
		// Compared by identity, so only a different status object counts as a change.
		if (curStatus != this.previousStatus) {
			// The redraw is posted to the Swing event thread. previousStatus is updated right
			// away, so repeated calls with the same status before the runnable runs queue nothing
			// more.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					DefaultTreeModel defModel = (DefaultTreeModel) tvp.getModel();
					defModel.nodeChanged(BaseTreeNode.this);
				}
			});
			previousStatus = curStatus;
		}
		return curStatus;
	}
	
	public final boolean isChildrenStatusBad(TreeViewPanel tvp) {
		return this.getChildrenStatus(tvp) != ItemStatus.OK;
	}

	public final boolean isStatusBad(TreeViewPanel tvp) {
		return this.getStatus(tvp) != ItemStatus.OK;
	}


}
