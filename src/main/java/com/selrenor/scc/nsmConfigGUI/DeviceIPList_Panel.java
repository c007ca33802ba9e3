/*
 * Builds a Swing panel inside a caller-supplied GridBag container that lists device IP addresses
 * or hostnames, with add, edit and delete buttons and an auto-discovery checkbox. The constructor
 * loads the list from ipList.txt in the user storage directory, or copies it from the install
 * directory when no user copy exists. It then fills the table with Pending rows and calls
 * updateTheTable, which resolves every entry against HydraDataModel under a progress dialog and
 * rewrites the status, hostname and model columns. Add and edit reject duplicates through
 * isValidData, then run findSingleIP on the new entry, which refreshes the table again.
 * saveListToFile writes column 0 back to the user file and stores the checkbox state as a
 * preference.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.framework.DataValidator;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.prefs.CmcConnectivityPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class DeviceIPList_Panel implements LHN_Table_DoubleClickInterface, DataValidator {
	
	/**
	 * Renders a cell from its value's toString text; for column 0 it also looks up a small icon,
	 * passing the same text as both the IP and the hostname argument.
	 */
	private class nsmTableRenderer extends DefaultHtmlTableCellRenderer {
		
		private static final long serialVersionUID = -7740830787185573984L;
		
		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int col
		) {
			JLabel cellRendererComponent;
			
			cellRendererComponent = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			
			// Null cells keep the superclass rendering with no icon and no text override.
			if (value == null)
				return cellRendererComponent;
			
			String model = ( (value == null) ? "" : value.toString());
			
			if (col == 0)
				cellRendererComponent.setIcon( IconsByModelName.getIconsByModelName().getSmallIconByIpOrHostname(model, model) );
			
			cellRendererComponent.setText(model);
			
			return cellRendererComponent;
		}
	}
	
	private static final long serialVersionUID = 3148244915735508275L;
	public JLabel jLabel1 = new JLabel();
	public JButton jButtonAdd = new JButton();
	public JButton jButtonDelete = new JButton();
	public JButton jButtonEdit = new JButton();
	private LHN_CheckBox JCheckBoxAutoDiscover = new LHN_CheckBox();
	/**
	 * Column order is fixed: 0 is the IP or hostname, 1 the status, 2 the hostname and 3 the
	 * model, and every setValueAt call in this class writes by these indexes.
	 */
	public String[] columnNames = {
		ApplicationMessages.getString("DeviceIPList_Panel.ipAddressColumn"),
		ApplicationMessages.getString("DeviceIPList_Panel.statusColumn"),
		ApplicationMessages.getString("DeviceIPList_Panel.hostnameColumn"),
		ApplicationMessages.getString("DeviceIPList_Panel.modelColumn"),
	};
	/**
	 * Must stay declared after columnNames, because field initializers run in textual order and
	 * columnNames would otherwise still be null here; passing this makes doDoubleAction the
	 * table's double-click handler.
	 */
	public LHN_Table jTableDevices = new LHN_Table(columnNames, true, this);
	public LHN_ScrollPane devicesScrollPane = new LHN_ScrollPane();
	/**
	 * Receives every widget, and is used as the parent for dialogs, file reads and writes, and the
	 * progress dialog.
	 */
	private Container parentCont = null;
	
	/**
	 * Lays the widgets out in grid rows 1 to 4 of the parent container: the label, then the scroll
	 * pane, which takes all spare height through its 1.0 weights, then the three buttons, then the
	 * checkbox.
	 */
	public DeviceIPList_Panel(Container parentsContainer, String menuText) {
		parentCont = parentsContainer;
		
		jLabel1.setText(ApplicationMessages.getHtmlString("DeviceIPList_Panel.infoLabelText"));
		jButtonAdd.setText(ApplicationMessages.getString("DeviceIPList_Panel.addButtonText"));
		jButtonEdit.setText(ApplicationMessages.getString("DeviceIPList_Panel.editButtonText"));
		jButtonDelete.setText(ApplicationMessages.getString("DeviceIPList_Panel.deleteButtonText"));
		
		parentCont.add(jLabel1,
					new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0,
										   GridBagConstraints.WEST, GridBagConstraints.BOTH,
										   new Insets(0, 5, 5, 5), 0, 0));
		
		parentCont.add(devicesScrollPane,         new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
		parentCont.add(jButtonAdd, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 4, 5, 5), 0, 0));
		// Only the edit button carries horizontal weight, so it absorbs extra width and stays
		// centred while add and delete keep to the edges.
		parentCont.add(jButtonEdit, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
			, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 5, 5, 5), 0, 0));
		parentCont.add(jButtonDelete, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
			, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 5, 4), 0, 0));
		parentCont.add(JCheckBoxAutoDiscover, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 5), 0, 0));
		
		devicesScrollPane.getViewport().add(jTableDevices, null);
		
		// Only column 0 gets the icon renderer; the other columns use the table's default
		// rendering.
		jTableDevices.getColumnModel().getColumn(0).setCellRenderer( new nsmTableRenderer() );
		
		ArrayList<String> nsmIPList = new ArrayList<String>();
		FileIO fileReaderBM = new FileIO();
		
		// When no user copy exists, the install copy is read and immediately written to the user
		// directory, so later runs and saveListToFile work on the user copy.
		if ( fileReaderBM.fileExists(SCC.userStorageSystemDir + System.getProperty("file.separator")
				+ "ipList.txt") ) {
			// read old one if found
			fileReaderBM.ReadListFromFile(
					parentCont,
					nsmIPList,
					(SCC.userStorageSystemDir + System.getProperty("file.separator") + "ipList.txt"),
					true
			);
		} else {
			// get the one from the install
			fileReaderBM.ReadListFromFile(
					parentCont,
					nsmIPList,
					(SCC.currentCmcDir + System.getProperty("file.separator") + "ipList.txt"),
					true
			);
			
			// save it in the User dir
			new FileIO().WriteListToFile(
					parentCont,
					nsmIPList,
					new File(
							SCC.userStorageSystemDir + System.getProperty("file.separator")
							+ "ipList.txt"
					), false
			);
		}
		
		// move to JTable
		for (int jj = 0; (jj < nsmIPList.size()); jj++) {
			// Each loaded row starts as Pending with an empty hostname and model; updateTheTable
			// below replaces these values.
			String theIP = nsmIPList.get(jj);
			String theState = DiscoveredNSMs_Dialog.Pending;
			String theHostname = "";
			String theModel = "";
			
			String rowValues[] = new String[] { theIP, theState, theHostname, theModel };
			
			((DefaultTableModel)jTableDevices.getModel()).addRow(rowValues);
		}
		
		// Edit shares doDoubleAction with a double-click and with the context menu's edit item.
		jButtonEdit.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// indirectly call the double click action - they're logically the same
				doDoubleAction();
			}
		});
		
		jButtonDelete.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				jButtonDelete_actionPerformed(e);
			}
			
		});
		
		jButtonAdd.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				jButtonAdd_actionPerformed(e);
			}
			
		});
		
		// The saved preference only sets the initial tick; saveListToFile writes the current tick
		// back.
		if (PreferenceService.get().getPreferenceValueAsBoolean(CmcConnectivityPreference.AUTO_DISCOVER_KEY)) {
			JCheckBoxAutoDiscover.setSelected(true);
		}
		
		ArrayList<String> broadcastIps = new ArrayList<String>();
		// An empty string means success; any other message is shown inside the checkbox label.
		String errorMsg = addAutoDiscoverInfo(broadcastIps);
		if (errorMsg != null && errorMsg.length() > 0) {
			JCheckBoxAutoDiscover.setText(
					ApplicationMessages.getFormattedHtmlString(
							"DeviceIPList_Panel.autoDiscoverWithError",
							new Object[] {errorMsg}
					)
			);
		} else {
			JCheckBoxAutoDiscover.setText(ApplicationMessages.getHtmlString("DeviceIPList_Panel.autoDiscover"));
		}
		
		// no broadcast address available, so auto discovery can't be used
		if (broadcastIps.size() <= 0) {
			JCheckBoxAutoDiscover.setEnabled(false);
		}
		
		// Resolves every loaded entry before the panel is shown, so each row already shows
		// Discovered, Not_Discovered or Pending.
		updateTheTable();
		
		jTableDevices.setBaseMenu(new IP_AddressAndHostnameMenu(menuText));
    }
	
	/**
	 * A true preference alone is not enough: the checkbox must also be enabled, which the
	 * constructor only allows when at least one broadcast address was found.
	 */
	public boolean isAutoDiscoveryWorkingAndOn() {
		if (JCheckBoxAutoDiscover.isEnabled()
				&& JCheckBoxAutoDiscover.isSelected()
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public static String addAutoDiscoverInfo(ArrayList<String> broadcastIps) {
		
		try {
			Enumeration interfaceEnum = null;
			
			try {
				interfaceEnum = java.net.NetworkInterface.getNetworkInterfaces();
			} catch (java.net.SocketException e) {
				return ApplicationMessages.getFormattedString(
						"DeviceIPList_Panel.autoDiscoverErrorNICListFailed",
						new Object[] {e.getMessage()}
				);
			}
			
			// A null or empty enumeration is reported as having no network interfaces.
			if (interfaceEnum == null || ! interfaceEnum.hasMoreElements()) {
				return ApplicationMessages.getString(
						"DeviceIPList_Panel.autoDiscoverErrorNoNICs"
				);
			}
			
			while (interfaceEnum.hasMoreElements()) {
				java.net.NetworkInterface nextInterface = (java.net.NetworkInterface) interfaceEnum.nextElement();
				
				boolean isOn = false;
				
				try {
					if (nextInterface.isUp() && ! nextInterface.isLoopback()) {
						isOn = true;
					}
				} catch (java.net.SocketException e) {
					// A status failure on any one interface ends the whole scan with an error,
					// even if earlier interfaces already added addresses to the caller's list.
					return ApplicationMessages.getFormattedString(
							"DeviceIPList_Panel.autoDiscoverErrorNICStatus",
							new Object[] {e.getMessage()}
					);
				}
				
				if (isOn) {
					List<InterfaceAddress> interfaceAddresses = nextInterface.getInterfaceAddresses();
					
					// for each InterfaceAddress, if the broadcast address isn't null, add it to the list
					for (InterfaceAddress interfaceAddress : interfaceAddresses) {
						String broadcast_address_String = getBroadcastAddress(interfaceAddress);
						if (broadcast_address_String.trim().length() > 0) {
							broadcastIps.add(broadcast_address_String);
						}
					}
				}
				
			}
		} catch (Exception e) {
			// Any other exception is printed to standard output and returned as an
			// unexpected-error message.
			e.printStackTrace(System.out);
			
			return ApplicationMessages.getFormattedString(
					"DeviceIPList_Panel.autoDiscoverErrorUnexpected",
					new Object[] {e.getMessage()}
			);
		}
		
		if (broadcastIps.size() > 0) {
			return "";
		} else {
			return ApplicationMessages.getString(
					"DeviceIPList_Panel.autoDiscoverErrorNoBroadcast"
			);
		}
	}
	
	/**
	 * Returns "" when the address has no broadcast, as with IPv6, so the caller can filter with a
	 * length check.
	 */
	private static String getBroadcastAddress(InterfaceAddress interfaceAddress) {
		if (interfaceAddress.getBroadcast() == null) {
			return "";
		}
		return interfaceAddress.getBroadcast().getHostAddress();
	}
	
	/**
	 * Saves the checkbox tick as a preference even when the checkbox is disabled, then writes
	 * column 0 of every row in table order. Status, hostname and model are not saved; they are
	 * recomputed on load.
	 */
	public void saveListToFile() {
		PreferenceService.get().applyPreference(
				CmcConnectivityPreference.AUTO_DISCOVER_KEY,
				JCheckBoxAutoDiscover.isSelected()
		);
		ArrayList<String> nsmIPList = new ArrayList<String>();
		for (int row = 0; (row < jTableDevices.getRowCount()); row++) {
			// get the IP addresses
			nsmIPList.add(jTableDevices.getValueAt(row, 0).toString());
		}

		new FileIO().WriteListToFile(
				parentCont,
				nsmIPList,
				new File(SCC.userStorageSystemDir + "/" + "ipList.txt"),
				false
			);
	}
	
	/**
	 * Prompts for one new entry, drops cancels and duplicates, and refuses entries already known
	 * to the data model. Otherwise it appends a Pending row and runs a single-entry search.
	 */
	private void jButtonAdd_actionPerformed(ActionEvent e) {
		Window parent = new GUI_Utilities().getWindowForComponent(parentCont);
		// The assert only runs with assertions enabled; otherwise any window type is accepted.
		assert parent instanceof Dialog;

		// The field is configured with letters and numbers, the extra characters "-.", and a
		// 63-character limit.
		LhnTextField lhnTextField = new LhnTextField("", "-.", 63, LhnTextField.LengthType.Characters,
				EnumSet.of(LhnTextField.AllowedInputs.Letters, LhnTextField.AllowedInputs.Numbers)
		);

		LhnInputDialog inputDialog = LhnInputDialog.ShowLhnInputDialog(
				parent,
				ApplicationMessages.getString("DeviceIPList_Panel.ipAddressPrompt"),
				ApplicationMessages.getString("DeviceIPList_Panel.ipAddressPromptTitle"),
				"",
				false,
				this,
				lhnTextField
		);

		if (inputDialog.isCancelled()) {
			return;
		}

		String enteredIPorHostname = inputDialog.getValue();

		// Duplicate check is an exact, case-sensitive string match against column 0, so an IP and
		// a hostname for the same device both pass it.
		if (! isValidData(enteredIPorHostname, parentCont)) {
			return;
		}

		// check for found NSMs
		CNUSDevice foundDevice = HydraDataModel.getOurDataModel().GetDeviceByIP(enteredIPorHostname);

		if (foundDevice == null) {
			foundDevice = HydraDataModel.getOurDataModel().GetDeviceByHostname(enteredIPorHostname);
		}

		if (foundDevice != null) {
			String foundErrorMessage = ApplicationMessages.getFormattedString(
					"DeviceIPList_Panel.ipHostnameAlreadyFoundWarning",
					new Object[] {
							GuiClient.formatStorageModuleAndAddress(
									foundDevice.getHostname(),
									foundDevice.getConnectionAddress())
					}
			);
			JOptionPane.showMessageDialog(
					parentCont, foundErrorMessage,
					ApplicationMessages.getString("DeviceIPList_Panel.ipHostnameAlreadyFoundWarningTitle"),
					JOptionPane.INFORMATION_MESSAGE
			);

			return;
		}

		// add
		String[] rowValues = new String[] {
				enteredIPorHostname,
				DiscoveredNSMs_Dialog.Pending,
				"",
				""
		};

		((DefaultTableModel)jTableDevices.getModel()).addRow(rowValues);
		// Refreshes before searching so the new row shows its current state; findSingleIP
		// refreshes again after its search.
		updateTheTable();

		// try to get others info
		findSingleIP(enteredIPorHostname);
	}
	
	/**
	 * Requires exactly one selected row and pre-fills the prompt with that row's column 0 value.
	 * Because isValidData also compares against the row being edited, confirming the unchanged
	 * value shows the already-exists warning and edits nothing.
	 */
	public void doDoubleAction() {
		int[] selectedRows = jTableDevices.getSelectedRows();
		
		if ((selectedRows == null) || (selectedRows.length == 0)) {
			new GUI_ErrorDialog().ShowErrorDlg(
					parentCont,
					ApplicationMessages.getString("DeviceIPList_Panel.makeASelection"),
					JOptionPane.WARNING_MESSAGE
			);
			return;
		}
		
		if (selectedRows.length > 1) {
			new GUI_ErrorDialog().ShowErrorDlg(
					parentCont,
					ApplicationMessages.getString("DeviceIPList_Panel.selectOneRow"),
					JOptionPane.WARNING_MESSAGE
			);
			return;
		}
		
		String selectedString = jTableDevices.getValueAt(selectedRows[0], 0).toString();
		
		LhnTextField lhnTextField = new LhnTextField("", "-.", 63, LhnTextField.LengthType.Characters,
				EnumSet.of(LhnTextField.AllowedInputs.Letters,
						LhnTextField.AllowedInputs.Numbers)
			);
		
		LhnInputDialog inputDialog = LhnInputDialog.ShowLhnInputDialog(
				parentCont,
				new GUI_ErrorDialog().CreateHtmlBrokenString(ApplicationMessages.getString("DeviceIPList_Panel.ipAddressPrompt"), 100, true),
				ApplicationMessages.getString("DeviceIPList_Panel.ipAddressPromptTitleEdit"),
				selectedString,
				false,
				this,
				lhnTextField
		);
		
		if (inputDialog.isCancelled()) {
			return;
		}
		
		String enteredIPorHostname = inputDialog.getValue();
		
		if (! isValidData(enteredIPorHostname, parentCont)) {
			return;
		}
		
		// edit
		((DefaultTableModel)jTableDevices.getModel()).setValueAt(enteredIPorHostname, selectedRows[0], 0);

		((DefaultTableModel)jTableDevices.getModel()).setValueAt(DiscoveredNSMs_Dialog.Pending, selectedRows[0], 1);

		((DefaultTableModel)jTableDevices.getModel()).setValueAt("", selectedRows[0], 2);
		((DefaultTableModel)jTableDevices.getModel()).setValueAt("", selectedRows[0], 3);

		updateTheTable();

		// try to get others Info
		findSingleIP(enteredIPorHostname);
	}

	/**
	 * Wraps the one entry in a list and hands it to ActiveSearch together with an empty model
	 * list. The following refresh shows Discovered if the device is now known, or Not_Discovered
	 * if ActiveSearch lists it as searched but nothing was found.
	 */
	private void findSingleIP(String enteredIPorHostname) {

		ArrayList<String> oneString = new ArrayList<String>();
		oneString.add(enteredIPorHostname);

		ArrayList<String> modelNames = new ArrayList<String>();
		ActiveSearch activeSearchDialog = new ActiveSearch(parentCont, modelNames, oneString, false, true, false);
		updateTheTable();
	}

	/**
	 * The event argument is not read, so the context menu can pass null.
	 */
	private void jButtonDelete_actionPerformed(ActionEvent e) {
		int[] selectedRows = jTableDevices.getSelectedRows();
		
		if (selectedRows.length <= 0) {
			new GUI_ErrorDialog().ShowErrorDlg(
					parentCont,
					ApplicationMessages.getString("DeviceIPList_Panel.makeASelection"),
					JOptionPane.WARNING_MESSAGE
			);
			return;
		}
		
		// Picks the singular or plural prompt from the count of selected rows.
		String msgString = PluralMessage.getString(
				"DeviceIPList_Panel.deletePrompt",
				selectedRows.length
		);
		
		String[] dialogMsg1 = new GUI_ErrorDialog().BreakStringIntoArray(msgString);
		
		Window parent = new GUI_Utilities().getWindowForComponent(parentCont);
		
		int answer = JOptionPane.showConfirmDialog(
				parent,
				dialogMsg1,
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE
		);
		
		// Rows are removed from the highest index down: with rows 1 and 3 selected, 3 goes first
		// and then 1. A forward loop would remove 1 and then hit the row that moved into index 3.
		// Deletions reach the file only when saveListToFile runs.
		if (answer == JOptionPane.YES_OPTION) {
			// delete
			
			// remove in reverse order
			for (int i = selectedRows.length - 1; (i >= 0); i--) {
				( (DefaultTableModel)jTableDevices.getModel()).removeRow(selectedRows[i]);
			}
		}
		return;
	}
	
	/**
	 * Checks the entry against column 0 of every row and warns on the given parent when it is
	 * already present; an empty table accepts anything.
	 */
	public boolean isValidData(String newIP_String, Component parent) {
		for (int row = 0; (row < jTableDevices.getRowCount()); row++) {
			String oldIP = (String) jTableDevices.getValueAt(row, 0);
			if ( oldIP.equals(newIP_String) ) {
				new GUI_ErrorDialog().ShowErrorDlg(
						parent,
						ApplicationMessages.getString("DeviceIPList_Panel.ipAddressExistsError"),
						JOptionPane.WARNING_MESSAGE
				);
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Reads column 0, resolves all entries in one pass, and sets the other three columns per row.
	 * Example: a row whose device is found gets _Discovered plus its hostname and model; one not
	 * found but listed by ActiveSearch.getSearchedIPs gets Not_Discovered; any other row stays
	 * Pending.
	 */
	protected void updateTheTable() {
		
		ArrayList<String> nsmIPList = new ArrayList<String>();
		
		for (int row = 0; (row < jTableDevices.getRowCount()); row++) {
			// get the IP addresses
			nsmIPList.add(
					( (DefaultTableModel)jTableDevices.getModel()).getValueAt(row, 0).toString()
					);
		}
		
		ArrayList<CNUSDevice> existingDevices =  doWeHaveAllOfThese(parentCont, nsmIPList);
		
		for (int row = 0; (row < jTableDevices.getRowCount()); row++) {
			String theState = DiscoveredNSMs_Dialog.Pending;
			String theHostname = "";
			String theModel = "";

			// Relies on the resolved list having one element per row in the same order, which
			// Actions produces by adding a result, possibly null, for each entry.
			CNUSDevice existingDevice = existingDevices.get(row);
			if (existingDevice != null) {
				theState = DiscoveredNSMs_Dialog._Discovered;
				theHostname = existingDevice.getHostname();
				theModel = existingDevice.getDisplayMarketingModelName();
			} else {
				if (ActiveSearch.getSearchedIPs().contains(nsmIPList.get(row))) {
					theState = DiscoveredNSMs_Dialog.Not_Discovered;
				}
			}
			
			((DefaultTableModel)jTableDevices.getModel()).setValueAt(theState, row, 1);
			((DefaultTableModel)jTableDevices.getModel()).setValueAt(theHostname, row, 2);
			((DefaultTableModel)jTableDevices.getModel()).setValueAt(theModel, row, 3);
		}
	}

	/**
	 * Reads actions.devices right after Create returns, so the list is complete only if Create
	 * runs the action to completion before returning.
	 */
	public static ArrayList<CNUSDevice> doWeHaveAllOfThese(Component parentCont, ArrayList<String> searchList) {
		final Actions actions = new Actions(searchList);
		
		GUIProgressDialog.Create(parentCont, actions, false);
		
		return actions.devices;
	}
	
	private static CNUSDevice DoWeHaveThisOneOnly(String hostnameOrIP) {
		{
			CNUSDevice doWeHaveThisOneOnly = HydraDataModel.getOurDataModel().GetDeviceByIP(hostnameOrIP);
			if (doWeHaveThisOneOnly != null) {
				return doWeHaveThisOneOnly;
			}
		}
		
		{
			CNUSDevice doWeHaveThisOneOnly = HydraDataModel.getOurDataModel().GetDeviceByHostname(hostnameOrIP);
			if (doWeHaveThisOneOnly != null) {
				return doWeHaveThisOneOnly;
			}
		}
		
		try {
			InetAddress[] getAllByName = InetAddress.getAllByName(hostnameOrIP);
			for (int i = 0; i < getAllByName.length; ++i) {
				final String hostAddress = getAllByName[i].getHostAddress();
				CNUSDevice lookFor = HydraDataModel.getOurDataModel().GetDeviceByIP(hostAddress);
				if (lookFor != null)
					return lookFor;
			}
		} catch (Exception e) {
			return null;
		}
		
		return null;
	}
	
	/**
	 * Sets the inherited al callback; running it fills devices with exactly one result per input
	 * entry, in input order.
	 */
	private static class Actions extends GUI_Thread {
		ArrayList<CNUSDevice> devices = new ArrayList<CNUSDevice>();
		
		public Actions(final ArrayList<String> hostnamesOrIP_Addresses) {
			al = new GUI_Interface() {
				public boolean actionPerformed() {
					for (int i = 0; (i < hostnamesOrIP_Addresses.size()); i++) {
						String updateString = ApplicationMessages.getFormattedString(
								"DeviceIPList_Panel.resolvingAddress",
								new Object[] {hostnamesOrIP_Addresses.get(i)}
						);
						// Shows the entry being resolved on the progress dialog before the lookup,
						// which can block on name resolution.
						updateState(updateString);
						devices.add(DoWeHaveThisOneOnly(hostnamesOrIP_Addresses.get(i)));
					}
					updateState(ApplicationMessages.getString("DeviceIPList_Panel.resolvingComplete"));
					return true;
				}
			};
		}
	}
	
	/**
	 * Context menu for the device table, offering edit, delete and help actions.
	 */
	private class IP_AddressAndHostnameMenu extends BaseMenu {
		private static final long serialVersionUID = 5929321658972068948L;
		private final String menuText;
		
		public IP_AddressAndHostnameMenu(String menuText) {
			super("", null, false);
			assert (menuText != null);
			this.menuText = menuText;
		}
		
		@Override
		protected void createThis(Component c, List<Object> treePath) {
			// The menu is rebuilt each time it is created, so clearing first keeps items and
			// listeners from piling up.
			removeAll();
			
			JMenuItem edit;
			JMenuItem delete;
			JMenuItem help;
			add(edit = new JMenuItem(ApplicationMessages.getString("IP_AddressAndHostnameMenu.edit")));
			add(delete = new JMenuItem(ApplicationMessages.getString("DeviceIPList_Panel.deleteButtonText")));
			addSeparator();
			add(help = new JMenuItem(ApplicationMessages.getString("CommonText.Help")));
			
			edit.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					// indirectly call the double click action - they're logically the same
					doDoubleAction();
				}
			});
			
			delete.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					// Passing null is allowed because the delete handler never reads its event.
					jButtonDelete_actionPerformed(null);
				}
				
			});
			
			help.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().FindNSMIPHostName, parentCont);
				}
				
			});
		}

		/**
		 * Shows the text passed to the constructor, which the assert requires to be non-null.
		 */
		public String getMenuBorderString() {
			return menuText;
		}

		public Icon getMenuBorderIcon() {
			return IconNames.getIconNames().WindowTitleBar_0;
		}
	}

}
