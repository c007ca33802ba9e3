/*
 * Tree node for a cluster's performance-monitor entry. Its status, data refresh and right-click
 * menu all pass through the main `PerformanceDashboard`. When no dashboard exists, it reports OK,
 * refreshes nothing and offers no menu.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.performance.PerformanceDashboard;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;

public class ClusterPerformanceTreeNode extends BaseTreeNode
{
    private static final long serialVersionUID = 8863631386608271961L;

    /**
     * Constructor for the ClusterPerformanceTreeNode class.
     */
    public ClusterPerformanceTreeNode(String mgmtGroupId, String volumeId)
    {
        super();
        ubase.systemID = mgmtGroupId;
        ubase.setId(volumeId);
    }
    public String toString()
    {
        return ApplicationMessages.getString("ClusterPerformanceTreeNode.performanceMonitor");
    }
    /**
     * Reports `Error` only when a dashboard exists and marks this item bad; without a dashboard
     * the status is always OK.
     */
    public ItemStatus getStatus(TreeViewPanel treePanel)
    {
        PerformanceDashboard ourDashboard = PerformanceDashboard.getMainDashboard();
        if (ourDashboard == null)
        {
            return ItemStatus.OK;
        }

        // the dashboard decides whether this item is in a bad state
        if ( ourDashboard.isStatusBad( ubase ) )
        {
            return ItemStatus.Error;
        }
        return ItemStatus.OK;
    }
    // tell the PerformanceDashboard to update the fields I'm interested in
    public void updateDashboard()
    {
        // Without a dashboard this does nothing; otherwise the dashboard refreshes every value for
        // this management group.
        PerformanceDashboard ourDashboard = PerformanceDashboard.getMainDashboard();
        if (ourDashboard == null)
        {
            return;
        }
        
        // update the values in it
        ourDashboard.setAllValuesInThisPanel(ubase.systemID);
    }
    /**
     * Returns null when there is no dashboard, so the caller gets no menu; otherwise the menu is
     * shown at the mouse event and returned.
     */
    public JMenu doRightClickAction(MouseEvent evt, Component inComp)
    {
        PerformanceDashboard ourDashboard = PerformanceDashboard.getMainDashboard();
        if (ourDashboard != null)
        {
            PerformanceMenu popup = new PerformanceMenu(ourDashboard);
            popup.displayThis(evt, inComp, ubase);
            return popup;
        }
        return null;
    }

}    // end of ClusterPerformanceTreeNode class
