/*
 * Shows a read-only table of one system's client authorization groups, one row per Client_Auth,
 * with nine columns that share the group's identity object and four fibre channel columns built
 * from the group's transport nexus list. The constructor runs jbInit, which installs the model,
 * nested header groups, renderers, menu bar and a first-click listener. setAllValuesInThisPanel
 * rebuilds every row from the system's data model and restores the prior selection. doDoubleAction
 * opens the edit action for the single selected row. The popup menu agpm is shared by the menu bar
 * and the table, and it receives the system ID whenever setUniqueID is called.
 */
package com.selrenor.scc.scc_details;

import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.TableColumnGroup;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.TransportNexus;
import com.selrenor.scc.dbd.TransportServer;
import com.selrenor.scc.dbd.WorldWideName;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_JIDE;
import com.selrenor.scc.nsmConfigGUI.MultiLineCellRenderer;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_display.AuthGroupPopupMenu;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

public class AuthGroupTable_Panel extends uniqueId_panel implements updatePanel_interface, LHN_Table_DoubleClickInterface
{
	private static final long serialVersionUID = -6308760907812340207L;

	private GridBagLayout gridBagLayout1		= new GridBagLayout();
	private LHN_ScrollPane jScrollPane1			= new LHN_ScrollPane();

	private JLabel _tableLabel					= new JLabel();

	/**
	 * Nine header texts that match the first nine entries of columnNamesFC; the table and model in
	 * this panel are built from columnNamesFC instead.
	 */
	public static final String [] columnNames = {			ApplicationMessages.getString("systemIdClients_panel.nameColumn"),					//$NON-NLS-1$
															ApplicationMessages.getString("MasterMenuBar.serverClustersMenuText"),				//$NON-NLS-1$
															ApplicationMessages.getString("systemIdClients_panel.descriptionColumn"),			//$NON-NLS-1$
															ApplicationMessages.getString("systemIdClients_panel.controllingServerIpAddressColumn"), //$NON-NLS-1$
															ApplicationMessages.getString("systemIdClients_panel.iSCSIModeColumn"),				//$NON-NLS-1$
															Client_Auth.INITIATOR_NAME,
															ApplicationMessages.getString("systemIdClients_panel.chapNameColumn"),				//$NON-NLS-1$
															ApplicationMessages.getString("systemIdClients_panel.loadBalancingColumn"),			//$NON-NLS-1$
															ApplicationMessages.getString("systemIdClients_panel.siteColumn"),					//$NON-NLS-1$
															};
	
	/**
	 * Thirteen header texts; indices 9 to 12 are the fibre channel columns. jbInit groups columns
	 * by these fixed indices, so changing the array also means changing the groups and
	 * NON_FC_COLUMNS.
	 */
	public static final String [] columnNamesFC = {			ApplicationMessages.getString("systemIdClients_panel.nameColumn"),					//$NON-NLS-1$
															ApplicationMessages.getString("MasterMenuBar.serverClustersMenuText"),				//$NON-NLS-1$
															ApplicationMessages.getString("systemIdClients_panel.descriptionColumn"),			//$NON-NLS-1$
															ApplicationMessages.getString("systemIdClients_panel.controllingServerIpAddressColumn"), //$NON-NLS-1$
															ApplicationMessages.getString("systemIdClients_panel.iSCSIModeColumn"),				//$NON-NLS-1$
															Client_Auth.INITIATOR_NAME,
															ApplicationMessages.getString("systemIdClients_panel.chapNameColumn"),				//$NON-NLS-1$
															ApplicationMessages.getString("systemIdClients_panel.loadBalancingColumn"),			//$NON-NLS-1$
															ApplicationMessages.getString("systemIdClients_panel.siteColumn"),					//$NON-NLS-1$
															ApplicationMessages.getString("AuthGroupTable_Panel.WWNNColumn"),					//$NON-NLS-1$
															ApplicationMessages.getString("AuthGroupTable_Panel.WWPNColumn"),					//$NON-NLS-1$
															ApplicationMessages.getString("AuthGroupTable_Panel.portIdColumn"),					//$NON-NLS-1$
															ApplicationMessages.getString("AuthGroupTable_Panel.statusColumn")};					//$NON-NLS-1$
	
