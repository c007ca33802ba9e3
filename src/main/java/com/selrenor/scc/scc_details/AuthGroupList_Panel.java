/*
 * Displays a system's servers and server clusters in a tree table with nested column headers, and
 * keeps a menu bar above the table in step with the selected row. getTreeTableRows builds the rows
 * from the system's Global data: each volume list with more than one user becomes a cluster row,
 * and each with exactly one user becomes a single server row. The rows are then sorted by display
 * name. setAllValuesInThisPanel rebuilds those rows and restores the previously expanded clusters
 * and the selection. A double-click opens the edit action for the selected row.
 */
package com.selrenor.scc.scc_details;

import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TableColumnGroup;
import com.selrenor.Hardware_API.Utilities.MergeSort;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_JIDE;
import com.selrenor.scc.nsmConfigGUI.MultiLineCellRenderer;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_display.AuthGroupPopupMenu;
import com.selrenor.scc.scc_display.ServerClustersTableMenu;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;
import com.selrenor.scc.treetable.JIDETreeTable;
import com.selrenor.scc.treetable.MouseActionsForJIDETreeTableRows;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

public class AuthGroupList_Panel extends uniqueId_panel implements updatePanel_interface, LHN_Table_DoubleClickInterface {

	private static final long serialVersionUID = -6308760907812340207L;
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
   
    private JLabel _tableLabel = new JLabel();
	/**
	 * The order here fixes the column indices that createTreeTable groups and
	 * setPreferredColumnWidths sizes, so inserting or moving a name shifts both. Column 4 takes
	 * Client_Auth.INITIATOR_NAME directly instead of a resource lookup.
	 */
	public final static String[] columnNames = { 
		ApplicationMessages.getString("systemIdClients_panel.nameColumn"),// 0  Node Name
		ApplicationMessages.getString("systemIdClients_panel.descriptionColumn"),// 1 Node Description
		ApplicationMessages.getString("systemIdClients_panel.controllingServerIpAddressColumn"),// 2  controlling server IP address
        ApplicationMessages.getString("systemIdClients_panel.iSCSIModeColumn"),// 3  iSCSI mode Column
        Client_Auth.INITIATOR_NAME,//4  iSCSI initiator name
		ApplicationMessages.getString("systemIdClients_panel.chapNameColumn"),//5  iSCSI chap name 
		ApplicationMessages.getString("systemIdClients_panel.loadBalancingColumn"), //6  load balancing
		ApplicationMessages.getString("systemIdClients_panel.siteColumn"),// 7  node site 
		ApplicationMessages.getString("AuthGroupTable_Panel.WWNNColumn"),//8 FC Node
		ApplicationMessages.getString("AuthGroupTable_Panel.WWPNColumn"),//9  FC Name
		ApplicationMessages.getString("AuthGroupTable_Panel.portIdColumn"),//10  FC Port
		ApplicationMessages.getString("AuthGroupTable_Panel.statusColumn")}; //11 FC Status
	
	/**
	 * Outside this declaration, jTable1 is referenced only by agpm and GetAuthgroupTable; the
	 * table users see is treeTable.
	 */
	private LHN_Table_JIDE jTable1 = new LHN_Table_JIDE(columnNames, true, this);
	private AuthGroupPopupMenu agpm = new AuthGroupPopupMenu(AuthGroupPopupMenu.SERVER_TITLE, jTable1);
	/**
	 * Placeholder; the constructor replaces it with a menu bound to treeTable once that table
	 * exists.
	 */
	private ServerClustersTableMenu sctm = new ServerClustersTableMenu("");
	private ServersTreeTableModel treeTableModel;
	private JIDETreeTable treeTable;
	
