/*
 * Shows, for one system ID, two Swing tables: the storage systems with their Fibre Channel target
 * ports, port status and active path counts, and the Fibre Channel initiators grouped by server.
 * setAllValuesInThisPanel rebuilds both tables from HydraDataModel. It remembers the selections
 * and clears both tables, then adds a row for each Client_Auth that has nexus. Next it walks the
 * system's device list, adding storage rows and collecting the initiators seen on up transports
 * that match no server; these are appended after the named servers. The cell renderers work out
 * host names, path counts or a log-in link from the stored row objects each time a cell is
 * painted. A click on a non-name storage cell triggers a log-in check and a full rebuild.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.TransportNexus;
import com.selrenor.scc.dbd.TransportServer;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.MultiLineCellRenderer;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_display.MGFibreChannelMenu;
import com.selrenor.scc.scc_display.NSMFibreChannelMenu;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The panel superclass is built from the id string, system id and serial number of the given base;
 * the tables stay empty until setAllValuesInThisPanel runs.
 */
public class SystemIdFibreChannelPanel extends uniqueId_panel implements updatePanel_interface {
	private static final long serialVersionUID = -8556279154937831791L;
	private LHN_Label_Highlight lblStorageSystems = new LHN_Label_Highlight();
    private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
    /**
     * Headers are read from ApplicationMessages once, when the panel is created; their order must
     * match the MODULE_TABLE_* indexes below and the four-element rows built in
     * setAllValuesInThisPanel.
     */
    private String[] columnNames = { ApplicationMessages.getString("SystemIdFibreChannelPanel.nameColumn"), ApplicationMessages.getString("SystemIdFibreChannelPanel.targetWwpnColumn"), ApplicationMessages.getString("SystemIdFibreChannelPanel.portStatusColumn"), ApplicationMessages.getString("SystemIdFibreChannelPanel.activePathsColumn") };
	private LHN_Table jTableStorageSystems = new LHN_Table(columnNames, true, null);
	private static final int MODULE_TABLE_NAME_COLUMN  = 0;
	private static final int MODULE_TABLE_TARGET_WWPN_COLUMN  = 1;
	private static final int MODULE_TABLE_PORT_STATUS_COLUMN  = 2;
	private static final int MODULE_TABLE_ACTIVE_PATHS_COLUMN  = 3;
    private LHN_Label_Highlight lblFCInitiators = new LHN_Label_Highlight();
    private LHN_ScrollPane jScrollPane2 = new LHN_ScrollPane();
    /**
     * Header order must match the INITIATOR_TABLE_* indexes and the rows built from a server
     * object followed by its WWNN, WWPN and port id lists.
     */
    private String[] columnNames2 = { ApplicationMessages.getString("SystemIdFibreChannelPanel.serverColumn"), ApplicationMessages.getString("SystemIdFibreChannelPanel.InitiatorWwnnColumn"), ApplicationMessages.getString("SystemIdFibreChannelPanel.InitiatorWwpnColumn"), ApplicationMessages.getString("SystemIdFibreChannelPanel.portIdColumn") };
	private LHN_Table jTableFCInitiators = new LHN_Table(columnNames2, true, null);
	private static final int INITIATOR_TABLE_SERVER_COLUMN   = 0;
	private static final int INITIATOR_TABLE_WWNN_COLUMN   = 1;
	private static final int INITIATOR_TABLE_WWPN_COLUMN   = 2;
	private static final int INITIATOR_TABLE_PORT_ID_COLUMN   = 3;

	/**
	 * Underlined HTML text in normal weight, used as link text by the storage renderer. It is also
	 * the single entry of the port lists for devices not logged in or not found, so the target
	 * WWPN and port status columns show it too.
	 */
	private final String strLogInToView = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>", new Object[] {ApplicationMessages.getString("CommonText.LogInToView")});

	/**
	 * Draws the name and active paths columns of the storage table, which both hold the row's
	 * unique_Id_Base; the text is worked out from the data model on every paint and is not stored
	 * in the row.
	 */
	private class StorageSystemsTableRenderer extends DefaultHtmlTableCellRenderer
	{
		private static final long serialVersionUID = -8007056311364660791L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			JLabel cell = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			if (value == null) {
				return cell;
			}
			