	/**
	 * Number of leading columns that hold the row's unique_Id_Base; columns from this index onward
	 * hold lists and get MultiLineCellRenderer.
	 */
	private static final int NON_FC_COLUMNS = 9;
	
	/**
	 * Starts with zero rows and thirteen columns; rows are only added by setAllValuesInThisPanel.
	 */
	HeaderTableModel dm = new HeaderTableModel (columnNamesFC, 0);
	/**
	 * Given this panel, which implements LHN_Table_DoubleClickInterface; jbInit later replaces its
	 * model with dm.
	 */
	private LHN_Table_JIDE jTable1				= new LHN_Table_JIDE (columnNamesFC, true, this);
	
	/**
	 * Bound to jTable1 and used in two places: the menu bar built by doMenu and the table's base
	 * menu.
	 */
	private AuthGroupPopupMenu agpm = new AuthGroupPopupMenu(ApplicationMessages.getString("ServerClustersTableMenu.menuBarTitle"), jTable1);	//$NON-NLS-1$


	/**
	 * Construct the panel
	 */
	public AuthGroupTable_Panel(unique_Id_Base ubase)
	{
		// Copies id, system ID and serial number from the given base; the system ID is later used
		// to find this system's data model.
		super(ubase.getIdString(), ubase.systemID, ubase.serialNum);
		try {
			// Any failure while building the layout is reported through
			// SCC.DisplayAndWriteException, not thrown, so the panel can end up only partly built.
			jbInit();
		}
		catch (Exception e) {SCC.DisplayAndWriteException(e);	}
	}
	
	
	public void clearTableSelection()
	{
		jTable1.clearSelection();
	}

