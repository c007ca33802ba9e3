package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.CoupletStores;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.scc_interface.unique_Id_Base;
import com.selrenor.scc.treetable.JTreeTable;
import com.selrenor.scc.treetable.NestedTreeTableTableNode;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * Table of storage modules for one site, or for the unassigned node when isInUnassignedNode is
 * set. Each row is a SitesTreeTableModuleNode.
 */
public class SitesTreeTableModuleTableNode extends NestedTreeTableTableNode<SitesTreeTableModuleNode> implements SitesTreeTableNode {

	/**
	 * Headers in display order. They are looked up once, when the class loads, so a later locale
	 * change does not alter them.
	 */
	static final String[] columns = { 
		ApplicationMessages.getString("SitesTreeTableModuleTableNode.nameColumn"),
		ApplicationMessages.getString("SitesTreeTableModuleTableNode.ipAddressColumn"),
		ApplicationMessages.getString("NsmModuleTable.backupStoreColumn"),
		ApplicationMessages.getString("NsmModuleTable.storeColumn"),
		ApplicationMessages.getString("SitesTreeTableModuleTableNode.modelColumn"), 
		ApplicationMessages.getString("NsmModuleTable.coupletNameColumn"),
		ApplicationMessages.getString("NsmModuleTable.associatedSystemColumn"), 
		ApplicationMessages.getString("NsmModuleTable.associatedSystemIPColumn"), 
		ApplicationMessages.getString("SitesTreeTableModuleTableNode.managerColumn"), 
		ApplicationMessages.getString("SitesTreeTableModuleTableNode.specialManagerColumn"), 
		ApplicationMessages.getString("SitesTreeTableModuleTableNode.raidStatusColumn"),
		ApplicationMessages.getString("SitesTreeTableModuleTableNode.raidConfigurationColumn"), 
		ApplicationMessages.getString("SitesTreeTableModuleTableNode.versionColumn"), 
		ApplicationMessages.getString("SitesTreeTableModuleTableNode.diskTypeColumn"), 
		ApplicationMessages.getString("SitesTreeTableModuleTableNode.loggedInColumn"), 
		ApplicationMessages.getString("SitesTreeTableModuleTableNode.managementGroupColumn"), 
		ApplicationMessages.getString("SitesTreeTableModuleTableNode.clusterColumn"), 
		ApplicationMessages.getString("SitesTreeTableModuleTableNode.usableSpaceColumn"), 
		ApplicationMessages.getString("SitesTreeTableModuleTableNode.rawSpaceColumn") 
	};

	private unique_Id_Base ubase;
	private JTreeTable treeTable;

	/*
	 * True when this table sits below the faux Unassigned Node rather than
	 * below a real site.
	 */
	private boolean isInUnassignedNode;

	public SitesTreeTableModuleTableNode(JTreeTable t, unique_Id_Base r) {
		this(t, r, false);
	}

	public SitesTreeTableModuleTableNode(JTreeTable t, unique_Id_Base u, boolean unassigned) {
		super();
		ubase = u;
		treeTable = t;
		isInUnassignedNode = unassigned;

		// Rows are loaded only here, so a changed Global is shown only by building a new node.
		loadChildren();
	}

	/**
	 * Return the column identifiers for this table node
	 * 
	 * @return an array of column identifiers, in order
	 */
	public String[] columns() {
		return columns;
	}

	/**
	 * Return the label that should be displayed for this node
	 * 
	 * @return a node label
	 */
	public String toString() {
		// The count includes couplet partners and the failover manager row, so it can exceed the
		// number of module ids.
		return ApplicationMessages.getFormattedString("SitesTreeTableModuleTableNode.siteNodeString", new Object[] { children().size() });
	}