			// Starts as the not-applicable text, which remains when the active paths column has a
			// known device but no system data or Global.
			String text = ApplicationMessages.getString("CommonText.notApplicable");
			// Reset to black on every call, since the log-in branches below switch the foreground
			// to the hyperlink colour.
			cell.setForeground(Color.BLACK);
			
			unique_Id_Base store = (unique_Id_Base) value;
			// Null when the serial number has no device in HydraDataModel; both columns have a
			// fallback for that case.
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(store.serialNum);
			
			// Name column: the device host name when the device is known, otherwise a failover
			// manager or storage node label combined with the store address, the MAC-style serial,
			// or the plain serial number.
			if (column == MODULE_TABLE_NAME_COLUMN) {
				if (device != null) {
					text = device.getHostname();
				} else {
					String nodeName = null;
					
					/*
					 * Determine if the item is a failover manager or storage node
					 */
					if (HydraDataModel.getOurDataModel().isFailoverManager(store.serialNum)) {
						nodeName = ApplicationMessages.getString("SystemManagersTableRenderer.failoverManager");
					} else {
						nodeName = ApplicationMessages.getString("SystemManagersTableRenderer.storageNode");
					}

					/*
					 * Format the text based upon whether the serial number is a MAC address or not
					 */
					if (StringUtils.isCharacterCountMatch(store.serialNum, ':', 5)) {
						// Attempt to get the VSA IP
						systemIdDataModel sysIdData = HydraDataModel.getOurDataModel().getSystemIdModel(store.systemID);
						if (sysIdData != null && sysIdData.getGlobal() != null) {
							// The store address replaces the MAC text only when the system's
							// Global has a Store for this serial; every other path in this branch
							// uses the MAC address format.
							Store aStore = sysIdData.getGlobal().getStoreBySn(store.serialNum);
							if (aStore != null) {
								String storeAddress = aStore.getStoreAddress();
								text = ApplicationMessages.getFormattedString("SystemManagersTableRenderer.ipAddressFormat", new Object[] {nodeName, storeAddress});
							} else {
								text = ApplicationMessages.getFormattedString("SystemManagersTableRenderer.macAddressFormat", new Object[] {nodeName, store.serialNum});
							}
						} else {
							text = ApplicationMessages.getFormattedString("SystemManagersTableRenderer.macAddressFormat", new Object[] {nodeName, store.serialNum});
						}
					} else {
						text = ApplicationMessages.getFormattedString("SystemManagersTableRenderer.serialNumberFormat", new Object[] {nodeName, store.serialNum});
					}
				}
				// The icon is chosen by serial number for every name cell, whether or not the
				// device was found.
				cell.setIcon(IconsByModelName.getIconsByModelName().getSmallIcon(store.serialNum));
			} else if (column == MODULE_TABLE_ACTIVE_PATHS_COLUMN) {
				// Active paths column: a number only for a logged-in device with system data; a
				// device that is missing or not logged in gets the log-in text in the table's
				// hyperlink colour.
				if (device != null) {
					systemIdDataModel sysIdData = HydraDataModel.getOurDataModel().getSystemIdModel(store.systemID);
					if (sysIdData != null && sysIdData.getGlobal() != null) {
						if (device.moduleIsLogedIn()) {
							int activePaths = 0;
							TransportServer transportServer = sysIdData.getGlobal().getTransportServer(store.serialNum);
							if (transportServer != null && transportServer.isTransportUp()) {
								// The count stays 0 when there is no transport server or its
								// transport is down, so a logged-in device shows 0 rather than a
								// blank cell.
								activePaths = transportServer.getActivePathCount();
							}
							text = "" + activePaths;
						} else {
							cell.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
							text = strLogInToView;
						}
					}
				} else {
					cell.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
					text = strLogInToView;
				}
			}

			// Text that is empty once HTML formatting is removed and trimmed is set as null, so an
			// HTML wrapper around nothing leaves the cell blank.
			cell.setText((GUI_ErrorDialog.removeHtmlFormatting(text != null ? text :"").trim().length() == 0) ? null : text);
			MultiLineCellRenderer.setAlignment(table, row, cell);

