package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Panel showing the backend (SAN/iQ) and iSCSI interfaces of a storage node
 * and its manager IP addresses, with a menu to change them.
 */
public class JPnl_Multi_Uni extends uniqueId_panel implements updatePanel_interface {

	private static final long serialVersionUID = 5166063211662693933L;

	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	private LhnHelpBtn jButton_help = null;

	private LHN_Label_Highlight jLabel_saniq_interface = new LHN_Label_Highlight();

	private JLabel saniq_interface_val = new JLabel();

	private LHN_Label_Highlight iscsiInterfaceLabel = new LHN_Label_Highlight();

	private JLabel iscsiInterfaceVal = new JLabel();

	private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();

	// table content and definition
	private String[] columnNames = { ApplicationMessages.getString("JPnl_Multi_Uni.managerIpAddressesColumn"), };

	private LHN_Table jTable1 = new LHN_Table(columnNames, true, null);

	private boolean noMenu = false;

	/**
	 * public constructor with one parameter
	 * 
	 * @param Id
	 */
	public JPnl_Multi_Uni(final unique_Id_Base Id) {
		super(Id.getIdString(), Id.systemID, Id.serialNum);

		// The help button must exist before jbInit, which places it in the first row.
		jButton_help = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().UpdateCommunicationMode);