	/**
	 * Component initialization
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception
	{
		this.setLayout(gridBagLayout1);

		_tableLabel.setText(ApplicationMessages.getString("systemIdClients_panel.tableLabelText")); //$NON-NLS-1$
		_tableLabel.setIcon(IconNames.getIconNames().manGroupAuthGroupTreeNode);

		// The model must be set before reading the column model, because the thirteen column
		// indices used below come from dm.
		jTable1.setModel(dm);
		jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jTable1.setFillsGrids(false);
		jTable1.setNestedTableHeader(true);
		TableColumnModel cm = jTable1.getColumnModel();
		TableColumnGroup group;
		// Header groups: columns 0 to 3 unlabeled, 4 to 7 under iSCSI, 8 unlabeled, 9 to 12 under
		// Fibre Channel.
		group = new TableColumnGroup("");		
		group.add(cm.getColumn(0));
		group.add(cm.getColumn(1));
		group.add(cm.getColumn(2));
		group.add(cm.getColumn(3));
		TableColumnGroup group_iSCSI = new TableColumnGroup(ApplicationMessages.getString("Client_Auth.iSCSI"));		
		group_iSCSI.add(cm.getColumn(4));
		group_iSCSI.add(cm.getColumn(5));
		group_iSCSI.add(cm.getColumn(6));
		group_iSCSI.add(cm.getColumn(7));
		TableColumnGroup group2 = new TableColumnGroup("");		
		group2.add(cm.getColumn(8));
		TableColumnGroup  group_FCgroup = new TableColumnGroup(ApplicationMessages.getString("AuthGroupDetails_Panel.FibreChannel"));		
		group_FCgroup.add(cm.getColumn(9));
		group_FCgroup.add(cm.getColumn(10));
		group_FCgroup.add(cm.getColumn(11));
		group_FCgroup.add(cm.getColumn(12));		
		final NestedTableHeader header;
		// see if it is the NestedTableHeader or not
		if(jTable1.getTableHeader()instanceof NestedTableHeader)
		{
			  // Groups are added only when the header really is a NestedTableHeader; otherwise the
			  // table keeps a flat header.
			  header = (NestedTableHeader)jTable1.getTableHeader();
			  header.addColumnGroup(group);
			  header.addColumnGroup(group_iSCSI);
			  header.addColumnGroup(group2);
			  header.addColumnGroup(group_FCgroup);
		}
		
		// Grid rows: label in row 0, scroll pane in row 1 taking all spare space, and the menu bar
		// in row 2 added by doMenu.
		this.add(_tableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 3, 5, 5), 0, 0));

		this.add(jScrollPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 5,
						2), 0, 0));
		
		jScrollPane1.getViewport().add(jTable1, null);
		
		//Server cluster renderer for the non-FC columns, multi-line renderer for the FC columns.
		for(int ii=0; ii<NON_FC_COLUMNS; ii++)
			jTable1.getColumnModel().getColumn(ii).setCellRenderer(new ServerClusterTableRenderer());
		// Runs to getColumnCount, so every column from index 9 up, currently four, gets the
		// multi-line renderer.
		for(int ii=NON_FC_COLUMNS; ii<jTable1.getColumnCount(); ii++)
			jTable1.getColumnModel().getColumn(ii).setCellRenderer(new MultiLineCellRenderer());
		
		doMenu(this, 0, 2, 2);
		
		jTable1.addMouseListener(	new MouseAdapter()
								{
									// The flag belongs to this one listener and is never reset, so
									// only the very first click selects by code; later clicks use
									// the table's normal selection handling.
									private boolean _bAlreadySelected;
									@Override
									public void mouseClicked(MouseEvent me)
									{
										// select the clicked row on the first click only
										if (!_bAlreadySelected)
										{
											// A click below the last row gives -1 here, and the
											// flag is still set afterwards.
											int tmpRow = jTable1.rowAtPoint(me.getPoint());
											jTable1.getSelectionModel().setSelectionInterval(tmpRow, tmpRow);													
											_bAlreadySelected = true;
										}
									}
								});
		
		jTable1.setBaseMenu(agpm);
	}
	
	/**
	 * @return the jTable1
	 */
	public JTable GetAuthgroupTable()
	{
		return jTable1;
	}

