/*
 * Shows a device's network interfaces in a table and drives bond creation, TCP/IP editing, bond
 * deletion, ping and help from a menu. setAllValuesInThisPanel rebuilds the table from the device
 * looked up by serial number. When the device software passes isHardwareVersion95Capable, it fills
 * rows of strings and the headings from an HALReport_XML. Otherwise it puts the same Info_Network
 * object in every cell of a row and lets C_Net_TableRenderer1 choose the field for each column.
 * The action handlers read selected rows back as Info_Network objects, either straight from the
 * cell or by looking up the name with getNicInterface, so they must use the same version test as
 * the refresh.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_NetworkPanel;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_NetworkPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_dialogs.Ping_dialog;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_display.BaseTreeNode;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_display.ManagementGroupTreeNode;
import com.selrenor.scc.scc_display.NetworkNode;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Panel listing the network interfaces of a device and their TCP/IP configuration.
 * Its menu creates and deletes bonds, edits an interface's TCP/IP settings and pings.
 */
public class JPnl_TCP_DeviceList extends uniqueId_panel implements updatePanel_interface, LHN_Table_DoubleClickInterface {

	private static final long serialVersionUID = 4325391654509179397L;

	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
		
	/**
	 * Fixed headings used when the table is built from the NIC list; their order must match the
	 * column indexes 0 to 7 that C_Net_TableRenderer1 switches on and the eight-element row arrays
	 * built in populateTable and AddAnyChildren.
	 */
	private String[] columnNames1 = {
			ApplicationMessages.getString("JPnl_TCP_DeviceList.nameColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("JPnl_TCP_DeviceList.descriptionColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("JPnl_TCP_DeviceList.macAddressColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("JPnl_TCP_DeviceList.modeColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("JPnl_TCP_DeviceList.ipAddressColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("JPnl_TCP_DeviceList.subnetMaskColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("JPnl_TCP_DeviceList.gatewayColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("JPnl_TCP_DeviceList.typeColumn") //$NON-NLS-1$
		};

	/**
	 * Headings currently on the table model, kept so a refresh can compare them with Arrays.equals
	 * and reset the columns only when the heading set changes. It starts empty, so the first
	 * refresh with non-empty headings installs them.
	 */
	private String[] columnNames = new String[0];
	
	/**
	 * The table starts with the empty heading array, and this panel is passed as its double-click
	 * callback, since the class implements LHN_Table_DoubleClickInterface.
	 */
	private LHN_Table jTable1 = new LHN_Table(columnNames, true, this);
	private LhnHelpBtn jButton1 = null;
	private JMenuBar jBar = null;
	/**
	 * When true, the table gets no popup menu, no menu bar is added, double clicks do nothing and
	 * the help button's right inset shrinks from 5 to 2.
	 */
	private boolean noTableMenu = false;

	/**
	 * Uses the network overview help topic and a table menu. A failure in jbInit is reported
	 * through SCC.DisplayAndWriteException rather than thrown, so the panel can be left partly
	 * laid out.
	 */
	public JPnl_TCP_DeviceList(unique_Id_Base inubase) {
		super(inubase.getIdString(), inubase.systemID, inubase.serialNum);
		this.jButton1 = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().hypNetworkOverview);
		try {
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	public JPnl_TCP_DeviceList(unique_Id_Base inubase, boolean noTableMenu) {
		super(inubase.getIdString(), inubase.systemID, inubase.serialNum);

		this.jButton1 = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().hypNetworkOverview);
		try {
			// noTableMenu must be set before jbInit runs, because jbInit reads it to decide on the
			// popup menu, the menu bar and the inset.
			this.noTableMenu = noTableMenu;
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}
	
	/**
	 * A double click on a row starts the same flow as the Edit menu item; the null event is fine
	 * because the edit handler never reads its argument.
	 */
	public void doDoubleAction() {
		if (!noTableMenu) {
			jButton_edit_actionPerformed(null);
		}
	}


	/**
	 * Grid layout: the help button goes at column 1 row 0, the scroll pane spans columns 0 and 1
	 * in row 1 and takes all extra space, and the menu bar, when present, sits in row 2 at column
	 * 0.
	 */
	private void jbInit() throws Exception {
		
		this.setLayout(gridBagLayout1);

		this.add(jButton1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, (this.noTableMenu? 2: 5)), 0, 0));
		
		jScrollPane1.getViewport().add(jTable1, null);
		
		if (!this.noTableMenu) {
			jTable1.setBaseMenu(new TCPIPMenu());
		}

		this.add(jScrollPane1, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,
						3, 0, 2), 0, 0));
		// doMenu receives null for its ubase parameter, which it never reads; the menu it builds
		// uses the panel's own ubase field.
		if (!this.noTableMenu)
			doMenu(null, this, 0, 2, 1);
	}

	
	public void setAllValuesInThisPanel() {
		// The selection is captured before the rows are cleared so reselectRows at the end can
		// restore it after the rebuild.
		RememberListSelection rlSel = new RememberListSelection(jTable1);
		DefaultTableModel model1 = (DefaultTableModel) jTable1.getModel();
		model1.setRowCount(0);
		
		CNUSDevice s= HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		// Returning here skips the tab status update and reselectRows, leaving the table empty
		// with no selection.
		if (s == null) return;
		// The tab status comes from the TCP/IP tab alarm item for this serial number, looked up in
		// the device's management group.
		ItemStatus itemStatus = ItemStatus.getItemStatus(new AlarmDataModel.TcpIpTabAlarmItem(s.getSerialNumber()), s.getDBManagerId());
		setTabStatus(itemStatus);

		HardwareVersion hdrVer = new HardwareVersion();
		// This version test decides the table format, report strings or Info_Network objects, and
		// every action handler repeats it to know how to read column 0.
		if (hdrVer.isHardwareVersion95Capable(s.getNsmSoftwareVersion())) {
			HALReport_XML report = s.getHDR_NetworkPanel(this).getTCPIPReport();

			DefaultTableModel model = (DefaultTableModel) jTable1.getModel();
			model.setRowCount(0);

			if (report != null) {
				// Columns are reset only when the report headings differ from those already shown.
				// The renderers below are set on every refresh, so columns recreated by a heading
				// change also get one.
				if (!Arrays.equals(columnNames, report.getHeadings().toArray())) {
					columnNames = new String[report.getHeadings().toArray().length];
					System.arraycopy(report.getHeadings().toArray(), 0, columnNames, 0, report.getHeadings().toArray().length);
					((DefaultTableModel)jTable1.getModel()).setColumnIdentifiers(columnNames);
				}

				// Each column gets a fresh C_Net_TableRenderer2, which marks nested interfaces in
				// column 0 and alternates row colours.
				for (int i=0;i<jTable1.getColumnCount();i++ )
					jTable1.getColumnModel().getColumn(i).setCellRenderer(new C_Net_TableRenderer2());

				// Each report row array is added unchanged, so its order must follow the report's
				// headings.
				for (int i=0;i<report.getRowCount();i++ ) {
					String rowData[] = report.getRow(i);

					model.addRow(rowData);
				}
			}
		} else {
		
			// Older software path: a null NIC list returns before reselectRows, leaving the
			// cleared table.
			ArrayList niclist = s.getHDR_NetworkPanel(this).getNicList();
			if (niclist == null) return;
			// Rows were already cleared above; clearing again has no further effect.
			model1.setRowCount(0);           
			if (!Arrays.equals(columnNames, columnNames1)) {
				columnNames = new String[columnNames1.length];
				System.arraycopy(columnNames1, 0, columnNames, 0, columnNames1.length);
				((DefaultTableModel)jTable1.getModel()).setColumnIdentifiers(columnNames);
			}

			for (int i=0;i<jTable1.getColumnCount();i++ )
				jTable1.getColumnModel().getColumn(i).setCellRenderer(new C_Net_TableRenderer1());

			// Rows are added parent first, with each top-level interface followed by its direct
			// children.
			populateTable(jTable1, niclist);
		}
		rlSel.reselectRows(jTable1);
	}
	
	/**
	 * Builds a two-level listing. Every interface whose parent name is the literal "NULL" becomes
	 * a row, followed at once by the interfaces naming it as parent. For example, bond0 with
	 * parent "NULL" and eth0, eth1 with parent bond0 give the rows bond0, eth0, eth1. An interface
	 * whose parent is neither "NULL" nor a top-level name never appears, because AddAnyChildren
	 * does not recurse.
	 */
	public static void populateTable(JTable jTable1, ArrayList<Info_Network> niclist)
	{
		for (int i=0;i<niclist.size();i++ ) {
			Info_Network wif = niclist.get(i);
			if (wif.getParentName().equals("NULL")) {
				// The whole Info_Network fills all eight cells so the renderer can pick the field
				// by column index; the array length must match columnNames1.
				Info_Network rowData[] = { wif, wif, wif, wif, wif, wif,wif, wif}; 
		 	    ((DefaultTableModel)jTable1.getModel()).addRow(rowData);
		 	    
				AddAnyChildren(wif, jTable1, niclist);
		 	    
			}
		}
	}
	
	/**
	 * Scans the full list once for each parent, so building the table takes time quadratic in the
	 * number of interfaces. Children are added in list order.
	 */
	public static void AddAnyChildren(Info_Network pnic, JTable jTable1, ArrayList<Info_Network> niclist)
	{
		for (int i=0;i<niclist.size();i++ ) {
			Info_Network cnic = niclist.get(i);
			if (cnic.getParentName().equals(pnic.getInterfaceName())) {
				Info_Network rowData[] = { cnic, cnic, cnic, cnic, cnic, cnic,cnic, cnic}; 
		 	    ((DefaultTableModel)jTable1.getModel()).addRow(rowData);
			}
		}
	}
    
    /**
     * Handles the New Bond menu item.
     * @param e
     */
    private void jButton_new_actionPerformed(ActionEvent e) {

    	// hasNewBondErrors has already shown its own warning, so this just stops.
    	if (hasNewBondErrors())
    		return;

    	// The list holds the interfaces accepted before any rejected one, and a bond is created
    	// only from two or more of them. For example, with two rows selected where the second is
    	// rejected, the list has one entry and nothing is created.
    	ArrayList nic2BondList = getNewBondNICList();
    	
    	if (nic2BondList.size() > 1) {
    			JPnl_TCP.Create_JPnl_TCP(this, nic2BondList, ubase.serialNum, LhnJavaHelpStrings.getLhnJavaHelpStrings().hypNetworkCreateNICBond);
    			HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);
    	}
    	
    }

