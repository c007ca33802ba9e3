package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.scc_interface.unique_Id_Base;
import com.selrenor.scc.treetable.JTreeTable;
import com.selrenor.scc.treetable.NestedTreeTableLeafNode;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * This class represents the children of the SitesTreeTableServerTableNode,
 * i.e. it represents a single iSCSI server.
 */
public class SitesTreeTableServerNode extends NestedTreeTableLeafNode implements SitesTreeTableNode{
	
	/**
	 * Only ubase is kept. The tree table and unassigned flag given to the constructor are not
	 * stored, and each row is rendered from ubase alone.
	 */
	private unique_Id_Base ubase;
	
	public SitesTreeTableServerNode(JTreeTable t, unique_Id_Base r) {
		this(t, r, false);
	}
	
	public SitesTreeTableServerNode(JTreeTable t, unique_Id_Base u, boolean unassigned) {
		super();
		ubase = u;
	}
	
	/**
	 * Return the label that should be displayed for this node
	 * 
	 * @return a node label
	 */
	public String toString() {
		// Shows the not-applicable text when there is no Global or the server id no longer
		// resolves.
		Client_Auth server = getServer();
		if(server!=null)
			return server.getNameIdName().toString();
		else 
			return ApplicationMessages.getString("CommonText.notApplicable");
	}
	
	/**
	 * Return the value in the column that corresponds to this node
	 * 
	 * @param index not used here
	 * @param columnIndex
	 * @param l
	 * @return the value to be displayed in that column
	 */
	public String getColumnValue(int index, int columnIndex, JLabel l) {
		// Columns past the server table's header count render as empty. The bound follows
		// SitesTreeTableServerTableNode.columns.
		if((columnIndex < SitesTreeTableServerTableNode.columns.length)) {
			SystemClientTableRenderer r = new SystemClientTableRenderer();
			return r.getColumnValue(columnIndex, l, ubase);
		}
		return "";
	}
	
	public Client_Auth getServer() {
		Global global = SitesTreeTableModel.getGlobal(ubase);
		if(global == null) {
			return null;
		}
		return global.getClientAuth(new Id(ubase.getIdString()));
	}
	
	public unique_Id_Base getUniqueId() {
		return ubase;
	}
	
	public Site getSite() {
		Global global = SitesTreeTableModel.getGlobal(ubase);
		// Returns null when either Global or ubase is missing.
		if(global == null || ubase == null) {
			return null;
		}
		Client_Auth server = global.getClientAuth(ubase.getId());
		if(server != null) {
			// The site comes from the server's own site id, not from the table that holds this
			// row.
			return global.getSite(server.getSiteId());
		}
		return null;
	}

	public void doRightClickAction(MouseEvent e, Component c) {
		// no right click action
	}
}
