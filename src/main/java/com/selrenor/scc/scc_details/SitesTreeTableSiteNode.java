package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.scc_interface.unique_Id_Base;
import com.selrenor.scc.treetable.JTreeTable;
import com.selrenor.scc.treetable.NestedTreeTableParentNode;
import com.selrenor.scc.treetable.NestedTreeTableTableNode;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * This class represents the children of SitesTreeTableRootNode -
 * a site or an unassigned parent.  It in turn has children that
 * are a SitesTreeTableModuleTableNode and a SitesTreeTableServerTableNode.
 */
public class SitesTreeTableSiteNode extends NestedTreeTableParentNode<NestedTreeTableTableNode<?> > implements SitesTreeTableNode {
	
	private unique_Id_Base ubase;
	private JTreeTable treeTable;
		
	public SitesTreeTableSiteNode(JTreeTable t, unique_Id_Base u) {
		super();
		ubase = u;
		treeTable = t;

		loadChildren();
	}
	
	/**
	 * Adds up to two children, the module table and then the server table. Either one is left out
	 * when it would have nothing to show.
	 */
	private void loadChildren() {
		children().clear();
		
		Site site = getSite();
		boolean showModuleTable = false;
		boolean showServerTable = false;
		Global global = SitesTreeTableModel.getGlobal(ubase);
		if(global == null) {
			return;
		}
		
		if(site != null){
			// ubase has a site value, so it is an assigned site node
			if(site.getModuleIds().size() > 0 
				|| 
				(global.getFailoverManager() != null && site.hasFailoverManager())) {
				showModuleTable = true;
			}
			// The server table needs canDo90Stuff and at least one server whose site id equals
			// this site's id.
			if(global.canDo90Stuff()) {
				for(Client_Auth server : global.getClientAuth()) {
					if(server.getSiteId() != null && server.getSiteId().equals(site.getId())) {
						showServerTable = true;
						break;
					}
				}
			}	

			if(showModuleTable) {
				children().add(new SitesTreeTableModuleTableNode(treeTable, ubase));
			}
			if(showServerTable) {
				children().add(new SitesTreeTableServerTableNode(treeTable, ubase));
			}
		} else {
			// if ubase has a null site value, ubase is an unassigned node (a faux site)
			if(global.getUnassignedStorageModuleIds().size() > 0) {
				showModuleTable = true;
			} 
			else {
				boolean foundOne = false;
				
				if (global.getFailoverManager() != null) {
					Site[] sites = global.getSites();
					int i;
					
					for (i=0 ; i<sites.length ; i++) {
						if (sites[i].hasFailoverManager()) {
							foundOne = true;
							break;
						}
					}
					
					// a Failover Manager outside every site belongs to the unassigned node
					if ( foundOne == false) {
						showModuleTable = true;
					}
				}
			}

			if(global.canDo90Stuff()) {
				for(Client_Auth server : global.getClientAuth()) {
					// This is the same null-or-0 site test that SitesTreeTableServerTableNode uses
					// to pick its rows.
					if(server.getSiteId() == null || server.getSiteId().getLong() == 0) {
						showServerTable = true;
						break;
					}
				}
			}
			
			
			if(showModuleTable) {
				// Passing true makes both child tables use their unassigned filtering.
				children().add(new SitesTreeTableModuleTableNode(treeTable, ubase, true));
			}
			if(showServerTable) {
				children().add(new SitesTreeTableServerTableNode(treeTable, ubase, true));
			}
		}
	}
	
	/**
	 * Return the label that should be displayed for this node
	 * 
	 * @return a node label
	 */
	public String toString() {
		Site site = getSite();
		if(site != null) {
			return site.getSiteName();
		} else {
			// The unassigned label is rendered in italics through HTML so it stands apart from
			// real site names.
			return UserLocaleMessageFormat.format ("<html><i>{0}</i></html>",  new Object[] {ApplicationMessages.getString("SitesTreeTableSiteNode.unassigned")});
		}
	}
	
	
	
	public Site getSite() {
		return SitesTreeTableModel.getSite(ubase);
	}
	
	public boolean isUnassignedNode() {
		// A node is unassigned exactly when no site resolves from ubase.
		return (getSite() == null);
	}
	
	public void doRightClickAction(MouseEvent e, Component c) {
		// no right click action
	}
}