	/**
	 * Wraps agpm in a menu bar and adds it to the panel at column x, row y, spanning width cells;
	 * it stretches horizontally but not vertically.
	 */
	private void doMenu(JPanel p, int x, int y, int width)
	{
		JMenuBar menu_bar = new JMenuBarFontIncrease();

		menu_bar.add(agpm);
		p.add(menu_bar, new GridBagConstraints(x, y, width, 1, 1.0, 0.0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 3, 2, 5), 0, 0));
	}

	@Override
	public void setUniqueID(String uniqueID, String systemID, String serialNum)
	{
		super.setUniqueID(uniqueID, systemID, serialNum);
		// Keeps the popup menu's system ID in step with the panel's ID.
		agpm.setSystemId(systemID, null);
	}

	@Override
	public void doDoubleAction()
	{
		doEditAuthGroupAction();
	}

	@Override
	public void setAllValuesInThisPanel()
	{
		// Selection is captured before the rows are cleared and restored at the end, once the
		// rebuilt rows exist.
		RememberListSelection list_selections = new RememberListSelection(jTable1);
		((DefaultTableModel)jTable1.getModel()).setRowCount(0);
		
		systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		// With no data model or no global data, the table stays empty and the label reports 0
		// rows.
		if(sidm != null && sidm.getGlobal()!=null)
		{
			// When canDo61Stuff is false, the headers of columns 2, 5 and 6 are replaced with the
			// volumes, initiator name and initiator secret texts.
			if(!sidm.getGlobal().canDo61Stuff())
			{
				jTable1.getColumnModel().getColumn(2).setHeaderValue(ApplicationMessages.getString("systemIdClients_panel.volumesColumn")); //$NON-NLS-1$
				jTable1.getColumnModel().getColumn(5).setHeaderValue(ApplicationMessages.getString("systemIdClients_panel.intiatorNameColumn")); //$NON-NLS-1$
				jTable1.getColumnModel().getColumn(6).setHeaderValue(ApplicationMessages.getString("systemIdClients_panel.intiatorSecretColumn")); //$NON-NLS-1$
			}
			Client_Auth[] client_authArray = sidm.getGlobal().getClientAuth();
			for (int i = 0; i < client_authArray.length; i++)
			{
				// A new base per row, carrying the group's ID and this panel's system ID;
				// doEditAuthGroupAction reads both back from column 0.
				unique_Id_Base ubase1 = new unique_Id_Base();
				ubase1.setId(client_authArray[i].getId().getIdAsString());
				ubase1.systemID = ubase.systemID;
				
				// The four lists are filled in step, one entry per nexus, so index k in each list
				// describes the same nexus. For example, a group with two nexuses gets four lists
				// of length 2.
				ArrayList<Object> wwnn_list = new ArrayList<Object>();
				ArrayList<Object> wwpn_list = new ArrayList<Object>();
				ArrayList<Object> pid_list = new ArrayList<Object>();
				ArrayList<Object> status_list = new ArrayList<Object>();

				for (TransportNexus nexus : client_authArray[i].getNexus(sidm))
				{
					wwnn_list.add(WorldWideName.parseWWN(nexus.getInitiatorName()));
					wwpn_list.add(WorldWideName.parseWWN(nexus.getInitiatorPortName()));
					pid_list.add(TransportServer.parsePortId(nexus.getInitiatorPortIdent()));
					status_list.add(nexus.getStatusString());
				}
				
				
				// The same base object fills all nine non-FC cells, followed by the four lists,
				// giving the thirteen values the model expects.
				Object[] row = new Object[]{ubase1, ubase1, ubase1, ubase1, ubase1, ubase1, ubase1, ubase1, ubase1,
											wwnn_list, wwpn_list, pid_list, status_list};
				
				((DefaultTableModel)jTable1.getModel()).addRow(row);
			}
		}

		// Row heights are recalculated only after all rows exist, so that rows with several nexus
		// entries are tall enough.
		MultiLineCellRenderer.setAllRowHeights(jTable1);
		list_selections.reselectRows(jTable1);
		// The label shows the number of rows after the rebuild, which is the number of Client_Auth
		// entries.
		_tableLabel.setText(ApplicationMessages.getFormattedString("systemIdClients_panel.tableLabelWithNumberText", new Object[]{Integer.valueOf(jTable1.getRowCount())})); //$NON-NLS-1$
	}

	private void doEditAuthGroupAction()
	{
		int[] indexes = jTable1.getSelectedRows();
		// Exactly one selected row is required; zero or several rows shows a warning and does
		// nothing else.
		if (indexes == null || indexes.length != 1)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("systemIdClients_panel.selectOneError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
			return;
		}
		// The cast relies on column 0 holding the unique_Id_Base placed there by
		// setAllValuesInThisPanel.
		unique_Id_Base ubase1 = (unique_Id_Base) jTable1.getValueAt(indexes[0],0);
		dataBaseActions.getdataBaseActions().editClient(ubase1.systemID, new Id(ubase1.getIdString()), this);
	}

	/**
	 * Table model whose only change to DefaultTableModel is that no cell can be edited.
	 */
	class HeaderTableModel extends DefaultTableModel
	{
		private static final long serialVersionUID = -8492876774535038403L;

		public HeaderTableModel(Object[] columnNames, int rowCount)
		{
			super(columnNames, rowCount);
		}
		
		@Override
		public boolean isCellEditable(int row, int column)
		{
			// Every cell is read-only; changes go through editClient instead.
			return false;
		}
	}
	
}