	// Tree Table sort by name support
	private MergeSort nameMS = new MergeSort() {
		@Override
		public int compareElementsAt(int i, int j) {
			// getTreeTableRows can leave null slots at the end of the array it sorts, so a null
			// compares equal to anything here.
			if (toSort[i] == null || toSort[j] == null) {
				return 0;
			}
			
			String name1 = "";
			String name2 = "";
			
			if (toSort[i] instanceof ServerTreeTableRow) {
				Client_Auth client = ((ServerTreeTableRow)toSort[i]).getClientAuth();
				if (client != null) {
					name1 = client.getClient_AuthName().toString();
				}
			} else if (toSort[i] instanceof ServerClusterTreeTableRow) {
				VolumeList volume = ((ServerClusterTreeTableRow)toSort[i]).getVolumeList();
				if (volume != null) {
					name1 = volume.getVolumeListName().toString();
				}
			}

			if (toSort[j] instanceof ServerTreeTableRow) {
				Client_Auth client = ((ServerTreeTableRow)toSort[j]).getClientAuth();
				if (client != null) {
					name2 = client.getClient_AuthName().toString();
				}
			} else if (toSort[j] instanceof ServerClusterTreeTableRow) {
				VolumeList volume = ((ServerClusterTreeTableRow)toSort[j]).getVolumeList();
				if (volume != null) {
					name2 = volume.getVolumeListName().toString();
				}
			}
			
			return TableSorter.ITEM_NAME_COMPARATOR.compare(name1, name2);
		}
	};

