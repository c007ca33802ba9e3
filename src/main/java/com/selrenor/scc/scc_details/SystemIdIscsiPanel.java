package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.FibreChannelConnection;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.TransportServer;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.MultiLineCellRenderer;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_display.MGiSCSIMenu;
import com.selrenor.scc.scc_display.NSMiSCSIMenu;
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

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class SystemIdIscsiPanel extends uniqueId_panel implements updatePanel_interface
{
	private static final long serialVersionUID = -8556279154937831791L;
	private LHN_Label_Highlight lblStorageSystems = new LHN_Label_Highlight();
	private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
	private String columnNames[] = new String[] {
		ApplicationMessages.getString("SystemIdFibreChannelPanel.nameColumn"),
		ApplicationMessages.getString("DeviceIPList_Panel.ipAddressColumn"),
		ApplicationMessages.getString("SystemIdFibreChannelPanel.portStatusColumn"),
		ApplicationMessages.getString("SystemIdFibreChannelPanel.activePathsColumn") };
	private LHN_Table jTableStorageSystems = new LHN_Table(columnNames, true, null);
	private static final int MODULE_TABLE_NAME_COLUMN = 0;
	private static final int MODULE_TABLE_IP_ADDRESS_COLUMN = 1;
	private static final int MODULE_TABLE_PORT_STATUS_COLUMN = 2;
	private static final int MODULE_TABLE_ACTIVE_PATHS_COLUMN = 3;
	private LHN_Label_Highlight lbliSCSIInitiators = new LHN_Label_Highlight();
	private LHN_ScrollPane jScrollPane2 = new LHN_ScrollPane();
	private String columnNames2[] = new String[] {
		ApplicationMessages.getString("SystemIdFibreChannelPanel.serverColumn"),
		ApplicationMessages.getString("SystemIdIscsiPanel.InitiatorIQN"),
		ApplicationMessages.getString("SystemIdIscsiPanel.ServerIP"),
		ApplicationMessages.getString("SystemIdIscsiPanel.SessionID") };
	private LHN_Table jTableiSCSIInitiators = new LHN_Table(columnNames2, true, null);
	private static final int INITIATOR_TABLE_SERVER_COLUMN = 0;
	private static final int INITIATOR_TABLE_IQN_COLUMN = 1;
	private static final int INITIATOR_TABLE_SERVER_IP_COLUMN = 2;
	private static final int INITIATOR_TABLE_SESSION_ID_COLUMN = 3;
	/**
	 * This text is used both for unknown modules and for modules not logged in, and the renderer
	 * colours it as a link.
	 */
	private final String strLogInToView = UserLocaleMessageFormat.format(
		// NOTE: "font-weight:normal" is necessary to override link styling on
		// the parent JLabel, i.e., <a href=...>
		"<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>",
		new Object[] { ApplicationMessages.getString("CommonText.LogInToView") });

	/**
	 * 
	 * @param ThisUbase -
	 *            the system ID that this panel needs to know about
	 */
	public SystemIdIscsiPanel(unique_Id_Base ThisUbase) {
		super(ThisUbase.getIdString(), ThisUbase.systemID, ThisUbase.serialNum);

		// A failure while building the layout is shown and logged, and the panel is kept even if
		// only partly built.
		try {
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}

	}

	private void jbInit() throws Exception {
		setLayout(new GridBagLayout());

		lblStorageSystems.setText(ApplicationMessages
			.getString("SystemIdFibreChannelPanel.storageSystemsLabelText"));
		jScrollPane1.getViewport().add(jTableStorageSystems, null);

		// Set up the table
		jTableStorageSystems.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// With all columns auto-resized, the preferred widths below act as starting sizes in the
		// ratio 2:2:1:1 rather than fixed widths.
		jTableStorageSystems.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		TableColumn column = null;

		column = jTableStorageSystems.getColumnModel().getColumn(MODULE_TABLE_NAME_COLUMN);
		column.setPreferredWidth(200);
		column = jTableStorageSystems.getColumnModel().getColumn(MODULE_TABLE_IP_ADDRESS_COLUMN);
		column.setPreferredWidth(200);
		column = jTableStorageSystems.getColumnModel().getColumn(MODULE_TABLE_PORT_STATUS_COLUMN);
		column.setPreferredWidth(100);
		column = jTableStorageSystems.getColumnModel().getColumn(MODULE_TABLE_ACTIVE_PATHS_COLUMN);
		column.setPreferredWidth(100);

		// Set cell renderers.
		jTableStorageSystems.getColumnModel().getColumn(MODULE_TABLE_NAME_COLUMN).setCellRenderer(
			new StorageSystemsTableRenderer());
		jTableStorageSystems.getColumnModel().getColumn(MODULE_TABLE_IP_ADDRESS_COLUMN)
			.setCellRenderer(new MultiLineCellRenderer());
		jTableStorageSystems.getColumnModel().getColumn(MODULE_TABLE_PORT_STATUS_COLUMN)
			.setCellRenderer(new MultiLineCellRenderer());
		jTableStorageSystems.getColumnModel().getColumn(MODULE_TABLE_ACTIVE_PATHS_COLUMN)
			.setCellRenderer(new StorageSystemsTableRenderer());

		NSMiSCSIMenu NSMiSCSIMenu = new NSMiSCSIMenu();

		jTableStorageSystems.setBaseMenu(NSMiSCSIMenu);

		// Add a mouse listener to check the login status of modules
		jTableStorageSystems.addMouseListener(new MouseAdapter() {

			// Every click in the storage table runs the login check, which itself returns early
			// when no row is selected.
			@Override
			public void mouseClicked(MouseEvent event) {
				checkLoggedInForModules();
			}
		});

		lbliSCSIInitiators.setText(ApplicationMessages
			.getString("SystemIdIscsiPanel.iSCSIInitiatorsLabelText"));
		jScrollPane2.getViewport().add(jTableiSCSIInitiators, null);

		// Set up the table
		jTableiSCSIInitiators.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTableiSCSIInitiators.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		column = jTableiSCSIInitiators.getColumnModel().getColumn(INITIATOR_TABLE_SERVER_COLUMN);
		column.setPreferredWidth(200);
		column = jTableiSCSIInitiators.getColumnModel().getColumn(INITIATOR_TABLE_IQN_COLUMN);
		column.setPreferredWidth(200);
		column = jTableiSCSIInitiators.getColumnModel().getColumn(INITIATOR_TABLE_SERVER_IP_COLUMN);
		column.setPreferredWidth(200);
		column = jTableiSCSIInitiators.getColumnModel().getColumn(INITIATOR_TABLE_SESSION_ID_COLUMN);
		column.setPreferredWidth(100);

		// Set cell renderers.
		jTableiSCSIInitiators.getColumnModel().getColumn(INITIATOR_TABLE_SERVER_COLUMN)
			.setCellRenderer(new IscsiInitiatorTableRenderer());
		jTableiSCSIInitiators.getColumnModel().getColumn(INITIATOR_TABLE_IQN_COLUMN).setCellRenderer(
			new IscsiInitiatorTableRenderer());
		jTableiSCSIInitiators.getColumnModel().getColumn(INITIATOR_TABLE_SERVER_IP_COLUMN)
			.setCellRenderer(new IscsiInitiatorTableRenderer());
		jTableiSCSIInitiators.getColumnModel().getColumn(INITIATOR_TABLE_SESSION_ID_COLUMN)
			.setCellRenderer(new MultiLineCellRenderer());

		MGiSCSIMenu LHN_iSCSIMenu = new MGiSCSIMenu(this);

		jTableiSCSIInitiators.setBaseMenu(LHN_iSCSIMenu);

		// Only the two scroll panes have weighty 1.0, so extra height is split evenly between the
		// tables, and the labels keep their natural height.
		add(lblStorageSystems, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL, new Insets(5, 3, 0, 5), 0, 0));
		add(jScrollPane1, new GridBagConstraints(0, 1, 4, 3, 1.0, 1.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.BOTH, new Insets(1, 3, 3, 2), 0, 0));
		add(lbliSCSIInitiators, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL, new Insets(5, 3, 0, 5), 0, 0));
		add(jScrollPane2, new GridBagConstraints(0, 5, 4, 3, 1.0, 1.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.BOTH, new Insets(1, 3, 0, 2), 0, 0));

		// Row 11 places the menu bar below the second table, which covers rows 5 to 7. Its weighty
		// of 0 keeps it at its natural height.
		doMenu(ubase, this, 0, 11, 2);
	}

	private void doMenu(unique_Id_Base Ubase, JPanel thisPanel, int x, int y, int gwidth) {
		JMenuBar ThisMenu = new JMenuBarFontIncrease();
		MGiSCSIMenu LHN_iSCSIMenu = new MGiSCSIMenu(this);

		ThisMenu.add(LHN_iSCSIMenu);
		thisPanel.add(ThisMenu, new GridBagConstraints(x, y, gwidth, 1, 1.0, 0.0,
			GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 3, 2, 5), 0,
			0));

	}

	/**
	 * getSelectedStorageSystem()
	 * 
	 * @return unique_Id_Base
	 */
	public unique_Id_Base getSelectedStorageSystem() {

		// The value returned is the unique_Id_Base stored in the name column. It is null when no
		// row is selected.
		if (jTableStorageSystems.getSelectedRowCount() > 0) {
			// return the serial number of the selected row.
			return (unique_Id_Base) jTableStorageSystems.getValueAt(
				jTableStorageSystems.getSelectedRow(), MODULE_TABLE_NAME_COLUMN);
		}
		return null;
	}

	/**
	 * getSelectedInitiator()
	 * 
	 * @return unique_Id_Base
	 */
	public unique_Id_Base getSelectedInitiator() {

		if (jTableiSCSIInitiators.getSelectedRowCount() > 0) {
			// return the selected row.
			systemIdDataModel thisSystem = HydraDataModel.getOurDataModel().getSystemIdModel(
				ubase.getIdString());
			if ((thisSystem == null) || (thisSystem.getGlobal() == null)) {
				return null;
			}
			Client_Auth[] initiators = thisSystem.getGlobal().getClientAuth();
			// Find the initiator whose name matches the selected row.
			for (int i = 0; i < initiators.length; i++) {
				// Column 0 of the initiators table holds the Client_Auth name string added by
				// setAllValuesInThisPanel, so this is a String-to-String match. The first
				// initiator with that name wins, and null is returned when none matches.
				if ((initiators[i].getClient_AuthName().toString()).equals(jTableiSCSIInitiators
					.getValueAt(jTableiSCSIInitiators.getSelectedRow(), MODULE_TABLE_NAME_COLUMN))) {
					unique_Id_Base thisIni = new unique_Id_Base();
					thisIni.systemID = ubase.getIdString();
					thisIni.setId(initiators[i].getId().getIdAsString());
					return thisIni;
				}
			}
		}
		return null;
	}

	/**
	 * Will be called to tell this panel that NSM has changed. Updates the
	 * currently displayed items.
	 */
	public void setAllValuesInThisPanel() {

		systemIdDataModel thisSystem = HydraDataModel.getOurDataModel().getSystemIdModel(
			ubase.getIdString());

		// With no model or no Global the method returns early and leaves the old rows and
		// selections as they were.
		if (thisSystem == null)
			return;

		Global thisGlobal = thisSystem.getGlobal();
		if (thisGlobal == null)
			return;

		// Store the selected rows to restore later
		RememberListSelection RememberSelectedStorageHosts = new RememberListSelection(
			jTableStorageSystems);
		((DefaultTableModel) (jTableStorageSystems.getModel())).setRowCount(0); // Clear
		// the
		// table.
		RememberListSelection RememberSelectediSCSIInitiators = new RememberListSelection(
			jTableiSCSIInitiators, false);
		((DefaultTableModel) (jTableiSCSIInitiators.getModel())).setRowCount(0); // Clear
		// the
		// table.
		int i;
		String thisId;

		// Get the initiators.
		Client_Auth[] initiators = thisGlobal.getClientAuth();

		Object[] newItem;
		for (i = 0; i < initiators.length; i++) {
			ArrayList thisArrayList = new ArrayList();
			// Initiators are listed only when they are iSCSI enabled and the system has IET
			// enabled. With IET off, the initiator table stays empty.
			if (initiators[i].is_iSCSI_Enabled() && thisSystem.isIETEnabled()) {
				unique_Id_Base thisIni = new unique_Id_Base();
				thisIni.systemID = ubase.getIdString();
				thisIni.setId(initiators[i].getId().getIdAsString());

				VolumeList volList = thisGlobal.getVolumeList(initiators[i].getVolumeListId());
				if (volList != null) {
					// Create a list of all the target portals used by this
					// initiator.
					ArrayList volumeStacks = volList.getListOfVolumes(thisGlobal);
					for (int j = 0; j < volumeStacks.size(); j++) {
						// Connections are keyed by the initiator's id string. A null result means
						// this stack has none for this initiator.
						VolumeStack thisVolumeStack = (VolumeStack) volumeStacks.get(j);
						// Get the fibre channel connections of this initiator.
						ArrayList fibreChannelConnections = (ArrayList) thisVolumeStack
							.getFcConnectionsByServer(thisGlobal).get(initiators[i].getId().toString());
						if (fibreChannelConnections != null) {
							for (FibreChannelConnection con : (ArrayList<FibreChannelConnection>) fibreChannelConnections) {
								String portId = con.getNexus().getPortId();
								// Several volume stacks can reach the same port, so each port ID
								// is listed once. For example, two stacks both connected through
								// one port give a single entry.
								if (!thisArrayList.contains(portId)) {
									thisArrayList.add(portId);
								}
							}// end for every fc connection.
						}
					}// end for every volume stack.
				}// end if there is a Volume list to get data from.

				// The fourth cell is the ArrayList of port IDs, drawn by the MultiLineCellRenderer
				// set on that column in jbInit. It is empty when the initiator has no volume list
				// or no fibre channel connections.
				newItem = new Object[] {
					initiators[i].getClient_AuthName().toString(),
					initiators[i].getClient_IQNName().toString(),
					initiators[i].getIpAddress(),
					thisArrayList };
				// Add this initiator to the table.
				((DefaultTableModel) (jTableiSCSIInitiators.getModel())).addRow(newItem);
			}// end if iSCSI enabled
		}// end for all initiators

		// Get an arrayList of the storage hosts (modules) used by this system ID.
		ArrayList HydraModules = HydraDataModel.getOurDataModel().getDeviceListForSystemId(
			ubase.getIdString());

		// Each entry is a serial number string, looked up to find the module.
		for (i = 0; i < HydraModules.size(); i++) {
			// get the module and put it in the table.
			String thisSerNum = (String) HydraModules.get(i);
			// Add the module name to the table.
			CNUSDevice thisModule = HydraDataModel.getOurDataModel().GetDeviceBySN(thisSerNum);
			// The device is not known, so only the system ID and serial number can be shown. The
			// address and status cells carry the log-in text.
			if (thisModule == null) {
				// there was no device name based on this serial number (conn
				// info)
				// So create a unique id object to hold the
				// systemID and serial #
				unique_Id_Base CNUIdentity = new unique_Id_Base("", ubase.getIdString(), thisSerNum);
				String noDeviceFound = strLogInToView;
				// Create entries for displaying information in the table.
				ArrayList addresses = new ArrayList();
				ArrayList statuses = new ArrayList();
				addresses.add(noDeviceFound);
				statuses.add(noDeviceFound);

				// The same unique_Id_Base goes in columns 0 and 3. StorageSystemsTableRenderer
				// reads its serial number and uses the column index to choose between the name and
				// the active path count.
				newItem = new Object[] { CNUIdentity, addresses, statuses, CNUIdentity };
				// Add this module to the table.
				((DefaultTableModel) (jTableStorageSystems.getModel())).addRow(newItem);

			} else if (thisModule.moduleIsLogedIn()
				&& (thisModule.isFibreChannelCapable() || thisSystem.isIETEnabled())) {
				unique_Id_Base CNUIdentity = new unique_Id_Base("", ubase.getIdString(), thisSerNum);
				// Create entries for displaying information in the table.
				ArrayList addresses = new ArrayList();
				ArrayList statuses = new ArrayList();
				addresses.add(thisModule.getConnectionAddress());
				thisId = thisModule.getSerialNumber();
				TransportServer thisTransportServer = thisSystem.getGlobal().getTransportServer(
					thisId);
				// A module without a transport server is reported as down.
				if (thisTransportServer != null) {
					statuses.add(TransportServer.getStatusString(thisTransportServer.getStatus()));
				} else {
					statuses.add(ApplicationMessages.getString("TransportServer.transportPortStatusDown"));
				}

				newItem = new Object[] { CNUIdentity, addresses, statuses, CNUIdentity };
				// Add this module to the table.
				((DefaultTableModel) (jTableStorageSystems.getModel())).addRow(newItem);
			} else if (!thisModule.moduleIsLogedIn()) {
				unique_Id_Base CNUIdentity = new unique_Id_Base("", ubase.getIdString(), thisSerNum);
				// Create entries for displaying information in the table.
				ArrayList addresses = new ArrayList();
				ArrayList statuses = new ArrayList();
				addresses.add(strLogInToView);
				statuses.add(strLogInToView);

				newItem = new Object[] { CNUIdentity, addresses, statuses, CNUIdentity };
				// Add this module to the table.
				((DefaultTableModel) (jTableStorageSystems.getModel())).addRow(newItem);
			} // end if module not logged in
		} // end for every storage node

		// Set all the row heights for the storage hosts.
		MultiLineCellRenderer.setAllRowHeights(jTableStorageSystems);
		// Set all the row heights for the initiator table.
		MultiLineCellRenderer.setAllRowHeights(jTableiSCSIInitiators);

		// Restore the selections
		RememberSelectedStorageHosts.reselectRows(jTableStorageSystems);
		RememberSelectediSCSIInitiators.reselectRows(jTableiSCSIInitiators);
	}

	/**
	 * checkLoggedInForModules()
	 */
	private void checkLoggedInForModules() {

		// Return right away if no rows selected.
		if (jTableStorageSystems.getSelectedRows().length == 0) {
			return;
		}

		// If table column other than the first one was selected.
		if (jTableStorageSystems.getSelectedColumn() != MODULE_TABLE_NAME_COLUMN) {
			// Get the selected row number.
			int selectedRow = jTableStorageSystems.getSelectedRow();
			unique_Id_Base CNUIdentity = (unique_Id_Base) ((DefaultTableModel) (jTableStorageSystems
				.getModel())).getValueAt(selectedRow, 0);
			String thisSerNum = CNUIdentity.serialNum;
			dataBaseActions.getdataBaseActions().ensureLoggedIn(thisSerNum, this);

			// Query the storage panel of the module, if it is known.
			CNUSDevice thisModule = HydraDataModel.getOurDataModel().GetDeviceBySN(thisSerNum);
			if (thisModule != null) {
				thisModule.getHDR_StoragePanel(this).getRaidType();
			}
			// Refresh the displayed values.
			setAllValuesInThisPanel();
		}// end if (jTableStorageSystems.getSelectedColumn() !=
		// MODULE_TABLE_NAME_COLUMN)
	}// end checkLoggedInForModules

	/**
	 * Cell renderer for the iSCSI initiators table.
	 */
	private class IscsiInitiatorTableRenderer extends DefaultHtmlTableCellRenderer {
		private static final long serialVersionUID = 7788258784833675603L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
			// Get the label we will render to
			JLabel renderTarget = (JLabel) (super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column)); // this is a jLabel
			// Any icon from an earlier cell is cleared so that initiator cells never show one.
			renderTarget.setIcon(null);

			// Return right away if the value doesn't mean anything.
			if (value == null)
				return renderTarget;

			String stringForDisplay = "";

			// The session column has its own renderer. Any other column reaching here gets empty
			// text.
			if ((column == INITIATOR_TABLE_SERVER_COLUMN)
				|| (column == INITIATOR_TABLE_IQN_COLUMN)
				|| (column == INITIATOR_TABLE_SERVER_IP_COLUMN)) {
				stringForDisplay = value.toString();
			}

			if (stringForDisplay == null) {
				stringForDisplay = "";
			}
			String strippedDisplay = GUI_ErrorDialog.removeHtmlFormatting(stringForDisplay);

			// A cell whose text is blank once HTML is stripped gets null text. Otherwise the
			// original HTML string is kept for display.
			renderTarget.setText(strippedDisplay.trim().length() == 0 ? null : stringForDisplay);

			// now set the alignment
			MultiLineCellRenderer.setAlignment(table, row, renderTarget);
			return renderTarget;
		}// end getTableCellRendererComponent()
	}

	/**
	 * Cell renderer for the name and active paths columns of the storage
	 * systems table.
	 */
	private class StorageSystemsTableRenderer extends DefaultHtmlTableCellRenderer {
		private static final long serialVersionUID = -4415360152753893166L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
			// Get the label we will render to
			JLabel renderTarget = (JLabel) (super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column)); // this is a jLabel

			// Return right away if the value doesn't mean anything.
			if (value == null)
				return renderTarget;

			String stringForDisplay = ApplicationMessages.getString("CommonText.notApplicable");
			// The foreground is reset for every cell, because only the log-in case changes it to
			// the hyperlink colour.
			renderTarget.setForeground(Color.BLACK);

			// Get the unique key object.
			unique_Id_Base ThisUId = (unique_Id_Base) value;
			// Get the module it refers to.
			CNUSDevice ThisDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(
				ThisUId.serialNum);

			if (column == MODULE_TABLE_NAME_COLUMN) {
				// Set the display name.
				if (ThisDevice != null) {
					stringForDisplay = ThisDevice.getHostname();
				} else {
					String trailingNumberStringFormat;
					boolean isFM = HydraDataModel.getOurDataModel().isFailoverManager(
						ThisUId.serialNum);
					if (isFM) {
						trailingNumberStringFormat = ApplicationMessages
							.getString("SystemManagersTableRenderer.failoverManager");
					} else {
						trailingNumberStringFormat = ApplicationMessages
							.getString("SystemManagersTableRenderer.storageNode");
					}

					// Check to see if the ID is a serial number or MAC address.
					if (StringUtils.isCharacterCountMatch(ThisUId.serialNum, ':', 5)) {
						// ID is a MAC address, now see if an IP address
						// exists
						systemIdDataModel thisSystemIdDataModel = HydraDataModel.getOurDataModel()
							.getSystemIdModel(ThisUId.systemID);
						Store thisStore = null;
						if ((thisSystemIdDataModel != null)
							&& (thisSystemIdDataModel.getGlobal() != null)) {
							thisStore = thisSystemIdDataModel.getGlobal().getStoreBySn(ThisUId.serialNum);
						}
						// When a store is known for the MAC, its address is shown instead of the
						// MAC itself.
						if (thisStore != null) {
							stringForDisplay = ApplicationMessages.getFormattedString(
								"SystemManagersTableRenderer.ipAddressFormat", new Object[] {
									trailingNumberStringFormat, thisStore.getStoreAddress() });
						} else {
							stringForDisplay = ApplicationMessages.getFormattedString(
								"SystemManagersTableRenderer.macAddressFormat", new Object[] {
									trailingNumberStringFormat, ThisUId.serialNum });
						} // end if we found a store for the supplied serial number
					} else {
						// ID is a serial number, no IP address
						stringForDisplay = ApplicationMessages.getFormattedString(
							"SystemManagersTableRenderer.serialNumberFormat", new Object[] {
								trailingNumberStringFormat, ThisUId.serialNum });
					} // end if the id is a serial number/mac address
				} // end if we found the module
				// now set the icon
				renderTarget.setIcon(IconsByModelName.getIconsByModelName().getSmallIcon(
					ThisUId.serialNum));
			} else if (column == MODULE_TABLE_ACTIVE_PATHS_COLUMN) {
				// Set the active paths
				if (ThisDevice != null) {
					systemIdDataModel thisSystemIdDataModel = HydraDataModel.getOurDataModel()
						.getSystemIdModel(ThisUId.systemID);
					// If the system model or its Global is missing, the cell keeps the "not
					// applicable" text set above.
					if ((thisSystemIdDataModel != null) && (thisSystemIdDataModel.getGlobal() != null)) {
						// Check to see if this module/storage node is logged
						// in.
						if (ThisDevice.moduleIsLogedIn()) {
							// Get the transport server associates with this
							// module.
							TransportServer thisTransportServer = thisSystemIdDataModel.getGlobal()
								.getTransportServer(ThisUId.serialNum);
							// The path count is shown only when the transport is up. A missing or
							// down transport shows 0.
							if ((thisTransportServer != null) && (thisTransportServer.isTransportUp())) {
								stringForDisplay = "" + thisTransportServer.getIETActivePathCount();
							} else {
								stringForDisplay = "0";
							}
						} else {
							// The log-in text is coloured as a hyperlink to invite the click that
							// checkLoggedInForModules handles.
							renderTarget.setForeground(((LHN_Table) table).getHyperlinkColor(row,
								column));
							stringForDisplay = strLogInToView;
						}
					}
				} else {
					renderTarget.setForeground(((LHN_Table) table).getHyperlinkColor(row, column));
					stringForDisplay = strLogInToView;
				}
			} // end if (column == MODULE_TABLE_ACTIVE_PATHS_COLUMN)

			if (stringForDisplay == null) {
				stringForDisplay = "";
			}
			String strippedDisplay = GUI_ErrorDialog.removeHtmlFormatting(stringForDisplay);

			renderTarget.setText(strippedDisplay.trim().length() == 0 ? null : stringForDisplay);

			// now set the alignment
			MultiLineCellRenderer.setAlignment(table, row, renderTarget);
			return renderTarget;
		}// end getTableCellRendererComponent()
	}

}// end SystemIdIscsiPanel.java
