package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.scc_interface.unique_Id_Base;
import com.selrenor.scc.treetable.JTreeTable;
import com.selrenor.scc.treetable.NestedTreeTableParentNode;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * This class is the root parent node of the nested tree table. It is essentially
 * just a parent for the SitesTreeTableSiteNode children.
 */
public class SitesTreeTableRootNode extends NestedTreeTableParentNode<SitesTreeTableSiteNode> {
	public static final String str_UNASSIGNED = ApplicationMessages.getString("SitesTreeTableRootNode.unassigned");
	
	private unique_Id_Base ubase;
	private JTreeTable treeTable;
	
	private Site[] _sites = null;
	
	/**
	 * treeTable is still null here, so this load adds nothing. Children appear only after
	 * setTreeTable.
	 */
	public SitesTreeTableRootNode(unique_Id_Base u) {
		ubase = u;
		loadChildren();
 	}
	
	public void reload(unique_Id_Base u) {
		ubase = u;
		loadChildren();				
	}
	
	
	public void setTreeTable(JTreeTable t) {
		treeTable = t;
		loadChildren();	
	}


	private void loadChildren() {
		children().clear();
		// Both ubase and treeTable are needed; if either is missing the root has no children.
		if(ubase == null || treeTable == null) {
			return;
		}
		
		Global global = SitesTreeTableModel.getGlobal(ubase);
		if(global == null) {
			return;
		}
		// A failover manager that no site holds counts as one more unassigned module.
		int numUnassignedStorageModules = global.getUnassignedStorageModuleIds().size();
		// Failover Manager Count is an attempt to scrub the display of those
		// Failover Managers that are assigned to a Site.
		if (global.getFailoverManager() != null 
				&& (global.getFailoverManagerSite() == null)) {
			numUnassignedStorageModules += 1;
		}
		int numUnassignedServers = 0;
		// Unassigned servers count only when canDo90Stuff is true, so servers alone do not create
		// the unassigned node otherwise.
		if(global.canDo90Stuff()) {
			numUnassignedServers = global.getUnassignedServerIds().size();
		}

		// if we have sites display them
		if(global.getSites().length > 0) {
			_sites = new Site[global.getSites().length];

			for (int i = 0; i < global.getSites().length; i++) {
				// Site children carry the site id string and an empty serial number.
				children().add(new SitesTreeTableSiteNode(treeTable, new unique_Id_Base(global.getSites()[i].getId().getIdAsString(), ubase.systemID, "")));
				_sites[i] = global.getSites()[i];
			}
		}
		// if unassigned, display unassigned node
		if(numUnassignedStorageModules > 0 || numUnassignedServers> 0) {
			// The unassigned node always comes after the sites and is identified by str_UNASSIGNED
			// as its id.
			children().add(new SitesTreeTableSiteNode(treeTable, new unique_Id_Base(str_UNASSIGNED, ubase.systemID, "")));
		}	
	}
	
	public void doRightClickAction(final MouseEvent e, final Component c) {
		// no right click action
	}
}
