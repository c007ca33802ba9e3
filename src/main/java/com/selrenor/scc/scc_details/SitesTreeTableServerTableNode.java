/*
 * Builds a table node with one SitesTreeTableServerNode per server, listing either the servers of
 * one site or the servers that have no site. The constructor stores the identifier, tree table and
 * unassigned flag before it calls loadChildren, because loading reads all three. Servers come from
 * the Global that SitesTreeTableModel resolves for ubase, and the node label shows how many
 * children were loaded.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.scc_interface.unique_Id_Base;
import com.selrenor.scc.treetable.JTreeTable;
import com.selrenor.scc.treetable.NestedTreeTableTableNode;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

public class SitesTreeTableServerTableNode extends NestedTreeTableTableNode<SitesTreeTableServerNode> implements SitesTreeTableNode {

	/**
	 * Seven columns shared by every instance; SitesTreeTableServerNode.getColumnValue returns an
	 * empty string for any column index at or past this array's length.
	 */
	static final String[] columns = {
		ApplicationMessages.getString("SitesTreeTableServerTableNode.nameColumn"),
		ApplicationMessages.getString("SitesTreeTableServerTableNode.descriptionColumn"),
		ApplicationMessages.getString("systemIdClients_panel.controllingServerIpAddressColumn"),
		ApplicationMessages.getString("SitesTreeTableServerTableNode.iSCSIModeColumn"),	
		Client_Auth.INITIATOR_NAME,
		ApplicationMessages.getString("SitesTreeTableServerTableNode.chapNameColumn"),	
		ApplicationMessages.getString("SitesTreeTableServerTableNode.loadBalancingColumn") };
	
	private unique_Id_Base ubase;
	private JTreeTable treeTable;
	private boolean isInUnassignedNode;
	
	public SitesTreeTableServerTableNode(JTreeTable t, unique_Id_Base r) {
		this(t, r, false);
	}
	
	public SitesTreeTableServerTableNode(JTreeTable treeTable, unique_Id_Base u, boolean unassigned) {
		super();
		ubase = u;
		this.treeTable = treeTable;	
		isInUnassignedNode = unassigned;
		
		// Children are loaded only here, so the node shows the servers present when it was
		// constructed.
		loadChildren();
	}
	
	/**
	 * Return the column identifiers for this table node
	 * 
	 * @return an array of column identifiers, in order
	 */
	public String [] columns() {
		return columns;
	}
	
	/**
	 * Return the label that should be displayed for this node
	 * 
	 * @return a node label
	 */
	public String toString() {
		return ApplicationMessages.getFormattedString("SitesTreeTableServerTableNode.siteServerString", new Object[] {children().size()});
	}
	
	/**
	 * Load the array of children for this node.
	 */
	private void loadChildren() {
		children().clear();
		
		Global global = SitesTreeTableModel.getGlobal(ubase);
		// With no Global for this identifier the node keeps no children.
		if(global == null) {
			return;
		}
		
		if(isInUnassignedNode) {
			ArrayList<Client_Auth> unassigned = new ArrayList<Client_Auth>();
			for(Client_Auth server : global.getClientAuth()) {
				// A server counts as unassigned when its site id is null or its long value is 0;
				// the null test runs first so getLong is never called on null.
				if(server.getSiteId() == null || server.getSiteId().getLong() == 0) {
					unassigned.add(server);
				}
			}
			for(Client_Auth server : unassigned) {	
				// Each child gets the server's id as its identifier, an empty serial number and
				// the unassigned flag set to true.
				children().add(new SitesTreeTableServerNode(treeTable, new unique_Id_Base(server.getId().getIdAsString(), ubase.systemID, ""), true));
			}

		} else {
			Site site = SitesTreeTableModel.getSite(ubase);
			// If ubase names no resolvable site, the node stays empty.
			if(site == null) {
				return;
			}
			// Children follow the order that getAssociatedServers returns.
			for(Client_Auth server : site.getAssociatedServers(global)) {
				children().add(new SitesTreeTableServerNode(treeTable, new unique_Id_Base(server.getId().getIdAsString(), ubase.systemID, "")));
			}
		}		
	}
	
	public Site getSite() {
		return SitesTreeTableModel.getSite(ubase);
	}
	
	public void doRightClickAction(MouseEvent e, Component c) {
		// no right click action
	}
}