    /**
     * createTreeTable must run first, because the replacement menu and jbInit both use treeTable.
     * Any exception is shown and logged, which leaves the panel only partly built.
     */
    public AuthGroupList_Panel(unique_Id_Base idbase) {
        super(idbase.getIdString(), idbase.systemID, idbase.serialNum);
        try {
			
			createTreeTable();			
			
			sctm = new ServerClustersTableMenu(treeTable, true, ubase.systemID);
        	
            jbInit();
        }
        catch (Exception ex) {
            SCC.DisplayAndWriteException(ex);
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this._tableLabel.setText(ApplicationMessages.getString("systemIdClients_panel.tableLabelText"));
        this._tableLabel.setIcon(IconNames.getIconNames().manGroupAuthGroupTreeNode);
        // Row 0 holds the label, and row 1 holds the scroll pane, which takes all the extra space;
        // doMenu below puts the menu bar in row 2.
        this.add(this._tableLabel, new GridBagConstraints(0, // newCol,
                                                    0, // newRow,
                                                    1, // int newWidth, 
                                                    1, // int newHeight,
                                                    0.0, // double newWeightx,
                                                    0.0, // double newWeighty, 
                                                    GridBagConstraints.WEST, //int newAnchor, 
                                                    GridBagConstraints.HORIZONTAL, // int newFill, 
                                                    new Insets(5, 3, 5, 5), // Insets newInsets, 
                                                    0, //  int newIpadx,
                                                    0) //  int newIpady
	               );

     	this.add(jScrollPane1,  new GridBagConstraints(0, 
    												   1, 
    												   1, 
    												   1,
    												   1.0, 
    												   1.0,
    												   GridBagConstraints.CENTER, //int newAnchor, 
    												   GridBagConstraints.BOTH, // int newFill, 
    												   new Insets(0, 3, 5, 2), // Insets newInsets, 
    												   0, //  int newIpadx,
    												   0) //  int newIpady
     		               );
    	
    	this.jScrollPane1.getViewport().add(this.treeTable);
    	
		this.doMenu(this, 0, 2, 2);
		treeTable.addMouseListener(new MouseActionsForJIDETreeTableRows());
		// A second listener decides when the menu bar must be rebuilt for a new selection.
		treeTable.addMouseListener(new MouseAdapter () {
			// Stays false until the first press, which forces selection of the row under the
			// pointer.
			private boolean _bAlreadySelected;
			private Id selecteNodeId = new Id(0L);

		    public void mousePressed(MouseEvent me) {
		    	// Popup-trigger presses are left to the other mouse listener and the base menu.
		    	if (me.isPopupTrigger()) {
		    		return;
		    	}
		    	if (!this._bAlreadySelected) {
    				int iRowUsingOverRide = AuthGroupList_Panel.this.treeTable.rowAtPoint(me.getPoint());
    				
    				AuthGroupList_Panel.this.treeTable.getSelectionModel().setSelectionInterval(iRowUsingOverRide,iRowUsingOverRide);
    	    		this._bAlreadySelected = true;	
		    		if (selectedNodeChanged(AuthGroupList_Panel.this.treeTable) ) {
		    			doMenu(AuthGroupList_Panel.this.treeTable);
		    		}
		    	} else if (AuthGroupList_Panel.this.treeTable.getSelectedRow() < 0) {
		    		this._bAlreadySelected = false;
		    		doMenu(null);
		    	} else if (selectedNodeChanged(AuthGroupList_Panel.this.treeTable)) {
			    	this.doMenu(AuthGroupList_Panel.this.treeTable);
			    }
		    }

	    	// Takes the Id of the selected server row; a cluster row or no selection yields
	    	// Id(0L), the same value the field starts with. It returns false only when the stored
	    	// Id is not none and equals the new one. Pressing twice on the same server therefore
	    	// rebuilds the menu only the first time.
	    	private boolean selectedNodeChanged(final JIDETreeTable _table) {
	    		Id targetId = new Id(0L);
	    		if (_table.getSelectedRow() >= 0) {
					Row d 
						= _table.getRowAt( _table.getSelectedRows()[0]);
	        		if (d instanceof ServerTreeTableRow) {		    			
	        			targetId = ((ServerTreeTableRow)d).getUniqueId().getId();		    			
	        		} 
				}
				if (!this.selecteNodeId.isNone() && targetId.equals(this.selecteNodeId) ) {
					return false;
				}
				this.selecteNodeId = targetId;
				return true;
			}

	    	// do based on whether there is a selection or not
	        private void doMenu(final JIDETreeTable _table) {
	        	// Menu items are cleared and recreated, so the content depends on the table's
	        	// selection at this moment.
	        	sctm.removeAll();
	        	sctm.createThis(_table, new ArrayList<Object>());
	        }
	    });
		treeTable.setBaseMenu(sctm);

    }
    
    /**
     * Returns jTable1, not the displayed treeTable.
     */
    public JTable GetAuthgroupTable() {
    	return jTable1;
    }
    
    /**
     * Creates a fresh menu bar holding sctm at the given grid cell. Its weightx of 1.0 stretches
     * it across the panel's width.
     */
    private void doMenu(JPanel jPanel,
			int x, 
			int y,
			int width) {
		JMenuBar menubar = new JMenuBarFontIncrease();
		sctm.removeAll();
		sctm.createThis(this.treeTable, new ArrayList<Object>());
		menubar.add(sctm);
        jPanel.add(menubar,  new GridBagConstraints(x, 
				y, 
				width, 
				1,
				1.0, 
				0.0,
				GridBagConstraints.SOUTHWEST, //int newAnchor, 
				GridBagConstraints.HORIZONTAL, // int newFill, 
				new Insets(0, 3, 2, 5), // Insets newInsets, 
				0, //  int newIpadx,
				0) //  int newIpady
		         );
   }


	@Override
	public void setUniqueID(String nodeString, String systemId, String serialNoString) {
		// The new system id is passed to both menus so their actions target the same system as the
		// panel.
		super.setUniqueID(nodeString, systemId, serialNoString);
		this.agpm.setSystemId(systemId, null);
		this.sctm.updateSystemID(systemId);
	}

	@Override
	public void doDoubleAction() {
		this.doEditAuthGroupAction();
	}
	
	/**
	 * Expanded clusters and the selection must be captured before updateTreeTableModel, because
	 * the refresh replaces every row object and the new rows start collapsed.
	 */
	@Override
	public void setAllValuesInThisPanel() {
		
				
		// remember the original table selection if any.
		RememberListSelection remember = new RememberListSelection(treeTable, true);
		
		// Find all expanded rows
		List<ServerClusterTreeTableRow> expandedClustersRows = new ArrayList<ServerClusterTreeTableRow>();
		// Only rows currently in the model are scanned, so a cluster nested inside a collapsed
		// parent would not be seen.
		for (int i=0; i<treeTable.getRowCount(); i++) {
			ExpandableRow r = (ExpandableRow)treeTableModel.getRowAt(i);
			if (r instanceof ServerClusterTreeTableRow) {
				ServerClusterTreeTableRow clusterRow = (ServerClusterTreeTableRow)r;
				// The cluster row itself is kept, but after the refresh it is matched to a new row
				// through VolumeList.equals.
				if (r.isExpanded()) {
					expandedClustersRows.add(clusterRow);
				}
			}
		}

		// Update the treemodel from the database
		updateTreeTableModel();

		// Expand the clusters that were expanded before
		for (ServerClusterTreeTableRow clusterRow : expandedClustersRows) {
			VolumeList cluster = clusterRow.getVolumeList();
			
			// The bound is re-read on each pass, so rows added by an earlier expansion are also
			// scanned.
			for (int i=0; i<treeTable.getRowCount(); i++) {
				ExpandableRow r = (ExpandableRow)treeTableModel.getRowAt(i);
				if (r instanceof ServerClusterTreeTableRow) {
					ServerClusterTreeTableRow row = (ServerClusterTreeTableRow)r;
					if (cluster.equals(row.getVolumeList())) {
						treeTableModel.expandRow(r, true);
					}
				}
			}
		}		
	    // Heights are recomputed after expansion because multi-line cells in new rows need taller
	    // rows.
	    MultiLineCellRenderer.setAllRowHeights(treeTable);
		
		// Restore the original selection
		remember.reselectRows(treeTable);
		
		// Compute number of Servers & ServerClusters
		int totalServers = 0;			

	    // A server row counts as one, and a cluster row adds the size of its children(). For
	    // example, a cluster row with three children plus two server rows gives 5.
	    for (int rowIndex=0; rowIndex<treeTableModel.getRowCount(); rowIndex++) {
	    	Row row = treeTableModel.getRowAt(rowIndex);
	    	if (row instanceof ServerTreeTableRow) {
	    		totalServers++;
			} else if(row instanceof ServerClusterTreeTableRow) {
				totalServers += ((ServerClusterTreeTableRow)row).children().size();
			}
	    }	
	    _tableLabel.setText(ApplicationMessages.getFormattedString("systemIdClients_panel.tableLabelWithNumberText", new Object[]{totalServers}));

	}

	/**
	 * Exactly one selected row is required; anything else shows a warning. Server rows open the
	 * client editor and cluster rows open the cluster editor. Rows of another type, or rows with
	 * null data, do nothing.
	 */
	private void doEditAuthGroupAction() {
		int[] selectedRows = treeTable.getSelectedRows();
		if ((selectedRows == null) || (selectedRows.length != 1)) {
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("systemIdClients_panel.selectOneError"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		Row row = treeTable.getRowAt(selectedRows[0]);

		if (row instanceof ServerTreeTableRow) {
			Client_Auth client = ((ServerTreeTableRow)row).getClientAuth();
			if (client != null) {
				dataBaseActions.getdataBaseActions().editClient(ubase.systemID, client.getId(), this);
			}
		} else if (row instanceof ServerClusterTreeTableRow ) {
			VolumeList vl = ((ServerClusterTreeTableRow)row).getVolumeList();
			if (vl != null) {
				dataBaseActions.getdataBaseActions().editServerCluster(ubase.systemID, vl.getId(), this);
			}
		}
	}
    
    /**
     * The model is filled from the current database rows. Selection is limited to one row, which
     * doEditAuthGroupAction and the menu logic rely on.
     */
    private void createTreeTable() {
    	
    	List<TreeTableRow> rows =getTreeTableRows();
    	
    	treeTableModel = new ServersTreeTableModel(rows);
		treeTable = new JIDETreeTable(treeTableModel, this);
		
		this.treeTable.setExpandAllAllowed(false);
		this.treeTable.setShowTreeLines(true);
		this.treeTable.setShowGrid(true);
		this.treeTable.setFillsGrids(false);
		this.treeTable.setNestedTableHeader(true);
		this.treeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		TableColumnModel cm = this.treeTable.getColumnModel();

		// Columns 0–2 share an unlabeled group, 3–6 form the iSCSI group, 7 stands alone, and 8–11
		// form the Fibre Channel group. These indices must match columnNames.
		TableColumnGroup g0 = new TableColumnGroup("");
		g0.add(cm.getColumn(0));
		g0.add(cm.getColumn(1));
		g0.add(cm.getColumn(2));

		TableColumnGroup g_iscsi = new TableColumnGroup(ApplicationMessages.getString("Client_Auth.iSCSI"));
		g_iscsi.add(cm.getColumn(3));		// Mode
		g_iscsi.add(cm.getColumn(4));		// Initiator
		g_iscsi.add(cm.getColumn(5));		// CHAP Name
		g_iscsi.add(cm.getColumn(6));		// Load balancing

		TableColumnGroup g1 = new TableColumnGroup("");
		g1.add(cm.getColumn(7));		// Site

		TableColumnGroup g_fibre = new TableColumnGroup(ApplicationMessages.getString("AuthGroupDetails_Panel.FibreChannel"));
		g_fibre.add(cm.getColumn(8));		// WWNN
		g_fibre.add(cm.getColumn(9));		// WWPN
		g_fibre.add(cm.getColumn(10));		// Port ID
		g_fibre.add(cm.getColumn(11));		// Status
		
		Object obj = this.treeTable.getTableHeader();
		// The groups are added only when the header really is a NestedTableHeader, as requested by
		// setNestedTableHeader(true) above.
		if (obj instanceof NestedTableHeader) {
			NestedTableHeader header = (NestedTableHeader) obj;
			header.addColumnGroup(g0);
			header.addColumnGroup(g_iscsi);
			header.addColumnGroup(g1);
			header.addColumnGroup(g_fibre);
		}

		// Columns 0–7 get the icon- and alignment-aware renderer, and the remaining columns wrap
		// text through MultiLineCellRenderer.
		for (int i = 0; i < 8; i++) {
			this.treeTable.getColumnModel().getColumn(i).setCellRenderer(new ServersRowCellRenderer());
		}
		
		// MultiLine cell renderer
		for (int i = 8; i < this.treeTable.getColumnCount(); i++) {
			this.treeTable.getColumnModel().getColumn(i).setCellRenderer(new MultiLineCellRenderer(120));
		}
		
		// Listen to tree node expand/collapse
		treeTable.addTreeExpansionListener(new TreeTableExpandListener());
		
		// Set default column widths after the GUI is all laid out
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setPreferredColumnWidths();
			}
		});
	}

