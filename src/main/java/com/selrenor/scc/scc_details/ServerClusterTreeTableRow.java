/*
 * Tree-table row for a server cluster, with one ServerTreeTableRow child per user of the cluster's
 * volume list. Children are built in the constructor and rebuilt by reload. Column 0 shows the
 * volume list's name, columns 8 to 11 give empty lists, and other columns give empty text. A right
 * click narrows the selection to the clicked row and opens a ServerClustersTableMenu for that one
 * row.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_display.ServerClustersTableMenu;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;
import com.selrenor.scc.treetable.JIDETreeTable;
import com.selrenor.scc.treetable.TreeTableRightClick;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class ServerClusterTreeTableRow extends TreeTableRow implements
		TreeTableRightClick {

	private unique_Id_Base ubase;
	/**
	 * The same list instance is returned by children() and getChildren() and is cleared and
	 * refilled in place, so holders of it see each reload.
	 */
	private List<TreeTableRow> children = new ArrayList<TreeTableRow>();

	public ServerClusterTreeTableRow (unique_Id_Base base) {
		ubase = base;
		loadChildren();
	}
	
	public VolumeList getVolumeList() {
	    return (ServersTreeTableModel.getVolumeList(ubase));
	}
	
    /* (non-Javadoc)
     * @see com.selrenor.scc.treetable.TreeTableRightClick#doRightClickAction(java.awt.event.MouseEvent, java.awt.Component)
     */
    public void doRightClickAction (MouseEvent e, Component comp) {
		ServerClustersTableMenu menu = new ServerClustersTableMenu (ubase.systemID);
		
		List selectedNodes = new ArrayList ();
		JIDETreeTable serversTable = (JIDETreeTable) comp;
		int row = serversTable.rowAtPoint (e.getPoint ());
		
		// If the clicked row is not selected, or several rows are, the selection becomes just the
		// clicked row. The menu therefore always acts on a single row.
		if (!serversTable.isRowSelected (row) || serversTable.getSelectedRowCount () != 1) {
		    serversTable.getSelectionModel ().setSelectionInterval (row, row);
		}
		
		//	The menu is only shown when a row is selected.
		if (serversTable.getSelectedRow () >= 0) {
			selectedNodes.add (serversTable.getRowAt (serversTable.getSelectedRow ()));
			
			menu.createThis (comp, selectedNodes);
	
			//inject our custom menu options into popup menu
			menu.decoratePopup();
			
			menu.getPopupMenu().show (e.getComponent(), e.getX(), e.getY());
		}
    }

	public unique_Id_Base getUniqueId() {
		return ubase;
	}

	public void reload(unique_Id_Base base) {
		ubase = base;
		loadChildren();
	}

	public List<TreeTableRow> children() {
		return children;
	}

	public boolean hasChildren() {
		return children.size() > 0;
	}

	public boolean isParentNode() {
		// The row reports itself as a parent even when it has no children.
		return true;
	}

	public List<TreeTableRow> getChildren() {
		return children;
	}

	public Object getValueAt(int columnIndex) {
		switch (columnIndex) {
		// A new empty list is returned for each call on these columns.
		case 11:
		case 10:
		case 9:
		case 8:
		    	return new ArrayList();
		case 0:
		    	VolumeList volumeList = getVolumeList(ubase);
			if (volumeList != null) {
			    return volumeList.getNameIdName().toString();
			}
			else {
			    return "";
			}
		default:
			return "";
		}
	}

	//	Looks up the volume list for the given id, checking every step for null.
	private VolumeList getVolumeList (unique_Id_Base systemAndClusterAndServerId) {
		if (systemAndClusterAndServerId != null) {
			systemIdDataModel sysModel = HydraDataModel.getOurDataModel ().getSystemIdModel (systemAndClusterAndServerId.systemID);
			
			if (sysModel != null) {
				Global global = sysModel.getGlobal ();
				
				if (global != null) {
					return (global.getVolumeList (new Id (systemAndClusterAndServerId.getIdString ())));
				}
			}
		}
		
		return (null);
	}

	private void loadChildren() {
		Global globaldata = SitesTreeTableModel.getGlobal(ubase);
		// Clearing first stops a reload from adding the same children twice, and a reload
		// without global data or a volume list from keeping the earlier children.
		children().clear();
		if (globaldata == null) {
			return;
		}
		VolumeList vl = ServersTreeTableModel.getVolumeList(ubase);
		if (vl == null) {
			return;
		}
		TreeTableRow[] nodes = null;
		// Only volume lists with more than one user produce children. A single-user list leaves
		// the row childless, which matches the renderer's column 1 rule.
		if ((vl.getListOfUsers(globaldata) != null) &&
		        (vl.getListOfUsers(globaldata).size() > 1)) {
		    nodes = new TreeTableRow[vl.getListOfUsers(globaldata).size()];
		    for (int i = 0; i < nodes.length; i++) {
		        Client_Auth auth = 
		                vl.getListOfUsers(globaldata).get(i);
		            // Each child is identified by the user's id string and this cluster's system
		            // ID, with an empty string as the third argument.
		            nodes[i] = new ServerTreeTableRow(new unique_Id_Base(auth.getId().
		                    getIdAsString(), ubase.systemID, ""));
		    }
		}
		if (nodes != null && nodes.length > 0) {
			for (TreeTableRow n : nodes) {
				children().add(n);
			}
		}
	}

}