    /**
     * Gate for bond creation. It returns true when the device is missing, when its software fails
     * isHardwareVersion41Capable (the warning names the back end), or when fewer than two rows are
     * selected. Every true case except the missing device shows a warning first.
     */
    public boolean hasNewBondErrors() {
    	CNUSDevice oDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		if (oDevice == null) 
			return true;
    	HardwareVersion hdrVer = new HardwareVersion();
		if (!hdrVer.isHardwareVersion41Capable(oDevice.getNsmSoftwareVersion())) {
        	String versionMsg = ApplicationMessages.getFormattedString("JPnl_TCP_DeviceList.incompatibleVersionError", new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName}); 
		    new GUI_ErrorDialog().ShowErrorDlg(this, versionMsg, JOptionPane.WARNING_MESSAGE);
			return true;
		}
		
		int[] rows = jTable1.getSelectedRows();
		if (rows.length <= 1) {
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("JPnl_TCP_DeviceList.selectMoreThanOneInterface"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
			return true;
		}

		return false;
    }
    
    /**
     * For each selected row, gets the Info_Network from the cell or by name lookup, following the
     * same version test as the refresh. Rows whose name lookup fails are skipped without a
     * message. Only top-level interfaces of type "NIC" are accepted; the first violation shows a
     * warning naming that interface and returns the partial list.
     */
    public ArrayList<Info_Network> getNewBondNICList() {
    	ArrayList<Info_Network> nic2BondList = new ArrayList<Info_Network>();
    	
    	CNUSDevice oDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
    	Info_Network selectedNIC = null;
    	
		int[] rows = jTable1.getSelectedRows();
		
		for (int i = 0; i < rows.length; i++) {
			selectedNIC = null;

			HardwareVersion hdrVer = new HardwareVersion();
			if (!hdrVer.isHardwareVersion95Capable(oDevice.getNsmSoftwareVersion())) {
				selectedNIC = (Info_Network) jTable1.getValueAt(rows[i], 0);
			} else {
				selectedNIC = getNicInterface(oDevice, (String)jTable1.getValueAt(rows[i], 0));
			}
			if (selectedNIC != null) {
				// The type check comes first, so a non-NIC interface is reported as such even if
				// it also has a parent.
				if (!selectedNIC.getInterfaceType().equals("NIC")) {	//$NON-NLS-1$
					String strMsg = ApplicationMessages.getFormattedString("JPnl_TCP_DeviceList.physicalInterfaceBondError", new Object[] {selectedNIC.getSNicDescription()}); //$NON-NLS-1$
					new GUI_ErrorDialog().ShowErrorDlg(this, strMsg, JOptionPane.WARNING_MESSAGE);
					return nic2BondList;
				} else if (!selectedNIC.getParentName().equals("NULL")) { //$NON-NLS-1$
					String strMsg = ApplicationMessages.getFormattedString("JPnl_TCP_DeviceList.alreadyInBondError", new Object[] {selectedNIC.getSNicDescription()}); //$NON-NLS-1$
					new GUI_ErrorDialog().ShowErrorDlg(this, strMsg, JOptionPane.WARNING_MESSAGE);
					return nic2BondList;
				}
				nic2BondList.add(selectedNIC);
			}
		}

		return nic2BondList;
    }
	
	
    /**
     * Handles the Edit menu item and a double click on the table.
     * @param e
     */
	void jButton_edit_actionPerformed(ActionEvent e) {

		if (hasEditTCPIPErrors())
			return;

		ArrayList<Info_Network> nic2EditList = getSelecteNICList();

		if (nic2EditList.size() == 0) 
			return;
		
		JPnl_TCP.Create_JPnl_TCP(this, nic2EditList, ubase.serialNum, LhnJavaHelpStrings.getLhnJavaHelpStrings().hypNetworkEditTCPIPConfig);
		HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);
	}

	/**
	 * Returns true without a message when the device is gone; only the row-count check warns.
	 * Editing has no software-version gate, unlike bond creation and deletion.
	 */
	public boolean hasEditTCPIPErrors() {
		CNUSDevice oDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		if (oDevice == null) 
			return true;

		int[] rows = jTable1.getSelectedRows();
		if (rows.length != 1) {
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("JPnl_TCP_DeviceList.selectOneError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
			return true;
		}
		return false;
	}
	
	/**
	 * Reads only the first selected row, which hasEditTCPIPErrors guarantees is the only one. It
	 * returns at most one interface, and warns and returns empty when the interface has a parent,
	 * since only top-level interfaces are edited.
	 */
	public ArrayList<Info_Network> getSelecteNICList() {
		ArrayList<Info_Network> nic2EditList = new ArrayList<Info_Network>();
    	CNUSDevice oDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
    	
		Info_Network selectedNIC = null;
		int[] rows = jTable1.getSelectedRows();

		HardwareVersion hdrVer = new HardwareVersion();
		if (!hdrVer.isHardwareVersion95Capable(oDevice.getNsmSoftwareVersion())) {
			selectedNIC = (Info_Network) jTable1.getValueAt(rows[0], 0);
		} else {
			selectedNIC = getNicInterface(oDevice, (String)jTable1.getValueAt(rows[0], 0));
		}
		if (selectedNIC != null) {
			if (!selectedNIC.getParentName().equals("NULL")) { //$NON-NLS-1$
				new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("JPnl_TCP_DeviceList.topLevelInterfaceError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
				return nic2EditList;
			}
			nic2EditList.add(selectedNIC);
		}
		return nic2EditList;
	}

    private void jButton_del_actionPerformed(ActionEvent e) {
    	// The tree selection and expanded states are saved before anything else so they can be
    	// restored after the change notification near the end.
    	int[] selectedTreeNodes = MasterComponent.getMasterComponent().getTreeView().getSelectionRows();
    	MasterComponent.getMasterComponent().getTreeView().saveExpandedStates();
    	
    	CNUSDevice oDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);

		if (oDevice == null) 
			return;
    	
		// Fetched before any checks; its system id later lets the code fall back to selecting the
		// management group node.
		final systemIdDataModel managers = HydraDataModel.getOurDataModel().getSystemIdModel(oDevice.getDBManagerId());

		HardwareVersion hdrVer = new HardwareVersion();

		if (!hdrVer.isHardwareVersion41Capable(oDevice.getNsmSoftwareVersion())) {
        	String versionMsg = ApplicationMessages.getFormattedString("JPnl_TCP_DeviceList.incompatibleVersionError", new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName}); 
		    new GUI_ErrorDialog().ShowErrorDlg(this, versionMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}

		int[] rows = jTable1.getSelectedRows();
		if (rows.length != 1) {
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("JPnl_TCP_DeviceList.selectOneBondError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
			return;
		}

		String confMsg = ApplicationMessages.getString("JPnl_TCP_DeviceList.confirmDelete"); //$NON-NLS-1$
		int response = JOptionPane.showConfirmDialog(
				new GUI_Utilities().getWindowForComponent(this),
				confMsg, ApplicationMessages.getString("JPnl_TCP_DeviceList.deleteBondMenuText"),  //$NON-NLS-1$
				JOptionPane.YES_NO_OPTION);        	

		// Any answer other than Yes, including closing the dialog, cancels the deletion.
		if (response != JOptionPane.YES_OPTION) return;
		
		String str_TargData_SerialNum = oDevice.getSerialNumber();

		Info_Network tgtNIC = null;
		
		if (!hdrVer.isHardwareVersion95Capable(oDevice.getNsmSoftwareVersion())) {
			tgtNIC = (Info_Network) jTable1.getValueAt(rows[0], 0);
		} else {
			tgtNIC = getNicInterface(oDevice, (String)jTable1.getValueAt(rows[0], 0));
		}

		// Starts as an empty list when the retriever has no bond list, so every interface is then
		// rejected as not being a bond.
		ArrayList validBonds = new ArrayList();

		ArrayList list = oDevice.getHDR_NetworkPanel(this).getBondList();
		if (list != null) validBonds = list;

		// If the row's interface cannot be resolved, nothing happens and no message is shown, even
		// though the user confirmed.
		if (tgtNIC != null) {
			// A row can be deleted only when its interface type string is one of the entries in
			// the bond list.
			if (!validBonds.contains(tgtNIC.getInterfaceType())) {
				new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("JPnl_TCP_DeviceList.deleteBondError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
				return;
			}
		
	    	NetworkChangesWorker worker = new NetworkChangesWorker();
	    	
			// A false result from gatherConnectInfo aborts before any change is made and before
			// tree refresh is suspended.
			if (!worker.gatherConnectInfo(this, str_TargData_SerialNum)) 
				return;
			
			// Tree refresh is suspended around the delete and reconnect, and every return path
			// below clears the flag again.
			MasterComponent.getMasterComponent().getTreeView().setSkipRefresh(true);
			try {
				GUIDataSetter_NetworkPanel nsmNetworkChanges = new GUIDataSetter_NetworkPanel(oDevice);
				nsmNetworkChanges.delEthEntry(this, tgtNIC.getInterfaceName());
			} catch (Throwable e1) {
				MasterComponent.getMasterComponent().getTreeView().setSkipRefresh(false);
				new GUI_ErrorDialog().ShowErrorDlg(
						this,
						UserLocaleMessageFormat.format(
								ApplicationMessages.getString("JPnl_TCP_DeviceList.entryNotDeletedError"), //$NON-NLS-1$
								new Object[] { e1.getMessage() }), JOptionPane.WARNING_MESSAGE);

				MainForm.onIOExceptionClose(e1, this, oDevice.getSerialNumber());
				return;
			}
			
			// Reconnects to the deleted interface's address, which is read from the Info_Network
			// captured before the delete.
			if (!worker.reconnect(this, tgtNIC.getNicAddress())) {
				MasterComponent.getMasterComponent().getTreeView().setSkipRefresh(false);
				return;
			}
			MasterComponent.getMasterComponent().getTreeView().setSkipRefresh(false);
	    	
			// For a device in a management group, the communication mode is updated, but its
			// result does not change what follows.
			if (oDevice.isInManagementGroup() &&
					!UpdateCommMode.getSetCommMode(this, oDevice.getDBManagerId())) {
				// a failure to set the communication mode is ignored here
			}
			HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);
			MasterComponent.getMasterComponent().getTreeView().restoreExpandedStates();
			MasterComponent.getMasterComponent().getTreeView().selectTreeNode(selectedTreeNodes);
			// Copied into a final local so the Runnable below can read it.
			final String MG= managers.getSystemID();
			// Runs later on the event thread, after the restored tree selection has been applied.
			// If nothing is selected or the selection is not a NetworkNode, it selects the
			// management group node for MG when one exists.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					BaseTreeNode selNode = (BaseTreeNode)MasterComponent.getMasterComponent().getTreeView().getLastSelectedPathComponent();
					if (selNode == null || 
							(selNode != null && !(selNode instanceof NetworkNode))) {
						ManagementGroupTreeNode treeNode = MasterComponent.getMasterComponent().getTreeView().getMgTreeNode(MG);
						if (treeNode != null)
							MasterComponent.getMasterComponent().getTreeView().selectTreeNode(treeNode);
					}
				}
			});
		}
	}

    /**
     * Adds a menu bar holding one TCPIPMenu at the given grid cell, stretched horizontally only;
     * the ubase parameter is not used.
     */
    private void doMenu(unique_Id_Base ubase, JPanel outPanel, int x, int y,
			int width_x) {
		jBar = new JMenuBarFontIncrease();

		jBar.add(new TCPIPMenu());
		
		outPanel.add(jBar, new GridBagConstraints(x, y, width_x, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 3, 2, 5), 0, 0));
	}
	

	/**
	 * Used both as the table popup and in the menu bar. createThis starts with removeAll, so
	 * repeated calls rebuild the items instead of adding duplicates, and enabled states reflect
	 * the device and selection at that moment.
	 */
	public class TCPIPMenu extends BaseMenu {
		
		private static final long serialVersionUID = 5535621427190431089L;

		/**
		 * Passes a null table and debug false to BaseMenu.
		 */
		public TCPIPMenu() {
			this(null, false);
		}
		
		public TCPIPMenu(JTable inTable, boolean debug) {
			super(ApplicationMessages.getString("JPnl_TCP_DeviceList.menuTitle"), //$NON-NLS-1$
					inTable, debug);

		}

		protected void createThis(Component inComp, List<Object> inList) {
			removeAll();

			JMenuItem mAdd = new JMenuItem(ApplicationMessages.getString("JPnl_TCP_DeviceList.newBondMenuText"));  //$NON-NLS-1$
			JMenuItem mEdit = new JMenuItem(ApplicationMessages.getString("JPnl_TCP_DeviceList.editMenuText")); //$NON-NLS-1$
			JMenuItem mDel = new JMenuItem(ApplicationMessages.getString("JPnl_TCP_DeviceList.deleteBondMenuText2")); //$NON-NLS-1$
			JMenuItem mPing = new JMenuItem(ApplicationMessages.getString("JPnl_TCP_DeviceList.pingMenuText")); //$NON-NLS-1$
			JMenuItem mHelp = new JMenuItem(ApplicationMessages.getString("CommonText.Help")); //$NON-NLS-1$			

			// Only the VSA branch below can clear this flag, and only that branch applies it to
			// Add.
			boolean enableAdd = true;

			CNUSDevice oDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
        	HardwareVersion hdrVer = new HardwareVersion();
        	// The NIC list is null when the device is missing, and it is read with MasterComponent
        	// as the owning component.
        	ArrayList nicList = (oDevice != null) ? oDevice.getHDR_NetworkPanel(MasterComponent.getMasterComponent()).getNicList() : null;
        	// Add and Delete are disabled for a missing device, a failover manager, or a VSA whose
        	// software fails isHardwareVersion120Capable; Edit and Ping are not affected here.
        	if (oDevice == null ||
        		oDevice.isFailoverManager() ||
        		(oDevice.isVsa() && !hdrVer.isHardwareVersion120Capable(oDevice.getNsmSoftwareVersion()))	
        			) {
             	mAdd.setEnabled(false);
             	mDel.setEnabled(false);
        	} else if (oDevice.isVsa() && hdrVer.isHardwareVersion120Capable(oDevice.getNsmSoftwareVersion())) {

				// no new bond if a selected interface does not support bonds
				if (nicList != null) {
					// Add is disabled as soon as one interface named in inList reports
					// isBondsSupported false. For example, with inList holding "eth0" and "eth1"
					// where eth1 lacks bond support, Add is disabled.
					Iterator<Info_Network> it = nicList.iterator();
					while (it.hasNext()) {
						Info_Network nic = it.next();
						if (inList.contains(nic.getInterfaceName()) &&
								!nic.isBondsSupported()) {
			             	enableAdd = false;
							break;
						}
					}
	            }
            	mAdd.setEnabled(enableAdd);
        	}
   

			add(mAdd);
			add(mEdit);
			add(mDel);
			addSeparator();
			add(mPing);
			addSeparator();
			add(mHelp);
			
			// Add first asks JPnl_TCP_NICList_Select.canCreateBond; when it returns false, that
			// class's error dialog is shown instead of the bond flow.
			mAdd.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!JPnl_TCP_NICList_Select.canCreateBond(inComp, ubase.serialNum))
						JPnl_TCP_NICList_Select.displayNewBondErrorDialog(inComp);
					else 
						jButton_new_actionPerformed(e);
				}
			});
			mEdit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButton_edit_actionPerformed(e);
				}
				
			});
			mDel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButton_del_actionPerformed(e);
				}
				
			});
			mPing.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Ping_dialog.CreateDialog(inComp, ubase.serialNum);
				}
			});
			mHelp.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().hypNetworkOverview, JPnl_TCP_DeviceList.this);
				}
			});
			
			// Add, Edit and Delete are the items passed to setDisabledMenuItems after the
			// management group id is set; Ping and Help are left out.
			List<Object> inactiveList =new ArrayList<Object>();
			inactiveList.add(mAdd);
			inactiveList.add(mEdit);
			inactiveList.add(mDel);

			setManagementGroupId(ubase.systemID);
			setDisabledMenuItems(inactiveList);
		}			
	}

	/**
	 * Renders rows built from the NIC list, where every cell holds the same Info_Network and the
	 * column index picks the field. A column outside 0 to 7 shows the not-applicable text.
	 */
	class C_Net_TableRenderer1 extends DefaultHtmlTableCellRenderer
	{

		private static final long serialVersionUID = -3404401929385993436L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		    //Cells are by default rendered as a JLabel.
			JLabel comp = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

	        // Empty cells keep the base renderer's output.
	        if (value == null)
	        	return comp;
	        
	        String sDisplayValue = ApplicationMessages.getString("CommonText.notApplicable"); //$NON-NLS-1$

			Info_Network wif = (Info_Network)value;

		    // Column 0 shows the interface name, wrapped in the nested format for child
		    // interfaces, plus the NIC alarm status icon when the device is found.
		    if (column == 0) {
	        	sDisplayValue = wif.getInterfaceName();
	        	

				if (!wif.getParentName().equals("NULL")) { //$NON-NLS-1$
					sDisplayValue = ApplicationMessages.getFormattedString("JPnl_TCP_DeviceList.nestedInterfaceFormat", new Object[] {sDisplayValue}); //$NON-NLS-1$
				}
				
            	CNUSDevice oDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
            	if (oDevice != null) {
            		String managementGroupId = oDevice.getDBManagerId();

                	AlarmDataModel.NicAlarmItem alarmItem = new AlarmDataModel.NicAlarmItem(ubase.serialNum, wif.getInterfaceName());
                	
		            Icon statusIcon = ItemStatus.getStatusIcon(alarmItem, managementGroupId);
		            comp.setIcon(statusIcon);
            	}

	        } else if (column == 1) {
	        	sDisplayValue = wif.getSNicDescription();
	        } else if (column == 2) {
	        	sDisplayValue = wif.getNicMacAddress();
	        } else if (column == 3) {
	        	sDisplayValue = wif.getIMode();
	        	// The raw modes "auto", "disabled", "slave" and "static" map to localized labels,
	        	// with "auto" shown as the modeDhcp text; any other mode is shown unchanged.
	        	if (sDisplayValue.equals("auto"))
	        		sDisplayValue = ApplicationMessages.getString("JPnl_TCP_DeviceList.modeDhcp"); //$NON-NLS-1$
	        	else if (sDisplayValue.equals("disabled"))
	        		sDisplayValue = ApplicationMessages.getString("JPnl_TCP_DeviceList.modeDisabled"); //$NON-NLS-1$
	        	else if (sDisplayValue.equals("slave"))
	        		sDisplayValue = ApplicationMessages.getString("JPnl_TCP_DeviceList.modeSlave"); //$NON-NLS-1$
	        	else if (sDisplayValue.equals("static"))
	        		sDisplayValue = ApplicationMessages.getString("JPnl_TCP_DeviceList.modeStaticIP"); //$NON-NLS-1$
	        } else if (column == 4) {
	        	// The address, mask and gateway columns show the disabledValue text instead of the
	        	// stored value when the mode is "disabled".
	        	if (!wif.getIMode().equals("disabled"))
	        		sDisplayValue = wif.getNicAddress();
	        	else
	    			sDisplayValue = ApplicationMessages.getString("JPnl_TCP_DeviceList.disabledValue"); //$NON-NLS-1$
	        } else if (column == 5) {
	        	if (!wif.getIMode().equals("disabled"))
	        		sDisplayValue = wif.getSMask();
	        	else
	    			sDisplayValue = ApplicationMessages.getString("JPnl_TCP_DeviceList.disabledValue"); //$NON-NLS-1$
	        } else if (column == 6) {
	        	if (!wif.getIMode().equals("disabled"))
	        		sDisplayValue = wif.getSGateway();
	        	else
	    			sDisplayValue = ApplicationMessages.getString("JPnl_TCP_DeviceList.disabledValue"); //$NON-NLS-1$
	        } else if (column == 7) {
	        	sDisplayValue = wif.getInterfaceType();
	        }
			comp.setText(sDisplayValue);
	
			return comp;
		}
	}

	/**
	 * Renders report rows, where cells are plain strings. Only column 0 changes its text, to mark
	 * nested interfaces. Unselected rows alternate colours with odd rows dark; for example, row 3
	 * gives 3 % 2 == 1 and gets DARK_ROW_COLOR.
	 */
	class C_Net_TableRenderer2 extends DefaultHtmlTableCellRenderer
	{
		private static final long serialVersionUID = -7980085836429574917L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		    //Cells are by default rendered as a JLabel.
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

	        if (value == null)
	        	return comp;
	        
	        String sDisplayValue;

		    if (column == 0) {
	            CNUSDevice oDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);

            	if (oDevice != null) {
        			// The cell value is the interface name, looked up in the NIC list to find its
        			// parent. An unknown name keeps the plain text, and a missing device leaves
        			// the base renderer's text.
        			sDisplayValue = (String)value;
        			Info_Network wif = getNicInterface(oDevice, sDisplayValue);
        			if (wif != null) {
        				if (!wif.getParentName().equals("NULL")) { //$NON-NLS-1$
        					sDisplayValue = ApplicationMessages.getFormattedString("JPnl_TCP_Status.nestedInterfaceFormat", new Object[] {sDisplayValue}); //$NON-NLS-1$
        				}
        			}

            		((JLabel)comp).setText(sDisplayValue);

            	}
		    }

	        // Selected rows keep the selection background set by the base renderer.
	        if (!isSelected) {
		        if(row % 2 == 1)
		            comp.setBackground(LHN_Table.DARK_ROW_COLOR);
		        else
		        	comp.setBackground(LHN_Table.LIGHT_ROW_COLOR);
	        }

			return comp;
		}
	}

	/**
	 * Searches the device's NIC list by interface name, ignoring case, and returns the first
	 * match. It returns null when the retriever, its list or a match is missing. The report-based
	 * table relies on it to turn its name strings back into Info_Network objects.
	 */
	public static Info_Network getNicInterface(CNUSDevice device, String nicName) {
		
		GUIDataRetriever_NetworkPanel hdr_NP = device.getHDR_NetworkPanel(MasterComponent.getMasterComponent());

		if (hdr_NP != null &&
				hdr_NP.getNicList() != null) {
			Iterator<Info_Network> iter = hdr_NP.getNicList().iterator();
			while (iter.hasNext()) {
			
				Info_Network nic = iter.next();
				
				if (nic.getInterfaceName().equalsIgnoreCase(nicName)) {
					return nic;
				}
			}
		}
		return null;
	}

}