		try {
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	public JPnl_Multi_Uni(final unique_Id_Base Id, boolean noMenu) {
		super(Id.getIdString(), Id.systemID, Id.serialNum);

		jButton_help = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().UpdateCommunicationMode);

		try {
			// noMenu must be set before jbInit, which reads it to decide whether to add the menu.
			this.noMenu = noMenu;
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	/**
	 * Setup the GUI for the Multi/Uni Cast Panel
	 * 
	 * @exception Exception
	 */
	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);

		jLabel_saniq_interface.setText(ApplicationMessages.getFormattedString("JPnl_Multi_Uni.backendInterfaceLabelText", new Object[] {
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName }));

		iscsiInterfaceLabel.setText(ApplicationMessages.getString("JPnl_Multi_Uni.iscsiInterfaceLabelText"));

		this.add(jLabel_saniq_interface, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 3, 5, 5), 0, 0));
		this.add(saniq_interface_val, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(jButton_help, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(iscsiInterfaceLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 3, 5, 5), 0, 0));
		this.add(iscsiInterfaceVal, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(jScrollPane1, new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 3, 0, 2), 0, 0));

		jScrollPane1.getViewport().add(jTable1, null);

		// The menu goes in grid row 3 below the table, starting at column 0 and spanning two
		// columns.
		if ( !noMenu) {
			// add the menu to the last line
			doMenu(null, this, 0, 3, 2);
		}
	}

	/**
	 * Set all the values in this panel to the new current values in the data block
	 */
	public void setAllValuesInThisPanel() {
		// ok, if we're being asked to do this again,
		// then we want to preserve the selection!
		RememberListSelection table_state = new RememberListSelection(jTable1);

		((DefaultTableModel) jTable1.getModel()).setRowCount(0);
		CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);

		// Returning here, or on a null list below, leaves the table cleared, keeps the interface
		// texts from the previous refresh and does not restore the saved selection.
		if (dev == null) {
			return;
		}
		ArrayList nicList = dev.getHDR_NetworkPanel(this).getNicList();

		if (nicList == null) {
			// no network information available, nothing to show
			return;
		}

		// find the primary and the iSCSI interface among the top-level interfaces
		Info_Network info = null;
		Info_Network iscsiInfo = null;
		for (int i = 0; i < nicList.size(); i++) {
			Info_Network ini = (Info_Network) nicList.get(i);
			// Only top-level interfaces count: a parent name of the literal string "NULL" marks
			// one, and any interface with a parent is skipped. If several are primary or iSCSI,
			// the last one wins.
			if (ini.getParentName().equals("NULL")) {
				if (ini.isIsPrimary()) {
					info = ini;
				}
				if (ini.isIscsi()) {
					// the last iSCSI interface found is shown
					iscsiInfo = ini;
				}
			}
		}

		if (info != null) {
			// The first argument marks the interface as disabled when its mode is exactly
			// "disabled"; the label shows that item's text.
			SaniqComboItem i = new SaniqComboItem(info.getIMode().equals("disabled"), info.getInterfaceName());
			saniq_interface_val.setText(i.toString());
		} else {
			// no primary interface was reported
			saniq_interface_val.setText(UserLocaleMessageFormat.format(
					"<html><i>{0}</i></html>",
					new Object[] { ApplicationMessages.getString("JPnl_Multi_Uni.interfaceNone") }));
		}

		HardwareVersion hardwareVersion = new HardwareVersion();
		// The iSCSI row appears only when the node's software version passes the 120 check and the
		// split network preference is on. With no iSCSI interface reported it falls back to the
		// primary interface. The menu applies the same test, so keep both in step.
		if ( (hardwareVersion.isHardwareVersion120Capable(dev.getNsmSoftwareVersion())) &&
                (PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.ENABLE_SPLIT_NETWORK_KEY))) {

			if (iscsiInfo != null) {
				SaniqComboItem i = new SaniqComboItem(iscsiInfo.getIMode().equals("disabled"), iscsiInfo
						.getInterfaceName());
				iscsiInterfaceVal.setText(i.toString());
			} else if (info != null) {
				SaniqComboItem i = new SaniqComboItem(info.getIMode().equals("disabled"), info.getInterfaceName());
				iscsiInterfaceVal.setText(i.toString());
			} else {
				// neither an iSCSI nor a primary interface was reported
				iscsiInterfaceVal.setText(UserLocaleMessageFormat.format(
						"<html><i>{0}</i></html>",
						new Object[] { ApplicationMessages.getString("JPnl_Multi_Uni.interfaceNone") }));
			}
			iscsiInterfaceLabel.setVisible(true);
			iscsiInterfaceVal.setVisible(true);
		} else {
			iscsiInterfaceLabel.setVisible(false);
			iscsiInterfaceVal.setVisible(false);
		}

		if (dev.isInManagementGroup()) { // we should have this info
			StringBuffer subNetMask = new StringBuffer();
			StringBuffer nsmUdpOptions = new StringBuffer();
			UpdateCommMode.getSpecificNSMUdpOptions(this, dev, subNetMask, nsmUdpOptions);
			// now we have the options, let's put this one into the table.
			StringTokenizer t = new StringTokenizer(nsmUdpOptions.toString(), "/");
			while (t.hasMoreTokens()) {
				String addr = t.nextToken();
				String[] oneRow = { addr };

				((DefaultTableModel) jTable1.getModel()).addRow(oneRow);
			}
		}
		table_state.reselectRows(jTable1);
	}

	/**
	 * Updates the management communication settings of the node with the given
	 * serial number and fires a change event for it.
	 * 
	 * @param targetParent
	 * @param serialNumber
	 */
	public static void updateCommunications(final Component targetParent, final String serialNumber) {
		CNUSDevice theList = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);

		if (theList == null) {
			return;
		}
		// Only nodes in a management group can change their communication mode; others get an
		// error dialog. An unknown serial number returns silently.
		if ( !theList.isInManagementGroup()) {
			GUI_ErrorDialog dlg = new GUI_ErrorDialog();
			dlg.ShowErrorDlg(targetParent, ApplicationMessages.getString("JPnl_Multi_Uni.nodeNotInManagementGroupError"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		// status ignored for now
		UpdateCommMode.getSetCommMode(targetParent, theList.getDBManagerId());
		// The change event fires after the dialog whatever its outcome, since the returned status
		// is not read.
		HydraDataModel.getOurDataModel().fireNsmChanged(serialNumber);
	}

	/**
	 * Creates the menus for this panel
	 * 
	 * @param Id
	 * @param parentPanel
	 * @param startH
	 * @param startV
	 * @param width
	 */
	private void doMenu(final unique_Id_Base Id, final JPanel parentPanel, final int startH, final int startV,
			final int width) {
		// Make the menu.
		JMenuBar menuBar = new JMenuBarFontIncrease();
		menuBar.add(new TCPMultiUniMenu());

		// now add the menus to the panel and we're done!
		parentPanel.add(menuBar, new GridBagConstraints(startH, startV, width, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 3, 2, 5), 0, 0));
	}

	public class TCPMultiUniMenu extends BaseMenu {

		private static final long serialVersionUID = 5208344660800748322L;

		public TCPMultiUniMenu() {
			this(null, false);
		}

		public TCPMultiUniMenu(JTable table, boolean includeEnabledMenuItem) {
			super(ApplicationMessages.getString("JPnl_Multi_Uni.menuTitle"), table, includeEnabledMenuItem);
		}

		protected void createThis(final Component inComp, final List<Object> list) {

			// Items are removed first so a repeated call rebuilds the menu instead of appending
			// duplicates.
			this.removeAll();

			JMenuItem number1 = new JMenuItem(ApplicationMessages.getFormattedString(
					"TCPMultiUniMenu.selectBackendInterfaceMenuText", new Object[] {
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName }));

			JMenuItem selectIscsiInterface = new JMenuItem(ApplicationMessages
					.getString("TCPMultiUniMenu.selectIscsiInterfaceMenuText"));

			JMenuItem number2 = new JMenuItem(ApplicationMessages.getString("JPnl_Multi_Uni.updateAddressesMenuText"));
			JMenuItem number5 = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));

			CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);

			// With no device the menu stays empty.
			if (dev == null) {
				return;
			}

			add(number1);

			HardwareVersion hardwareVersion = new HardwareVersion();
			if ( (hardwareVersion.isHardwareVersion120Capable(dev.getNsmSoftwareVersion())) &&
                    (PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.ENABLE_SPLIT_NETWORK_KEY))) {
				add(selectIscsiInterface);
			}

			add(number2);

			addSeparator();

			add(number5);

			number1.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent ev) {
					selectSAN_iQInterface();
				}
			});

			selectIscsiInterface.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent ev) {
					selectIscsiInterface();
				}
			});

			number2.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent ev) {
					JPnl_Multi_Uni.updateCommunications(inComp, ubase.serialNum);
				}
			});
			number5.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent ev) {
					ExternalHelp_Utils
							.getExternalHelp_Utils()
							.showSpecificHelp(
									LhnJavaHelpStrings.getLhnJavaHelpStrings().UpdateCommunicationMode,
									JPnl_Multi_Uni.this);

				}
			});

			// remember for whenever things change.
			List disabledItems = new ArrayList();
			// Help is left out of this list so it stays usable; the iSCSI item is listed even when
			// it was not added to the menu.
			disabledItems.add(number1);
			disabledItems.add(selectIscsiInterface);
			disabledItems.add(number2);

			// we will need this if new data occurs as the tcp device
			// can only be set while in a MG.
			this.setManagementGroupId(ubase.systemID);
			this.setDisabledMenuItems(disabledItems);
		}

	}

	public void selectSAN_iQInterface() {
		// If not all stores of the management group are ready, check this
		// node's store(s) before allowing the interface to be edited.
		boolean allStoreReady = true;

		systemIdDataModel systemId = HydraDataModel.getOurDataModel().getSystemIdModel(this.ubase.systemID);

		if (systemId != null) {
			allStoreReady = areAllStoreReady(systemId);
		}

		// allStoreReady can only be false when systemId was non-null, because areAllStoreReady is
		// only called then, so systemId is not null inside this block.
		if ( !allStoreReady) {
			if (systemId.getGlobal().isCoupletMG()) {
				boolean isPrimaryNotReady = false;
				boolean isBackupNotReady = false;
				Store primary = systemId.getGlobal().getPrimaryStoreBySn(this.ubase.serialNum);
				Store backup = systemId.getGlobal().getBackupStoreBySn(this.ubase.serialNum);
				if ( (primary == null) || (primary.getCondiction(systemId.getGlobal()) == 3) ||
                        (primary.isInStandby())) {
					isPrimaryNotReady = true;
				}
				if ( (backup == null) || (backup.getCondiction(systemId.getGlobal()) == 3) ||
                        (backup.isInStandby())) {
					isBackupNotReady = true;
				}

				// With neither store of this node found, nothing is refused; otherwise the change
				// is refused only when both primary and backup are missing, in condition 3 or in
				// standby.
				if (primary != null || backup != null) {
					// refuse only when both members of the couplet match
					if (isPrimaryNotReady && isBackupNotReady) {
						new GUI_ErrorDialog()
								.ShowErrorDlg(
										this,
										ApplicationMessages.getFormattedString(
												"JPnl_Multi_Uni.storeNotReadyForChangeSANiQInterfaceError",
												new Object[] { this.ubase.systemID }), JOptionPane.WARNING_MESSAGE);
						return;
					}
				}
			} else {
				Store store = systemId.getGlobal().getStoreBySn(this.ubase.serialNum);
				// Outside a couplet the change is refused only when this node's store exists and
				// has condition 3; a missing store lets the dialog open.
				if (store != null && (store.getCondiction(systemId.getGlobal()) == 3)) {
					new GUI_ErrorDialog()
							.ShowErrorDlg(
									this,
									ApplicationMessages.getFormattedString(
											"JPnl_Multi_Uni.storeNotReadyForChangeSANiQInterfaceError", new Object[] {
													this.ubase.systemID }), JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
		}

		GUI_Utilities dlgPnt = new GUI_Utilities();

		EditSANiQInterface_Dialog dlg = null;
		// The cast requires this panel to sit in a Frame; the OK state is read right after
		// construction.
		dlg = new EditSANiQInterface_Dialog(
				(Frame) dlgPnt.getWindowForComponent(this),
				ubase.serialNum,
				EditSANiQInterface_Dialog.InterfaceType.SanIqInterface,
				ubase.systemID);

		// did they do anything?
		if (dlg.getOkPressed()) {
			// in other words, let's cause a refresh
			HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);
		}

	}

	/**
	 * Returns false as soon as one store has a condition other than 3; in a couplet group a store
	 * in standby is also passed over. A null model, a null global or an empty store array returns
	 * true.
	 */
	private boolean areAllStoreReady(systemIdDataModel systemId) {
		if (systemId != null) {
			if (systemId.getGlobal() != null) {
				if (systemId.getGlobal().isCoupletMG()) {
					Store[] stores = systemId.getGlobal().getStores();
					for (Store store : stores) {
						if ( (store.getCondiction(systemId.getGlobal()) != 3) &&
                                (store.isInStandby() == false)) {
							return false;
						}
					}
					// get here, and all stores ready.
					return true;
				}
				Store[] stores = systemId.getGlobal().getStores();
				for (Store store : stores) {
					if (store.getCondiction(systemId.getGlobal()) != 3) {
						return false;
					}
				}
			}
		}
		// an unknown model counts as ready
		return true;
	}

	public void selectIscsiInterface() {
		EditSANiQInterface_Dialog dlg = null;

		// Unlike the SAN/iQ interface, no store readiness check is made before opening this
		// dialog.
		dlg = EditSANiQInterface_Dialog.createSelectSANiQIFDialog(this, ubase.serialNum,
				EditSANiQInterface_Dialog.InterfaceType.IscsiInterface);

		// did they do anything?
		if (dlg.getOkPressed()) {
			// in other words, let's cause a refresh
			HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);
		}

	}

}