			return cell;
		}
	}

	/**
	 * Draws only the server column of the initiator table, whose cell holds the FCServerInitiators
	 * object itself; the group icon appears only when getServerName yields a non-blank name.
	 */
	private class FCInitiatorTableRenderer extends DefaultHtmlTableCellRenderer
	{
		private static final long serialVersionUID = 5260473817419908574L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			JLabel cell = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			// Cleared before the null check so that null cells and nameless servers show no icon.
			cell.setIcon(null);
			
			if (value == null) {
				return cell;
			}
			
			String text = "";
			
			FCServerInitiators serverInitiators = (FCServerInitiators)value;
			
			if (column == INITIATOR_TABLE_SERVER_COLUMN) {
				if (serverInitiators != null) {
					String name = serverInitiators.getServerName();
					if (name != null && name.trim().length() > 0) {
						cell.setIcon(IconNames.getIconNames().authGroupTreeNode);
					}
					text = name;
				}
			}

			// getServerName returns null when no matching Client_Auth is found; the null becomes
			// an empty string here and then a null cell text.
			text = (text != null) ? text : "";
			cell.setText((GUI_ErrorDialog.removeHtmlFormatting(text).trim().length() == 0) ? null : text);
			MultiLineCellRenderer.setAlignment(table, row, cell);

			return cell;
		}
	}
	
	/**
	 * Gathers the WWNN, WWPN and port id strings of the transport nexus seen for one server, or
	 * for one unmatched initiator, under a unique_Id_Base that yields the server name and the
	 * selection result.
	 */
	class FCServerInitiators
	{
		private unique_Id_Base base;
		private ArrayList<String> initiatorWWNNs = new ArrayList<String>();
		private ArrayList<String> initiatorWWPNs = new ArrayList<String>();
		private ArrayList<String> initiatorPortIds = new ArrayList<String>();
		
		public FCServerInitiators(unique_Id_Base base)
		{
			this.base = base;
		}

		public unique_Id_Base getUniqueIdBase()
		{
			return base;
		}
		
		/**
		 * Each value goes to its own list and is dropped there if already present, so the lists
		 * can differ in length. For example, two nexus that share a WWNN but have different WWPNs
		 * leave one WWNN entry and two WWPN entries.
		 */
		public void addInitiatorNexus(TransportNexus nexus)
		{
			addInitiatorWWNN(nexus.getWWNNFormatted());
			addInitiatorWWPN(nexus.getWWPNFormatted());
			addInitiatorPortId(nexus.getPortIdFormatted());
		}

		public void addInitiatorWWNN(String wwnnFormatted)
		{
			if (!initiatorWWNNs.contains(wwnnFormatted)) {
				initiatorWWNNs.add(wwnnFormatted);
			}
		}

		public void addInitiatorWWPN(String wwpnFormatted)
		{
			if (!initiatorWWPNs.contains(wwpnFormatted)) {
				initiatorWWPNs.add(wwpnFormatted);
			}
		}

		public void addInitiatorPortId(String portIdFormatted)
		{
			if (!initiatorPortIds.contains(portIdFormatted)) {
				initiatorPortIds.add(portIdFormatted);
			}
		}
		
		/**
		 * The lookup runs on every call: first the system data model for base.systemID, then the
		 * Client_Auth whose Id is built from the base's id string. It returns null when the base,
		 * system data, Global or Client_Auth is missing. The renderer and the sort both call it,
		 * so it runs for every paint and every comparison.
		 */
		public String getServerName()
		{
			String name = null;
			systemIdDataModel sysIdData;
			
			if (base != null) {
				sysIdData = HydraDataModel.getOurDataModel().getSystemIdModel(base.systemID);
				if (sysIdData != null && sysIdData.getGlobal() != null) {
					Client_Auth serv = sysIdData.getGlobal().getClientAuth(new Id(base.getIdString()));
					if (serv != null) {
						name = serv.getClient_AuthName().toString();
					}
				}						
			}
			return name;
		}

		/**
		 * Returns the list itself; table rows hold these same list objects as cell values.
		 */
		public ArrayList<String> getInitiatorWWNNs()
		{
			return initiatorWWNNs;
		}

		/**
		 * Replaces the list object; rows already added to a table keep the list they were given.
		 */
		public void setInitiatorWWNNs(ArrayList<String> initiatorWWNNs)
		{
			this.initiatorWWNNs = initiatorWWNNs;
		}

		public ArrayList<String> getInitiatorWWPNs()
		{
			return initiatorWWPNs;
		}

		public void setInitiatorWWPNs(ArrayList<String> initiatorWWPNs)
		{
			this.initiatorWWPNs = initiatorWWPNs;
		}

		public ArrayList<String> getInitiatorPortIds()
		{
			return initiatorPortIds;
		}

		public void setInitiatorPortIds(ArrayList<String> initiatorPortIds)
		{
			this.initiatorPortIds = initiatorPortIds;
		}
	}
	
	/**
	 * Failures in jbInit are reported through SCC.DisplayAndWriteException rather than thrown, so
	 * the panel can be left partly built.
	 */
	public SystemIdFibreChannelPanel(unique_Id_Base ubase)
	{
		super(ubase.getIdString(), ubase.systemID, ubase.serialNum);
		try {
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}
	
	/**
	 * Builds both tables, their renderers and the layout once; row content is added later by
	 * setAllValuesInThisPanel.
	 */
	private void jbInit() throws Exception
	{
		this.setLayout(new GridBagLayout());
		
		/*
		 * First table
		 */
		lblStorageSystems.setText(ApplicationMessages.getString("SystemIdFibreChannelPanel.storageSystemsLabelText"));
		jScrollPane1.getViewport().add(jTableStorageSystems, null);
		jTableStorageSystems.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTableStorageSystems.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		
		jTableStorageSystems.getColumnModel().getColumn(MODULE_TABLE_NAME_COLUMN).setPreferredWidth(200);
		jTableStorageSystems.getColumnModel().getColumn(MODULE_TABLE_TARGET_WWPN_COLUMN).setPreferredWidth(200);
		jTableStorageSystems.getColumnModel().getColumn(MODULE_TABLE_PORT_STATUS_COLUMN).setPreferredWidth(100);
		jTableStorageSystems.getColumnModel().getColumn(MODULE_TABLE_ACTIVE_PATHS_COLUMN).setPreferredWidth(100);
		// Name and active paths share the storage renderer because both cells hold the same
		// unique_Id_Base; the list-valued port columns use MultiLineCellRenderer.
		jTableStorageSystems.getColumnModel().getColumn(MODULE_TABLE_NAME_COLUMN).setCellRenderer(new StorageSystemsTableRenderer());
		jTableStorageSystems.getColumnModel().getColumn(MODULE_TABLE_TARGET_WWPN_COLUMN).setCellRenderer(new MultiLineCellRenderer());
		jTableStorageSystems.getColumnModel().getColumn(MODULE_TABLE_PORT_STATUS_COLUMN).setCellRenderer(new MultiLineCellRenderer());
		jTableStorageSystems.getColumnModel().getColumn(MODULE_TABLE_ACTIVE_PATHS_COLUMN).setCellRenderer(new StorageSystemsTableRenderer());
		
		NSMFibreChannelMenu storageSystemPopupMenu = new NSMFibreChannelMenu(this);
		jTableStorageSystems.setBaseMenu(storageSystemPopupMenu);

		// Every click, even one that leaves the selection unchanged, runs the log-in check and may
		// rebuild both tables.
		jTableStorageSystems.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				checkLoggedInForModules();
			}
		});

		/*
		 * Second table
		 */
		lblFCInitiators.setText(ApplicationMessages.getString("SystemIdFibreChannelPanel.fibreChannelInitiatorsLabelText"));

		jScrollPane2.getViewport().add(jTableFCInitiators, null);
		jTableFCInitiators.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTableFCInitiators.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		
		jTableFCInitiators.getColumnModel().getColumn(INITIATOR_TABLE_SERVER_COLUMN).setPreferredWidth(200);
		jTableFCInitiators.getColumnModel().getColumn(INITIATOR_TABLE_WWNN_COLUMN).setPreferredWidth(200);
		jTableFCInitiators.getColumnModel().getColumn(INITIATOR_TABLE_WWPN_COLUMN).setPreferredWidth(200);
		jTableFCInitiators.getColumnModel().getColumn(INITIATOR_TABLE_PORT_ID_COLUMN).setPreferredWidth(100);
		jTableFCInitiators.getColumnModel().getColumn(INITIATOR_TABLE_SERVER_COLUMN).setCellRenderer(new FCInitiatorTableRenderer());
		jTableFCInitiators.getColumnModel().getColumn(INITIATOR_TABLE_WWNN_COLUMN).setCellRenderer(new MultiLineCellRenderer());
		jTableFCInitiators.getColumnModel().getColumn(INITIATOR_TABLE_WWPN_COLUMN).setCellRenderer(new MultiLineCellRenderer());
		jTableFCInitiators.getColumnModel().getColumn(INITIATOR_TABLE_PORT_ID_COLUMN).setCellRenderer(new MultiLineCellRenderer());

		MGFibreChannelMenu fcInitiatorPopupMenu = new MGFibreChannelMenu(this);
		jTableFCInitiators.setBaseMenu(fcInitiatorPopupMenu);

		/*
		 * Add all the components
		 */
		this.add(lblStorageSystems,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 3, 0, 5), 0, 0));
		// Label at row 0, storage table over rows 1 to 3, label at row 4, initiator table over
		// rows 5 to 7. Both scroll panes have weight 1.0, so they split the extra space evenly,
		// while the labels keep weight 0.
		this.add(jScrollPane1, 		  new GridBagConstraints(0, 1, 4, 3, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(1, 3, 3, 2), 0, 0));
		this.add(lblFCInitiators,     new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 3, 0, 5), 0, 0));
		this.add(jScrollPane2, 		  new GridBagConstraints(0, 5, 4, 3, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(1, 3, 0, 2), 0, 0));

		// The menu bar goes in row 11, below all other components; rows 8 to 10 hold nothing, so
		// GridBagLayout gives them no height.
		doMenu(ubase, this, 0, 11, 2);
	}

	/**
	 * Adds a menu bar holding one MGFibreChannelMenu at the given grid cell; a vertical weight of
	 * 0 keeps it at its preferred height, anchored bottom-left.
	 */
	private void doMenu(unique_Id_Base ubase, JPanel pan, int gridx, int gridy, int gridw)
	{
        JMenuBar jMenuBar = new JMenuBarFontIncrease();
        JMenu jMenuAlarm = new MGFibreChannelMenu(this);
        jMenuBar.add(jMenuAlarm);
        pan.add(jMenuBar, new GridBagConstraints(gridx, gridy, gridw, 1, 1.0, 0.0,
                                                 GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 3, 2, 5), 0, 0));
	}

	/**
	 * Returns the unique_Id_Base held in the name column of the selected row, or null with no
	 * selection; single selection mode allows at most one row.
	 */
	public unique_Id_Base getSelectedStorageSystem()
	{
		if (jTableStorageSystems.getSelectedRowCount() > 0) {
			return (unique_Id_Base) jTableStorageSystems.getValueAt(jTableStorageSystems.getSelectedRow(), MODULE_TABLE_NAME_COLUMN);
		}
		return null;
	}

	/**
	 * For a row built from an unmatched nexus, the returned base's id is that nexus's formatted
	 * WWPN, not a Client_Auth id.
	 */
	public unique_Id_Base getSelectedInitiator()
	{
		if (jTableFCInitiators.getSelectedRowCount() > 0) {
			FCServerInitiators data = (FCServerInitiators) jTableFCInitiators.getValueAt(jTableFCInitiators.getSelectedRow(), INITIATOR_TABLE_SERVER_COLUMN);
			return data.getUniqueIdBase(); 
		}
		return null;
	}
	
	/**
	 * Orders servers by upper-cased name; null or blank names sort first and count as equal to
	 * each other. Names null, "beta" and "Alpha" come out as null, "Alpha", "beta".
	 */
	private static final Comparator<FCServerInitiators> FC_SERVER_INITIATOR_COMPARATOR = 
		new Comparator<FCServerInitiators>() {	
			public int compare(FCServerInitiators o1, FCServerInitiators o2)
			{
				String n1 = o1.getServerName();
				String n2 = o2.getServerName();
				
				if ((n1 == null || n1.trim().length() == 0) && (n2 == null || n2.trim().length() == 0)) {
					return 0;
				} else if (n1 == null || n1.trim().length() == 0) {
					return -1;
				} else if (n2 == null || n2.trim().length() == 0) {
					return 1;
				}
			    
				return n1.toUpperCase().compareTo(n2.toUpperCase());
			}
	};

	/**
	 * Orders initiators by the first entry of their WWNN list, upper-cased; an empty list or a
	 * blank first entry sorts first. First entries "b1" and "A2" order as "A2", "b1".
	 */
	private static final Comparator<FCServerInitiators> FC_INITIATOR_COMPARATOR =
		new Comparator<FCServerInitiators>() {	
			public int compare(FCServerInitiators o1, FCServerInitiators o2)
			{
				String n1 = "";
				if (o1 != null && o1.getInitiatorWWNNs() != null && o1.getInitiatorWWNNs().size() > 0) {
					n1 = o1.getInitiatorWWNNs().get(0);
				}
				String n2 = "";
				if (o2 != null && o2.getInitiatorWWNNs() != null && o2.getInitiatorWWNNs().size() > 0) {
					n2 = o2.getInitiatorWWNNs().get(0);
				}
				
				if ((n1 == null || n1.trim().length() == 0) && (n2 == null || n2.trim().length() == 0)) {
					return 0;
				} else if (n1 == null || n1.trim().length() == 0) {
					return -1;
				} else if (n2 == null || n2.trim().length() == 0) {
					return 1;
				}
			    
				return n1.toUpperCase().compareTo(n2.toUpperCase());
			}
	};

	/**
	 * Rebuilds both tables from the system data for ubase's id string; when that data or its
	 * Global is missing, nothing is cleared and the tables keep their old rows.
	 */
	public void setAllValuesInThisPanel()
	{
		unique_Id_Base tmpBase;

		systemIdDataModel sysIdData = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
		if (sysIdData != null) {
			Global global = sysIdData.getGlobal();
			if (global != null) {
				/*
				 * Remember selection for storage systems table
				 */
				RememberListSelection rlsx = new RememberListSelection(jTableStorageSystems);
				((DefaultTableModel) jTableStorageSystems.getModel()).setRowCount(0);

				/*
				 * Remember selection for initiators table
				 */
				RememberListSelection rlso = new RememberListSelection(jTableFCInitiators, false);
				((DefaultTableModel) jTableFCInitiators.getModel()).setRowCount(0);

				/*
				 * Create FC server initiators based upon Client_Auth objects
				 */
				Client_Auth authObj = null;
				// Both tables were emptied above, after their selections were captured, so no rows
				// from an earlier call remain; the selections are restored at the end.
				ArrayList<FCServerInitiators> initiatorList = new ArrayList<FCServerInitiators>();
				Client_Auth[] clientAuth = global.getClientAuth();
				
				// One candidate for each Client_Auth, identified by its Id; it becomes a row only
				// if getNexus returns at least one nexus.
				for (int cntr = 0; cntr < clientAuth.length; cntr++) {
					authObj = clientAuth[cntr];

					/*
					 * Get the nexus for the Client_Auth object
					 */
					tmpBase = new unique_Id_Base();
					tmpBase.systemID = ubase.getIdString();
					tmpBase.setId(authObj.getId().getIdAsString());
					FCServerInitiators serverInitiator = new FCServerInitiators(tmpBase);
										
					ArrayList<TransportNexus> nexusList = authObj.getNexus(sysIdData);
					if (nexusList.size() > 0) {
						for (TransportNexus nexusObj : nexusList) {
							serverInitiator.addInitiatorNexus(nexusObj);
						}
						initiatorList.add(serverInitiator);
					}
				}
				
				// Named servers are sorted and added first; unmatched initiators are appended only
				// after the storage loop has collected them.
				Collections.sort(initiatorList, FC_SERVER_INITIATOR_COMPARATOR);
				
				Object[] listVal;
				for (FCServerInitiators serverInitiator : initiatorList) {
					listVal = new Object[] { serverInitiator, 
											 serverInitiator.getInitiatorWWNNs(), 
											 serverInitiator.getInitiatorWWPNs(), 
											 serverInitiator.getInitiatorPortIds() };
					((DefaultTableModel) jTableFCInitiators.getModel()).addRow(listVal);
				}
				
				/*
				 * Build list of transport nexus for general FC initiator list
				 * Transport object will have server name assigned if it's found in the initiator
				 * list. If server name is not assigned then it's an "unknown" initiator.
				 */
				HashMap<String, FCServerInitiators> unknownInitiatorMap = new HashMap<String, FCServerInitiators>();
				
				/*
				 * Fill in the storage systems table
				 */
				ArrayList<String> mgmtList = HydraDataModel.getOurDataModel().getDeviceListForSystemId(ubase.getIdString());
				String serialNum = "";
				CNUSDevice device = null;
				ArrayList<String> portWwpns = null;
				ArrayList<String> portStatus = null;
				
				// Each serial in the system's device list gives at most one storage row. A
				// logged-in, FC-capable device gets its port data, and a device not logged in or
				// missing from the data model gets the log-in text. A logged-in device that is not
				// FC capable gets no row.
				for (int i = 0; i < mgmtList.size(); i++) {
					serialNum = mgmtList.get(i);
					device = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNum);
					if (device != null) {
						if (device.moduleIsLogedIn() && device.isFibreChannelCapable()) {
							tmpBase = new unique_Id_Base("", ubase.getIdString(), serialNum);
							portWwpns = new ArrayList<String>();
							portStatus = new ArrayList<String>();

							String deviceSerialNumber = device.getSerialNumber();
							TransportServer transportServer = sysIdData.getGlobal().getTransportServer(deviceSerialNumber);
							// With no transport server, or a transport that is down, the port
							// lists stay empty and no nexus is collected for this device.
							if (transportServer != null && transportServer.isTransportUp()) {
								portWwpns = transportServer.getFCPortWWNs();
								portStatus = transportServer.getFCPortStatus();
								
								/*
								 * Get the transport nexus for unknown nexus list
								 */
								Map<String, TransportNexus> nexusMap = transportServer.getUniqueNexus();
								TransportNexus nexusItem = null;
								for (String nexusKey : nexusMap.keySet()) {
									nexusItem = nexusMap.get(nexusKey);
									// setServer is given the Global before getServer is read, so
									// the name checked below comes after that call.
									nexusItem.setServer(sysIdData.getGlobal());
									String serverName = nexusItem.getServer();
									// An empty name marks a nexus matched to no server. It is kept
									// under its nexus key, so the same key seen on several storage
									// systems yields one entry, taken from the first device that
									// reports it.
									if ((serverName == null || serverName.equals(""))) {
										/*
										 * Add unknown client nexus
										 */
										unique_Id_Base clientBase = new unique_Id_Base();
										clientBase.systemID = ubase.getIdString();
										clientBase.setId(nexusItem.getWWPNFormatted());	
										FCServerInitiators unknownServer = unknownInitiatorMap.get(nexusKey);
										if (unknownServer == null) {
											unknownServer = new FCServerInitiators(clientBase);
											unknownServer.addInitiatorNexus(nexusItem);
											unknownInitiatorMap.put(nexusKey, unknownServer);
										}
									}
								}
							}
							// The same base goes into the name and active paths columns; the
							// renderer derives the host name and the path count from it when
							// painting.
							listVal = new Object[] { tmpBase, portWwpns, portStatus, tmpBase };
							((DefaultTableModel) jTableStorageSystems.getModel()).addRow(listVal);			
						} else if (device.moduleIsLogedIn() == false) {
							tmpBase = new unique_Id_Base("", ubase.getIdString(), serialNum);
							portWwpns = new ArrayList<String>();
							portStatus = new ArrayList<String>();
							portWwpns.add(strLogInToView);
							portStatus.add(strLogInToView);
							listVal = new Object[] { tmpBase, portWwpns, portStatus, tmpBase };
							((DefaultTableModel) jTableStorageSystems.getModel()).addRow(listVal);						
						}
					} else {
						// A serial with no device in the data model gets the same log-in row as a
						// device that is not logged in.
						tmpBase = new unique_Id_Base("", ubase.getIdString(), serialNum);
						portWwpns = new ArrayList<String>();
						portStatus = new ArrayList<String>();
						portWwpns.add(strLogInToView);
						portStatus.add(strLogInToView);
						listVal = new Object[] { tmpBase, portWwpns, portStatus, tmpBase };
						((DefaultTableModel) jTableStorageSystems.getModel()).addRow(listVal);											
					}
				}
								
				/*
				 * Add unknown nexus to table 
				 */
				ArrayList<FCServerInitiators> unknownInitiatorList = new ArrayList<FCServerInitiators>();
				for (String key : unknownInitiatorMap.keySet()) {
					unknownInitiatorList.add(unknownInitiatorMap.get(key));
				}
				// Unmatched initiators have no server name to sort on, so they are ordered by
				// first WWNN and placed after the named servers.
				Collections.sort(unknownInitiatorList, FC_INITIATOR_COMPARATOR);
				
				for (FCServerInitiators serverInitiator : unknownInitiatorList) {
					listVal = new Object[] { serverInitiator, 
											 serverInitiator.getInitiatorWWNNs(), 
											 serverInitiator.getInitiatorWWPNs(), 
											 serverInitiator.getInitiatorPortIds() };
					((DefaultTableModel) jTableFCInitiators.getModel()).addRow(listVal);
				}
				
				// Row heights are set only after all rows exist, because list cells can span
				// several lines.
				MultiLineCellRenderer.setAllRowHeights(jTableStorageSystems);
				MultiLineCellRenderer.setAllRowHeights(jTableFCInitiators);
				// Selections are restored only after both tables are full and their row heights
				// are set.
				rlsx.reselectRows(jTableStorageSystems);
				rlso.reselectRows(jTableFCInitiators);
			}
		}
	}
	
	/**
	 * Collects alarm status items: one management group item, one link item for each serial in the
	 * device list, and one server item for each Client_Auth in the Global. The server items are
	 * skipped when the system data or Global is missing.
	 */
	private ArrayList<ItemStatus> getMgFcAlarmStatus()
	{
		ArrayList<ItemStatus> itemKeyList = new ArrayList<ItemStatus>();
		
		/*
		 * Add SystemID level
		 */
		ItemStatus st = ItemStatus.getItemStatus(new AlarmDataModel.FibreChannelManagementGroupAlarmItem(ubase.getIdString()), ubase.getIdString());
		itemKeyList.add(st);

		/*
		 * Add module level items
		 */
		ArrayList<String> mgmtList = HydraDataModel.getOurDataModel().getDeviceListForSystemId(ubase.getIdString());
		String serialNum = "";
		for (int i = 0; i < mgmtList.size(); i++) {
			serialNum = mgmtList.get(i);
			
			st = ItemStatus.getItemStatus(new AlarmDataModel.FibreChannelLinkAlarmItem(serialNum), ubase.getIdString());
			itemKeyList.add(st);
		}
		
		/*
		 * Add server level items
		 */
		systemIdDataModel sysIdData = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		// Server items look up the system by ubase.systemID, while the items above use
		// ubase.getIdString().
		if (sysIdData != null && sysIdData.getGlobal() != null) {
			Client_Auth authObj = null;
			Client_Auth[] clientAuth = sysIdData.getGlobal().getClientAuth();
			for (int cntr = 0; cntr < clientAuth.length; cntr++) {
				authObj = clientAuth[cntr];

				st = ItemStatus.getItemStatus(new AlarmDataModel.FibreChannelServerAlarmItem(authObj.getId(), ubase.getIdString()), ubase.getIdString());
				itemKeyList.add(st);
			}
		}
		return itemKeyList;
	}

	/**
	 * Clicks with no selected row, or with the name column selected, return without doing
	 * anything.
	 */
	private void checkLoggedInForModules()
	{
		if (jTableStorageSystems.getSelectedRows().length == 0) {
			return;
		}
		
		if (jTableStorageSystems.getSelectedColumn() == MODULE_TABLE_NAME_COLUMN) {
			return;
		}
		
		int selectedRow = jTableStorageSystems.getSelectedRow();
		unique_Id_Base ubase = ((unique_Id_Base) ((DefaultTableModel)jTableStorageSystems.getModel()).getValueAt(selectedRow, MODULE_TABLE_NAME_COLUMN));
		String selectedModuleSerialNum = ubase.serialNum;
		// ensureLoggedIn receives the selected row's serial and this panel; the device is then
		// looked up again so that its storage panel can be asked for its RAID type before the
		// rebuild.
		dataBaseActions.getdataBaseActions().ensureLoggedIn(selectedModuleSerialNum, this);
		
		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(selectedModuleSerialNum);
		if (device != null) {
			device.getHDR_StoragePanel(this).getRaidType();
		}
		
		/*
		 * Need to redraw the screen based upon knowing the logged in status
		 */
		setAllValuesInThisPanel();
	}
}
