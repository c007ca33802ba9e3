/*
 * Mouse listener for the device and group tree. A press handles a double-click or else checks for
 * a popup, while clicks and releases only check for a popup, so the context menu shows whichever
 * event the platform uses as its popup trigger. Double-clicking a group or an available device
 * that is not logged in starts a login.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataBaseActions;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.tree.TreePath;

public class MouseActionsForTreeNodes extends MouseInputAdapter // Respond to mouse clicks for nodes in the device/group tree
{
	public MouseActionsForTreeNodes()
	{
		super();
	}
	
	public void mouseClicked(MouseEvent e)
	{
		checkForPopup(e);	
	}

	public void mousePressed(MouseEvent e)
	{
		handleMouseEvent(e);
	}

	public void mouseReleased(MouseEvent e)
	{
		checkForPopup(e);
	}
	
	private void handleMouseEvent(MouseEvent e)
	{
		final Component comp = e.getComponent();
		if ( ! (comp instanceof JTree) ) return;
		
		BaseTreeNode node = getNode(e, (JTree)comp);
		
		if(node == null) return;
		
	    if ( e.getClickCount() == 2 ) 
			{	    	
			e.consume();
		
			if ( node instanceof ManagementGroupTreeNode )
			{
				final ManagementGroupTreeNode mgtn = (ManagementGroupTreeNode)node;
				if(!mgtn.isLoggedInToMG()){
					// Login and expansion are queued to run later on the event thread, and the
					// group's path is expanded only after loginToSystem returns.
					SwingUtilities.invokeLater(new Runnable(){
						public void run()
						{
							dataBaseActions.getdataBaseActions().loginToSystem(mgtn.ubase.getIdString(), comp);
							((JTree)comp).expandPath(new TreePath(mgtn.getPath()));
						}
					});
				}
			}
			else if ( node instanceof NsmAvailableNode )
			{
				CNUSDevice cnusDev = ((NsmAvailableNode)node).getDevice();
				TreeViewPanel treeView = MasterComponent.getMasterComponent().getTreeView();
				if(cnusDev!=null && !cnusDev.moduleIsLogedIn())
				{
					dataBaseActions.getdataBaseActions().ensureLoggedIn(cnusDev.getSerialNumber(), treeView);
				}
			}
		}
		else
			checkForPopup(e);
	}

	private void checkForPopup(MouseEvent e)
	{
		Component comp = e.getComponent();
		
		if(comp == null) return;
		
		BaseTreeNode node = getNode(e, (JTree)comp);
	    
	    if(node == null) return;
	        
	    if(e.isPopupTrigger())
	    {
	    	// The row under the pointer is selected first, so the menu acts on the clicked node
	    	// rather than on the earlier selection.
	    	int i = ((JTree)comp).getRowForLocation(e.getX(), e.getY());
	    	((JTree)comp).setSelectionRow(i);
	    	if(node.isSupportRightClick())
	    	{
	    		node.doRightClickAction(e, comp);
	    	}
	    }
	}
	
	private BaseTreeNode getNode(MouseEvent e, JTree theJTree)
	{
		TreePath path = theJTree.getPathForLocation(e.getX(), e.getY());
		
		if(path == null) return null;
		
		Object obj = path.getLastPathComponent();
		
		// A click on empty space, or on a node of another class, yields null, and the callers then
		// ignore the event.
		if(!(obj instanceof BaseTreeNode))
		{
			return null;
		}
				
		return (BaseTreeNode)obj;		
	}

}