	// Set the default columns widths on the table after the GUI is all laid out.
	private void setPreferredColumnWidths() {
		
		// Widths are fractions of the details panel's width. At 1000 pixels, column 0 gets 180,
		// column 3 gets 140, column 4 gets 180 and column 6 gets 140; other columns keep their
		// defaults.
		int guiWidth = MasterComponent.getMasterComponent().getMainDetails().getWidth();

		// name column 0
		treeTable.getColumnModel().getColumn(0).setPreferredWidth((int)(guiWidth*.18));

		//iSCSI Mode column 3
		treeTable.getColumnModel().getColumn(3).setPreferredWidth((int)(guiWidth*.14));

		//iSCSI initiator column 4
		treeTable.getColumnModel().getColumn(4).setPreferredWidth((int)(guiWidth*.18));
				
        // Load balancing column 6
		treeTable.getColumnModel().getColumn(6).setPreferredWidth((int)(guiWidth*.14));		
	}

	private void updateTreeTableModel() {
		List<TreeTableRow> rows =getTreeTableRows();
		// New rows replace the model's rows, and refresh makes the table show them.
		treeTableModel.setOriginalRows(rows);
    	treeTableModel.refresh();
	}

	private List<TreeTableRow> getTreeTableRows() {
    	List<TreeTableRow> rows = new ArrayList<TreeTableRow>();
    	
		// With no identity or no Global data, the result is an empty list and the table shows no
		// rows.
		if (ubase == null) {
			return rows;
		}
		Global global = ServersTreeTableModel.getGlobal(ubase);

		if (global == null) {
			return rows;
		}
		
		TreeTableRow[] originalTreeTableRows = null;

		// first add a row for every cluster with more than one server,
		// then a row for the single server of each remaining cluster
		if (global.getVolumeListArray().length > 0) {
			VolumeList[] sortedClusterList = global.getVolumeListArray();
			// each volume list yields at most one row
			originalTreeTableRows 
				= new TreeTableRow[sortedClusterList.length];
			int index = 0;
			for (int i=0; i< sortedClusterList.length; i++) {
				if ((sortedClusterList[i].getListOfUsers(global) != null)
					&& (sortedClusterList[i].getListOfUsers(global).size() > 1)){
					// Cluster rows are keyed by the volume list Id under this panel's system, with
					// an empty serial.
					originalTreeTableRows[index++] = new ServerClusterTreeTableRow(new unique_Id_Base(sortedClusterList[i].getId().getIdAsString(), ubase.systemID, ""));
				}
			}
			// now do the users that are singles
			for (int i=0; i< sortedClusterList.length; i++) {
				if ((sortedClusterList[i].getListOfUsers(global) != null)
					&& (sortedClusterList[i].getListOfUsers(global).size() == 1)){
					// A single-user list is shown as that user's server row, keyed by the client's
					// Id.
					Client_Auth singleUser = sortedClusterList[i].getListOfUsers(global).get(0);
					originalTreeTableRows[index++] = new ServerTreeTableRow(new unique_Id_Base(singleUser.getId().getIdAsString(), ubase.systemID, ""));
				}
			}
		}      
		if ((originalTreeTableRows != null) && (originalTreeTableRows.length > 0)) {
			// Sorting happens on the whole array, trailing nulls included, before those nulls are
			// filtered out.
			nameMS.sort(originalTreeTableRows);
			for (TreeTableRow treeRow : originalTreeTableRows) {
				if (treeRow != null) {
					rows.add(treeRow);	
				} 
			}
		}    	
		return rows;
	}
	
	
    public void clearTableSelection() {
    	// After the selection is cleared, the menu is rebuilt so it no longer offers actions for
    	// the old row.
    	this.treeTable.clearSelection();
    	this.sctm.removeAll();
    	this.sctm.createThis(this.treeTable, new ArrayList<Object>());
    }
	