	/**
	 * Load the array of children for this node.
	 */
	private void loadChildren() {
		children().clear();

		Global global = SitesTreeTableModel.getGlobal(ubase);
		// With no Global the table stays empty and the label shows 0.
		if (global == null) {
			return;
		}

		if (isInUnassignedNode) {
			/*
			 * This Module Table is below our faux Unassigned Node.
			 */
			String failoverNode = null;
			boolean foundOne = false;

			/*
			 * Lets double check - we might have a Failover Manager, but it
			 * could be in the site. In that case we should leave it out of the
			 * faux unassigned node.
			 */
			if (global.getFailoverManager() != null) {
				// A failover manager that any site holds is listed under that site, so it is left
				// out of the unassigned table.
				Site[] sites = global.getSites();
				for (Site site : sites) {
					if (site.hasFailoverManager()) {
						foundOne = true;
						break;
					}
				}
				if (foundOne == false) {
					failoverNode = global.getFailoverManager().getSerialId().toString();
				}
			}

			for (Id id : global.getUnassignedStorageModuleIds()) {
				// A module whose serial number cannot be resolved is skipped, and so is its
				// couplet partner.
				String serialNum = Site.getSNbyPrimaryStoreId(id, ubase.systemID, false);
				if (serialNum != null) {
					children().add(new SitesTreeTableModuleNode(treeTable, new unique_Id_Base("", ubase.systemID, serialNum), false));

					if (global.isCoupletMG()) {

						/*
						 * Only bother with the Couplet if we found a SN for one
						 * of the Couplet Modules
						 */
						CoupletStores couplet = global.getCoupletStoreBySn(serialNum);

						// In an active-passive couplet the partner row is added right after its
						// module, so each pair stays adjacent.
						if (couplet.isActivePassive()) {
							Store otherStore = couplet.getOtherStore(serialNum);
							if (otherStore != null) {
								String sn = Site.getSNbyPrimaryStoreId(otherStore.getId(), ubase.systemID, true);
								if (sn != null) {
									children().add(new SitesTreeTableModuleNode(treeTable, new unique_Id_Base("", ubase.systemID, sn), false));
								}
							}

						}
					}
				}
			}

			/*
			 * Lets stuff our failoverNode at the end of the table.
			 */
			if (failoverNode != null) {
				// The failover manager is always the last row and the only one built with true.
				children().add(new SitesTreeTableModuleNode(treeTable, new unique_Id_Base("", ubase.systemID, failoverNode), true));
			}

		} else {
			// A real site that no longer resolves leaves the table empty.
			Site site = SitesTreeTableModel.getSite(ubase);
			if (site == null) {
				return;
			}

			/*
			 * Set up the failoverManager variable, if we have one, and if it is
			 * supposed to be listed for our site.
			 */
			String failoverNode = null;
			// The failover manager is listed only under the site that reports holding it.
			if (global.getFailoverManager() != null && site.hasFailoverManager()) {
				failoverNode = global.getFailoverManager().getSerialId().toString();
			}

			for (Id id : site.getModuleIds()) {
				String serialNum = Site.getSNbyPrimaryStoreId(id, ubase.systemID, false);
				if (serialNum != null) {
					children().add(new SitesTreeTableModuleNode(treeTable, new unique_Id_Base("", ubase.systemID, serialNum)));

					if (global.isCoupletMG()) {
						/*
						 * Only bother with the Couplet if we found a SN for one
						 * of the Couplet Modules
						 */
						CoupletStores couplet = global.getCoupletStoreBySn(serialNum);
						if (couplet.isActivePassive()) {
							Store otherStore = couplet.getOtherStore(serialNum);
							if (otherStore != null) {
								String sn = Site.getSNbyPrimaryStoreId(otherStore.getId(), ubase.systemID, true);
								if (sn != null) {
									children().add(new SitesTreeTableModuleNode(treeTable, new unique_Id_Base("", ubase.systemID, sn), false));
								}
							}
						}
					}

				}
			}

			/*
			 * Lets stuff our failoverNode at the end of the table.
			 */
			if (failoverNode != null) {
				children().add(new SitesTreeTableModuleNode(treeTable, new unique_Id_Base("", ubase.systemID, failoverNode), true));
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
