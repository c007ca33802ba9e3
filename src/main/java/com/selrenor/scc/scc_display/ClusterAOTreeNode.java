/*
 * A tree node for a cluster's Adaptive Optimization entry that takes its status, refresh and
 * right-click menu from the main AODashboard instead of from child nodes. When no main dashboard
 * exists, the status is OK, the refresh does nothing and no menu is returned.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.autotiering.AODashboard;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;

/**
 * This class is a node about Adaptive Optimization information.
 */
public class ClusterAOTreeNode extends BaseTreeNode {

	private static final long serialVersionUID = 2825190011878823146L;

	/**
	 * Stores the system and cluster ids in the inherited ubase, which the status check, refresh
	 * and menu all pass on.
	 */
	public ClusterAOTreeNode(String systemId, String clusterId) {
		super();
		ubase.systemID = systemId;
		ubase.setId(clusterId);
	}
	
    public String toString() {
		return ApplicationMessages.getString("ClusterAOTreeNode.adaptiveOptimization"); //$NON-NLS-1$
	}
	
	/**
	 * Overrides the base rule of aggregating children, so tree expansion and children are ignored
	 * and Error comes only from the dashboard judging this ubase bad.
	 */
	@Override
    public ItemStatus getStatus(TreeViewPanel tvp) {
		AODashboard mydashboard = AODashboard.getMainDashboard();
		if (mydashboard==null) {
			return ItemStatus.OK;
		}
		if (mydashboard.isStatusBad(ubase)) {
			return ItemStatus.Error;
		}
		return ItemStatus.OK;
	}

    /**
     * Refreshes the main dashboard with the values of this node's management group.
     */
    public void updateDashboard() {
    	AODashboard dashboard = AODashboard.getMainDashboard();
    	if (dashboard!=null) {
    		dashboard.setAllValuesInThisPanel(ubase.systemID);
    	}
    }
    
    /**
     * A new AOMenu is built on each right click and filled by displayThis with the event,
     * component and this node's ubase.
     */
    public JMenu doRightClickAction(MouseEvent mouseEvent, Component inComp) {
		AODashboard dashboard = AODashboard.getMainDashboard();		
		if (dashboard!=null) {
			AOMenu aomenu = new AOMenu(dashboard);

			aomenu.displayThis(mouseEvent, inComp, ubase);
		
			return aomenu;
		}
		return null;
	}
    
}