	/**
	 * Expanding or collapsing changes which multi-line rows are visible, so all row heights are
	 * recomputed.
	 */
	public class TreeTableExpandListener implements TreeExpansionListener {
		public void treeCollapsed(TreeExpansionEvent event) {
			MultiLineCellRenderer.setAllRowHeights(treeTable);
		}
		
		public void treeExpanded(TreeExpansionEvent event) {
			MultiLineCellRenderer.setAllRowHeights(treeTable);
		}
	}
	
	// shows the row type icon in the name column and aligns the other text columns
	 public class ServersRowCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = -1817930851419426475L;
		
		public ServersRowCellRenderer() {}
	    
	    /**
	     * For String values, column 0 gets an icon by row type (server or cluster) and other
	     * columns take their alignment from MultiLineCellRenderer. Non-String values are rendered
	     * by the default renderer alone.
	     */
	    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	      
	    	JLabel tempComponent = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	      
	        if (value instanceof String) {
	        	if (column == 0) {
	        		Row data = treeTableModel.getRowAt(row);
	        		if (data instanceof ServerTreeTableRow) {
	        			tempComponent.setIcon(IconNames.getIconNames().authGroupTreeNode);
	        		} else if (data instanceof ServerClusterTreeTableRow) {
	        			tempComponent.setIcon(IconNames.getIconNames().serverClusterTreeNode);
	        		}
	        	}
	        	else {
	        		MultiLineCellRenderer.setAlignment(table, row, tempComponent);
	        	}
	        	// Opaque is set so the selected or unselected background colours are painted
	        	// behind the icon and text.
	        	tempComponent.setOpaque(true);
		        return tempComponent;
	        }

	         return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	      }    
	  }	
}
