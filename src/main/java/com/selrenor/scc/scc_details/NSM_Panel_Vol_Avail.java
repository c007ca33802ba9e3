/*
 * Fills a table with the volumes of one storage server, one row per volume, showing status,
 * replication level, contributing factors and connections. setAllValuesInThisPanel clears the
 * table and then checks, in order, the system model, its version, the store and the availability
 * record. If any of these is missing it shows only a message label; otherwise it walks the
 * record's volume reasons and adds rows through displayVolumeInfo. canDo90Stuff decides whether
 * StoreVolumeAvail2 or StoreVolumeAvail is read. The inner renderer resolves the column 0 id back
 * through the data model to an icon and name, and a double-click opens the volume or snapshot
 * editor for a single selected row.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.StoreVolumeAvail;
import com.selrenor.scc.dbd.StoreVolumeAvail2;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.iSCSIConnection;
import com.selrenor.scc.framework.InfoMessageUtility;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.MultiLineCellRenderer;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_display.CombinedMenu;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class NSM_Panel_Vol_Avail extends uniqueId_panel implements
		updatePanel_interface, LHN_Table_DoubleClickInterface {

	private static final long serialVersionUID = -2950513584831514344L;
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	protected JLabel lblQuorumDependency = new JLabel();
	protected JLabel lblTableDescription = new JLabel();
	protected LhnHelpBtn jButtonHelp;
	protected LHN_ScrollPane jScrollPane1;
	protected LHN_Table jTable1;
	protected String[] columnNames;

	/**
	 * When true, the help button and the menu bar are left out of the layout; jbInit reads it.
	 */
	protected boolean hideStuff = false;

	public NSM_Panel_Vol_Avail(unique_Id_Base b, boolean manyStoragePerm) {
		super(b.getIdString(), b.systemID, b.serialNum);
		jButtonHelp = new LhnHelpBtn("ModuleAvailabilityTab");
		jScrollPane1 = new LHN_ScrollPane();
		columnNames = new String[5];
		columnNames[0] = ApplicationMessages
				.getString("NSM_Panel_Vol_Avail.nameColumn");
		columnNames[1] = ApplicationMessages
				.getString("NSM_Panel_Vol_Avail.statusColumn");
		columnNames[2] = ApplicationMessages
				.getString("NSM_Panel_Vol_Avail.replicationLevelColumn");
		columnNames[3] = ApplicationMessages
				.getString("NSM_Panel_Vol_Avail.contributingFactorsColumn");
		columnNames[4] = ApplicationMessages
				.getString("NSM_Panel_Vol_Avail.connectionColumn");
		// The order of these five columns must match the row arrays built in displayVolumeInfo and
		// the column indices the inner renderer switches on.
		jTable1 = new LHN_Table(columnNames, true, this);

		try {
			// Must be set before jbInit, because jbInit decides from it whether to add the help
			// button and the menu bar.
			hideStuff = manyStoragePerm;
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	protected void jbInit() throws Exception {

		this.setLayout(gridBagLayout1);
		jScrollPane1.getViewport().add(jTable1, null);
		// Grid layout: labels in rows 0 and 1, help button at column 1 of row 0, the scroll pane
		// from row 2 spanning two columns and two rows, and the menu bar in row 4 below it.
		if (!hideStuff) {
			add(jButtonHelp,
					new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.NORTHEAST,
							GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
							0));
		}
		add(lblQuorumDependency, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 3, 5, 5), 0, 0));
		add(lblTableDescription, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 3, 0, 5), 0, 0));
		add(jScrollPane1, new GridBagConstraints(0, 2, 2, 2, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(5, 3, 5, 2), 0, 0));
		if (!hideStuff) {
			doMenu(0, 4, 1);
		}

		jTable1.getSelectionModel().setSelectionMode(
				ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Columns 0–3 hold an id, a StringAndColor and plain strings, so they use the HTML
		// renderer below. Column 4 holds an ArrayList of connection entries, so it gets the
		// multi-line renderer.
		jTable1.getColumnModel().getColumn(0).setCellRenderer(
				new VolumeAvailability_TableRenderer());
		jTable1.getColumnModel().getColumn(1).setCellRenderer(
				new VolumeAvailability_TableRenderer());
		jTable1.getColumnModel().getColumn(2).setCellRenderer(
				new VolumeAvailability_TableRenderer());
		jTable1.getColumnModel().getColumn(3).setCellRenderer(
				new VolumeAvailability_TableRenderer());
		jTable1.getColumnModel().getColumn(4)
				.setCellRenderer(new MultiLineCellRenderer());

		for (int ii = 0; ii < jTable1.getColumnCount(); ii++) {
			TableColumn col = jTable1.getColumnModel().getColumn(ii);
			if (ii == 0) {
				col.setPreferredWidth(150);
			} else if (ii == 1) {
				col.setPreferredWidth(125);
			} else if (ii == 2) {
				col.setPreferredWidth(125);
			} else if (ii == 3) {
				col.setPreferredWidth(200);
			} else if (ii == 4) {
				col.setPreferredWidth(100);
			}

		}
		jTable1.setBaseMenu(new CombinedMenu(jTable1,
				0, this, false, "ModuleAvailabilityTab"));
	} // Component initialization

	protected void doMenu(int gridx, int gridy, int gridwidth) {
		JMenuBar jMenuBar1;
		jMenuBar1 = new JMenuBarFontIncrease();
		jMenuBar1
				.add(new CombinedMenu(
						jTable1,
						0,
						this,
						"ModuleAvailabilityTab"));
		add(jMenuBar1, new GridBagConstraints(gridx, gridy, gridwidth, 1, 1.0,
				0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 3, 2, 5), 0, 0));
	}

	public boolean anyTableEntries() {
		return jTable1.getRowCount() > 0;
	}

	/**
	 * Returns false only when the table is empty and every input setAllValuesInThisPanel needs is
	 * present. This covers the model, global data, a version that can do info messages, the store
	 * and the availability record. Any missing piece returns true, because the panel then shows a
	 * message instead.
	 */
	public boolean userNeedsToSeeThis() {
		if (jTable1.getRowCount() > 0) {
			return true;
		}
		systemIdDataModel sysId = HydraDataModel.getOurDataModel()
				.getSystemIdModel(ubase.systemID);

		if ((sysId == null) || (sysId.getGlobal() == null)) {
			return true;
		}

		if (!sysId.getVersion().canDoInfoMessages()) {
			return true;
		}

		Store store = sysId.getGlobal().getStore(new Id(ubase.getIdString()));

		if (store == null) {
			return true;
		}

		// Checks the same record that setAllValuesInThisPanel picks, so both agree on whether data
		// is missing.
		if (sysId.getGlobal().canDo90Stuff()) {
			StoreVolumeAvail2 storeVolAvail = sysId.getStoreVolAvail2(store
					.getId());
			if (storeVolAvail == null) {
				return true;
			}
		} else {
			StoreVolumeAvail storeVolAvail = sysId.getStoreVolAvail(store
					.getId());
			if (storeVolAvail == null) {
				return true;
			}
		}

		return false;
	}

	public void doDoubleAction() {
		int[] rows = jTable1.getSelectedRows();
		// Anything other than exactly one selected row warns and returns, so the loop below runs
		// at most once.
		if ((rows == null) || (rows.length != 1)) {
			GUI_ErrorDialog errDialog = new GUI_ErrorDialog();
			errDialog
					.ShowErrorDlg(
							this,
							ApplicationMessages
									.getString("NSM_Panel_Vol_Avail.selectOneError"),
							JOptionPane.WARNING_MESSAGE);
			return;
		}

		for (int ii = 0; ii < rows.length; ii++) {
			// Column 0 holds the unique_Id_Base that displayVolumeInfo put there; the volume is
			// looked up again by that id.
			unique_Id_Base ubase = (unique_Id_Base) jTable1.getValueAt(
					rows[ii], 0);

			systemIdDataModel sysId = HydraDataModel.getOurDataModel()
					.getSystemIdModel(ubase.systemID);

			// If the system or volume can no longer be found, the double-click does nothing.
			if ((sysId == null) || (sysId.getGlobal() == null)) {
				continue;
			}

			Volume volume = sysId.getGlobal().getVolume(
					new Id(ubase.getIdString()));

			if (volume == null) {
				continue;
			}

			if (volume.volumeIsTop(sysId.getGlobal())) {
				// top volumes are edited as volumes, the rest as snapshots

				dataBaseActions.getdataBaseActions().editVolume(
						ubase.systemID, ubase.getIdString(), this);

				continue;
			} else {
				// The snapshot editor also needs a volume id, which MasterComponent derives from
				// the system and snapshot ids.
				String volId = MasterComponent.getVolumeIdAsString(
						ubase.systemID, ubase.getIdString());
				dataBaseActions.getdataBaseActions().editSnapshot(
						ubase.systemID, ubase.getIdString(), volId, this);
				continue;
			}
		}
	}

	/**
	 * The selection is saved before the rows are cleared, so it can be restored once the table is
	 * rebuilt.
	 */
	public void setAllValuesInThisPanel() {
		RememberListSelection savedSelection = new RememberListSelection(
				jTable1);

		((DefaultTableModel) jTable1.getModel()).setRowCount(0);

		// Both labels are taken out so that each exit path adds back only what it shows. The
		// quorum text is emptied so the check at the end sees it blank unless the quorum condition
		// sets it again.
		remove(lblQuorumDependency);
		remove(lblTableDescription);

		lblQuorumDependency.setText("");
		lblTableDescription.setForeground(Color.black);

		systemIdDataModel sysId = HydraDataModel.getOurDataModel()
				.getSystemIdModel(ubase.systemID);

		// Each early exit writes a message into the description label, puts it at row 0 and
		// returns with the table left empty.
		if ((sysId == null) || (sysId.getGlobal() == null)) {
			String str = new GUI_ErrorDialog().CreateHtmlBrokenString(
					ApplicationMessages
							.getString("NSM_Panel_Vol_Avail.logInToView"), 100,
					false);
			lblTableDescription.setText(str);

			addTableDescription();
			return;
		}

		if (!sysId.getVersion().canDoInfoMessages()) {
			String str = new GUI_ErrorDialog()
					.CreateHtmlBrokenString(
							ApplicationMessages
									.getFormattedString(
											"NSM_Panel_Vol_Avail.upgradeRequiredError",
											new Object[] { Multi_Use_Strings_Res
													.getMulti_Use_Strings_Res().backEndName }),
							100, false);
			lblTableDescription.setText(str);

			addTableDescription();
			return;
		}

		Store store = sysId.getGlobal().getStore(new Id(ubase.getIdString()));

		if (store == null) {
			String str = new GUI_ErrorDialog()
					.CreateHtmlBrokenString(
							ApplicationMessages
									.getString("NSM_Panel_Vol_Avail.storageServerNotFoundError"),
							100, false);
			lblTableDescription.setText(str);

			addTableDescription();
			return;
		}

		// to add data to jTable1

		StoreVolumeAvail storeVolAvail = sysId.getStoreVolAvail(store.getId());
		// Both records are fetched, but only the one selected by canDo90Stuff is checked and used.
		StoreVolumeAvail2 storeVolAvail2 = sysId.getStoreVolAvail2(store
				.getId());

		boolean foundThem = true;

		if (sysId.getGlobal().canDo90Stuff()) {
			if (storeVolAvail2 == null) {
				foundThem = false;
			}
		} else {
			if (storeVolAvail == null) {
				foundThem = false;
			}
		}

		if (!foundThem) {
			// The missing-record message is a bold warning word followed by the warning text,
			// wrapped in html.
			String tmpstr = ApplicationMessages
					.getString("NSM_Panel_Vol_Avail.missingInformationWarning2");
			String tmpstr1 = UserLocaleMessageFormat.format(
					"<html><b>{0}</b>{1}</html>", new Object[] {
							ApplicationMessages
							.getString("NSM_Panel_Vol_Avail.WARNING"),
							tmpstr });
			
			lblTableDescription.setText(tmpstr1);
			
			addTableDescription();
			return;
		}

		// to create link to quorum dependency
			if ((sysId.getStatus() != null)
					&& sysId.getStatus().willOperationBreakQuorum(
							sysId.getGlobal(), store.getNsmSN().toString())) {
				// format the quorumDependencyHeader

				String texthtml_quorumheader = ApplicationMessages.getString("NSM_Panel_Vol_Avail.quorumDependencyHeader");

				texthtml_quorumheader = UserLocaleMessageFormat.format(
						"<img src=\"{0}\"/><b>{1}</b>", new Object[] { IconNames.getIconNames().minor11Url, texthtml_quorumheader});

				String quorumtext = ApplicationMessages
						.getFormattedHtmlString(
								"NSM_Panel_Vol_Avail.quorumDependencyLabelText",
												new Object[] {
														texthtml_quorumheader,
														sysId.getSystemID() });
				lblQuorumDependency.setText(quorumtext);
			}

			// The description names the store's host and includes the system's info timer
			// interval.
			String lblTableText = ApplicationMessages
					.getFormattedHtmlString(
							"NSM_Panel_Vol_Avail.tableDescriptionLabelText",
							new Object[] {
									HydraDataModel.getOurDataModel()
											.getNsmOrStoreHostName(
													ubase.serialNum,
													ubase.getIdString(),
													ubase.systemID),
													sysId.getInfoTimerInterval() });
			lblTableDescription.setText(lblTableText);

			if (sysId.getGlobal().canDo90Stuff()) {
				// Each reason entry names a volume id. Volumes that no longer exist, are being
				// deleted or are automatic get no row. The cast assumes getVolume returns a
				// VolumeStack.
				StoreVolumeAvail2.VolumeReason[] volReasons = storeVolAvail2.getVolumeReasons();

				for (int ii = 0; ii < volReasons.length; ii++) {
					VolumeStack elem = (VolumeStack) sysId.getGlobal().getVolume(
							volReasons[ii].volumeId);

					if (elem == null) {
						continue;
					}
					if (elem.isDeleting()) {
						continue;
					}
					if (elem.isAutomatic())
						continue;

					StringBuffer tmpvol = new StringBuffer();

					// lstReasons and lstAdditionalInfo are read in parallel by index, so the
					// second list must be at least as long as the first. The separator goes only
					// between messages, so three reasons A, B and C give "A<sep>B<sep>C".
					for (int iii = 0; iii < volReasons[ii].lstReasons.size(); iii++) {
						tmpvol.append(InfoMessageUtility.getInfoMessage(
								volReasons[ii].lstReasons.get(iii), sysId
										.getGlobal(),
												volReasons[ii].lstAdditionalInfo
														.get(iii)));
						int nxt = iii + 1;
						if (nxt < volReasons[ii].lstReasons.size()) {
							tmpvol.append(ApplicationMessages
									.getString("InfoMessageUtility.reasonSeparator"));
						}
					}
					displayVolumeInfo(elem, tmpvol.toString(), sysId);
				}
			} else {
				// The older record carries a single reason per volume, shown through its toString.
				StoreVolumeAvail.VolumeReason[] volReasons = storeVolAvail.getVolumeReasons();

				for (int ii = 0; ii < volReasons.length; ii++) {
					VolumeStack elem = (VolumeStack) sysId.getGlobal().getVolume(
							volReasons[ii].volumeId);

					if (elem == null) {
						continue;
					}
					if (elem.isDeleting()) {
						continue;
					}
					if (elem.isAutomatic()){
						continue;
					}
					displayVolumeInfo(elem, volReasons[ii].reason.toString(),
							sysId);
				}
			}

			// adjust the height of the table according to what is in it
			MultiLineCellRenderer.setAllRowHeights(jTable1);

			// highlight rows
			savedSelection.reselectRows(jTable1);

		// With a quorum warning, the warning takes row 0 and the description row 1. Without one,
		// the description moves up to row 0 so no empty row is left above the table.
		if (lblQuorumDependency.getText().trim().length() > 0){
			this.add(lblQuorumDependency, new GridBagConstraints(0, 0, 1, 1, 1.0,
					0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 3, 5, 5), 0, 0));	
			this.add(lblTableDescription, new GridBagConstraints(0, 1, 1, 1, 1.0,
					0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 3, 0, 5), 0, 0));
		}
		else
			addTableDescription();
	}

	/**
	 * Used by every early exit and when there is no quorum warning; puts the description alone in
	 * row 0.
	 */
	private void addTableDescription() {
		add(lblTableDescription, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 3, 0, 5), 0, 0));

		
	}

	/**
	 * Builds one table row for a volume. Column 0 is a new unique_Id_Base holding the volume id,
	 * the system id and an empty serial; the renderer and doDoubleAction resolve it back through
	 * the data model. The remaining columns are the StringAndColor status, the replication text,
	 * the reason text and a list of connection entries.
	 */
	private void displayVolumeInfo(VolumeStack vol, String infoMsg,
			systemIdDataModel sysId) {

		StringAndColor status = vol.getStatusString();
		String replicationLevel = vol.getNetworkRaidText(sysId.getGlobal());

		ArrayList<Object> connections = new ArrayList<Object>();

		// Fibre Channel adds at most one entry, the active node's hostname and address, and only
		// if that node is Fibre Channel capable. iSCSI adds one status per connection. Any other
		// transport leaves the list empty.
		if (vol.isTransportFibreChannel()) {
			CNUSDevice dev = vol.getActiveFCNode(sysId.getGlobal());
			if ((dev != null) && dev.isFibreChannelCapable()) {
				connections.add(ApplicationMessages.getFormattedString(
						"iSCSIConnection.hostnameIPFormat", new Object[] {
								dev.getHostname(), dev.getConnectionAddress() }));
			}

		} else if (vol.isTransportISCSI()) {
			iSCSIConnection[] activeCons = vol.getIscsiConnections();

			for (int ii = 0; ii < activeCons.length; ii++) {
				connections.add(activeCons[ii].getStatus(sysId.getSystemID()));
			}
		}

		Object[] row = new Object[] {
				new unique_Id_Base(vol.getId().getIdAsString(),
						sysId.getSystemID(), ""), status, replicationLevel,
						infoMsg, connections };

		((DefaultTableModel) jTable1.getModel()).addRow(row);
	}

	/**
	 * Draws columns 0–3. The superclass label is reused: column 0 also gets the volume's table
	 * icon, and calcString supplies the text for every column.
	 */
	public class VolumeAvailability_TableRenderer extends
	DefaultHtmlTableCellRenderer implements FastTableCellRenderer {

		private static final long serialVersionUID = -5809116952388672695L;

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// 0 is volume
			// 1 is status
			// 2 is replication Level
			// 3 is contributing factors
			// 4 is connections

			JLabel label = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);

			// A null cell keeps the label exactly as the superclass rendered it.
			if (value == null) {
				// could be nothing to format
				return label;
			}

			if (column == 0) {
				// icon
				systemIdDataModel mdl = HydraDataModel.getOurDataModel()
						.getSystemIdModel(((unique_Id_Base) value).systemID);

				// Without a model or global data no icon is set.
				if ((mdl == null) || (mdl.getGlobal() == null)) {
					// nothing to do
				} else {
					Volume vol = mdl.getGlobal().getVolume(
							new Id(((unique_Id_Base) value).getIdString()));

					if (vol != null) {
						Icon icon = ((VolumeStack) vol).getIcon(
								mdl.getGlobal(), VolumeStack.IconContext.Table);
						label.setIcon(icon);
					}
				}
			}
			// apply text to label
			String str = calcString(table, value, isSelected, hasFocus, row,
					column);
			label.setText(str);
			// align cell if necessary
			MultiLineCellRenderer.setAlignment(table, row, label);

			return label;
		}

		/**
		 * Column 0 yields the volume name, or the not-applicable text when the model or volume is
		 * missing. Column 1 yields the text part of its StringAndColor. Other columns are cast to
		 * String, so columns 2 and 3 must hold strings; column 4's list is drawn by
		 * MultiLineCellRenderer, not here.
		 */
		public String calcString(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// 0 is volume
			// 1 is status
			// 2 is replication Level

			// 3 is contributing factors
			// 4 is connections
			if (column == 0) {
				String tmpstr = ApplicationMessages
						.getString("CommonText.notApplicable");

				systemIdDataModel mdl = HydraDataModel.getOurDataModel()
						.getSystemIdModel(((unique_Id_Base) value).systemID);

				if ((mdl == null) || (mdl.getGlobal() == null)) {
					// nothing to do
				} else {
					Volume vol = mdl.getGlobal().getVolume(
							new Id(((unique_Id_Base) value).getIdString()));

					if (vol != null) {
						tmpstr = vol.getVolumeName().toString();
					}
				}
				return tmpstr;
			}

			if (column == 1) {
				return ((StringAndColor) value).getStr();
			}
			
			/*
			 * return for other colum values
			 */
			return (String) value;

		}
	}
} // end of class NSM_Panel_Vol_Avail
