package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_details.EventsDetailsPanel;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * This class gets created and serves up the tree node associated with
 * a given Blade/NSM/system events 
 */
public class EventsTreeNode extends BaseTreeNode
{
	/**
	 * Our serialVersionUID - used when saving this object to disk
	 */
	private static final long serialVersionUID = -3630172319862234475L;
	
	private TreeViewPanel _tvp = null;
	
    public EventsTreeNode(String systemID)
	{
		super();
    	ubase.systemID = systemID;
    	_tvp = null;
	}
    
    /**
     * indicates whether or not events have recently entered
     * in the details table.  the node is refreshed when this
     * changes.  for now supposing that getting the details
     * panel every time the node description is needed is good
     * enough.
     */
    private boolean previousHasNewEvents = false;

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
    	// Besides building the label, this notices when the new-events flag flips. The tree calls
    	// toString while rendering, so the model change is queued rather than made here.
    	boolean hasNewEvents = EventsDetailsPanel.getEventDetails().hasNewEvents(ubase.systemID);
    	
    	// if HasNewEvents has changed, notify we need to repaint the node
    	if (hasNewEvents != previousHasNewEvents)
    	{
    		SwingUtilities.invokeLater(new Runnable()
    		{
    			public void run()
    			{
    				// _tvp stays null until rePopulate is given a panel. Until then a flip only
    				// updates the flag and nothing is repainted.
    				if (_tvp != null)
    		    		((DefaultTreeModel) _tvp.getModel()).nodeChanged(EventsTreeNode.this);
    			}
    		});
    		
    		// The flag is updated at once, so each flip queues only one repaint.
    		previousHasNewEvents = hasNewEvents;
    	}
    	
    	String events = ApplicationMessages.getString("EventsTreeNode.eventsNodeText");
    	
    	if (hasNewEvents)
    		return ApplicationMessages.getFormattedString("EventsTreeNode.strNewEvents", new Object[] {events});
    	else
    		return events;
    }
    
    /**
     * Show the menu for this tree node
     * We bridge the various right-click requests onto the object that created
     * the table details panel for the EVENTS item. This enables the menu to
     * work the same whether right-clicked or tasks-menu-clicked.
     * @param e the mouse event leading up to this action
     * @return returns the completed menu
     */
    public JMenu doRightClickAction(MouseEvent e, Component inComp)
    {
		EventsDetailsPanel eventDetail = EventsDetailsPanel.getEventDetails();
		if (eventDetail != null)
		{
			EventMenu stem = new EventMenu(eventDetail.getTable(), eventDetail, false, ubase.systemID);
			stem.displayThis(e, inComp, ubase);
			return (JMenu)stem;
		}
		
		return null;
    }
    
    /**
     * return the status of this node, taken as the status of the details panel
     * table
     */
    public ItemStatus getStatus(TreeViewPanel tvp)
    {
		EventsDetailsPanel eventDetail = EventsDetailsPanel.getEventDetails();
		if (eventDetail != null)
		{
			// A warning or worse from the events table wins. Anything lower falls back to the base
			// status.
			ItemStatus left = eventDetail.getStatus();
			if (ItemStatus.isWarningOrGreater(left))
				return left;
		}
		
		return super.getStatus(tvp);
    }
    
	public void rePopulate(
			TreeViewPanel tvp)
	{
		// if a TVP is specified, set it
		if (tvp != null)
			_tvp = tvp;
		
    	EventsEmailTreeNode emailNode = null;
    	EventsSnmpTreeNode snmpNode = null;

    	// The scan runs from the last child down. If a type appears twice, the one with the lower
    	// index is kept.
    	for (int i = getChildCount() - 1; i >= 0; i--)
    	{
    		TreeNode tn = getChildAt(i);
    		if (tn instanceof EventsEmailTreeNode)
    			emailNode = (EventsEmailTreeNode)tn;
    		else if (tn instanceof EventsSnmpTreeNode)
    			snmpNode = (EventsSnmpTreeNode)tn;
    	}
    	
    	// we always want email and snmp added to the current node
    	if (emailNode == null)
    	{
    		// Email is inserted at index 0 and SNMP at index 1, so email comes first. Inserting
    		// needs a panel from this call or an earlier one.
    		emailNode = new EventsEmailTreeNode(ubase.systemID);
    		((DefaultTreeModel) _tvp.getModel()).insertNodeInto(emailNode, this, 0);
    	}
    	if (snmpNode == null)
    	{
    		snmpNode = new EventsSnmpTreeNode(ubase.systemID);
    		((DefaultTreeModel) _tvp.getModel()).insertNodeInto(snmpNode, this, 1);
    	}

	}
}
