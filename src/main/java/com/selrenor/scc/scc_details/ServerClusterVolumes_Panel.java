package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.Utilities.MergeSort;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.TransportPort;
import com.selrenor.scc.dbd.TransportServer;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.iSCSIConnection;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.MultiLineCellRenderer;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_display.CombinedMenu;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Server cluster volumes panel.
 * 
 */
public class ServerClusterVolumes_Panel extends uniqueId_panel implements updatePanel_interface, LHN_Table_DoubleClickInterface {
	private static final long serialVersionUID = -3867256936794018462L;
	private String[] columnNames = {ApplicationMessages.getString("AuthGroupVolumes_Panel.nameColumn"), ApplicationMessages.getString("AuthGroupVolumes_Panel.connectionTypeColumn"), ApplicationMessages.getString("AuthGroupVolumes_Panel.LunColumn"), ApplicationMessages.getString("AuthGroupVolumes_Panel.statusColumn"), ApplicationMessages.getString("AuthGroupVolumes_Panel.sizeColumn"),
			ApplicationMessages.getString("AuthGroupVolumes_Panel.spaceColumn"), ApplicationMessages.getString("AuthGroupVolumes_Panel.permissionsColumn"), ApplicationMessages.getString("AuthGroupVolumes_Panel.activeConnectionColumn")};
	private LHN_Table jTable1 = new LHN_Table(columnNames, true, this);
	private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
	private LhnHelpBtn jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().ServerVolumeandSnapshotTab);
	private JLabel lblTable = new JLabel();
	private MergeSort volumeNameMergeSort;

	/**
	 * Creates a new instance of ServerClusterVolumes_Panel.
	 * 
	 * @param u unique ID base
	 */
	public ServerClusterVolumes_Panel(unique_Id_Base u) {
		super(u.getIdString(), u.systemID, u.serialNum);
		volumeNameMergeSort = new MergeSort() {
			@Override
			public int compareElementsAt(int i, int j) {
				// Null entries count as equal to everything. A missing model, or a failed lookup
				// such as a volume that is no longer found, likewise yields 0 below.
				if (toSort[i] == null || toSort[j] == null)
					return (0);
				else {
					unique_Id_Base ouniqueid1 = (unique_Id_Base) toSort[i];
					unique_Id_Base ouniqueid2 = (unique_Id_Base) toSort[j];
					// Both ids are looked up in the first entry's data model. Every entry built by
					// this panel carries ubase.systemID, so that model serves both.
					systemIdDataModel datamodel1 = HydraDataModel.getOurDataModel().getSystemIdModel(ouniqueid1.systemID);
					if (datamodel1 == null || datamodel1.getGlobal() == null) return (0);
					try {
						Volume vol1 = datamodel1.getGlobal().getVolume(new Id(ouniqueid1.getIdString()));
						Volume vol2 = datamodel1.getGlobal().getVolume(new Id(ouniqueid2.getIdString()));
						return TableSorter.ITEM_NAME_COMPARATOR.compare(vol1.getVolumeName().toString(), vol2.getVolumeName().toString());
					}
					catch (Exception e) {
						return 0;
					}
				}
			}
		};
		try {
			jbInit();
		}
		catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	/**
	 * Initalize GUI components.
	 * 
	 * @exception Exception if initialization fails
	 */
	private void jbInit() throws Exception {

		this.setLayout(new GridBagLayout());
		lblTable.setText(ApplicationMessages.getString("AuthGroupVolumes_Panel.tableLabelText"));
		this.add(lblTable, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 3, 0, 5), 0, 0));
		this.add(jButtonHelp, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// The table spans rows 1 to 3 and takes all extra space. The menu bar sits in row 4 with
		// zero vertical weight.
		this.add(jScrollPane1, //gently give up space to menu
		new GridBagConstraints(0, 1, 2, 3, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 5, 2), 0, 0));
		doMenu(0, 4, 1);

		jScrollPane1.getViewport().add(jTable1, null);
		jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// This matches the comparator used by the merge sort, so the initial order and user
		// sorting agree.
		jTable1.setSortingComparator(0, TableSorter.ITEM_NAME_COMPARATOR);
		// Columns 2 and 7 hold lists and use the multi-line renderer. The other columns hold a
		// volume id that this renderer resolves.
		jTable1.getColumnModel().getColumn(0).setCellRenderer(new ServerClusterVolumeTableRenderer());
		jTable1.getColumnModel().getColumn(1).setCellRenderer(new ServerClusterVolumeTableRenderer());
		jTable1.getColumnModel().getColumn(2).setCellRenderer(new MultiLineCellRenderer());
		jTable1.getColumnModel().getColumn(3).setCellRenderer(new ServerClusterVolumeTableRenderer());
		jTable1.getColumnModel().getColumn(4).setCellRenderer(new ServerClusterVolumeTableRenderer());
		jTable1.getColumnModel().getColumn(5).setCellRenderer(new ServerClusterVolumeTableRenderer());
		jTable1.getColumnModel().getColumn(6).setCellRenderer(new ServerClusterVolumeTableRenderer());
		jTable1.getColumnModel().getColumn(7).setCellRenderer(new MultiLineCellRenderer());
		jTable1.setBaseMenu(new CombinedMenu(jTable1, 1, this, false, LhnJavaHelpStrings.getLhnJavaHelpStrings().VolumeOverview));
	}

	/**
	 * Do the menu
	 * 
	 * @param PosX the x position of the menu on the panel
	 * @param PosY the y position of the menu on the panel
	 * @param width the width of the menu on the panel
	 */
	private void doMenu(int PosX, int PosY, int width) {
		JMenuBar mbar = new JMenuBarFontIncrease();
		mbar.add(new CombinedMenu(jTable1, 1, this, LhnJavaHelpStrings.getLhnJavaHelpStrings().ServerClusterOverview));
		this.add(mbar, new GridBagConstraints(PosX, PosY, width, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 2, 5), 0, 0));
	}

	/**
	 * Updates GUI components.
	 */
	public void setAllValuesInThisPanel() {
		// The selection is captured before the rows are cleared and restored after the rows are
		// rebuilt and their heights set.
		RememberListSelection rlsel = new RememberListSelection(jTable1);
		DefaultTableModel dtm = (DefaultTableModel) jTable1.getModel();
		dtm.setRowCount(0);

		// count number of volumes and snapshots
		Integer[] numTopVolumes = new Integer[] {0}, numSnapshots = new Integer[] {0};
		ArrayList sortedlist = getAllVolumesForVolumeList(numTopVolumes, numSnapshots);
		// addAll Boot Volumes To sortedList
		ArrayList bootlist = getBootVolumesForServerCluster();
		// Boot volumes are appended after the list volumes and the combined array is sorted by
		// name. Only the list volumes are counted for the label.
		sortedlist.addAll(bootlist);
		
		Object[] volumeList = sortedlist.toArray();
		volumeNameMergeSort.sort(volumeList);

		systemIdDataModel datamodel1 = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		if (datamodel1 != null && datamodel1.getGlobal() != null) {
			VolumeList volumelist = datamodel1.getGlobal().getVolumeList(ubase.getId());

			// A non-empty boot list is only built when the volume list exists, so volumelist is
			// non-null inside this loop.
			if (volumelist != null || bootlist.size() > 0) {
				// Iterate over all volumes
				for (int i = 0; i < volumeList.length; i++) {
					unique_Id_Base vid = (unique_Id_Base) volumeList[i];
					ArrayList serverList = new ArrayList(); // active connections
					ArrayList lunList = new ArrayList(); // lun for single list,
					// boot and none for bootlist

					if (datamodel1.getGlobal().canDo80Stuff()) {
						Id id = new Id(vid.getIdString());
						Volume vs = datamodel1.getGlobal().getVolume(id);
						if (vs != null && vs instanceof VolumeStack) {
							if (((VolumeStack) vs).isTransportISCSI()) {
								iSCSIConnection conn[] = ((VolumeStack) vs).getIscsiConnections();
								for (int j = 0; j < conn.length; j++) {
									// Only connections whose auth id belongs to a user of this
									// server cluster's volume list are shown.
									Client_Auth auth[] = volumelist.getListOfUsers(datamodel1.getGlobal()).toArray(new Client_Auth[0]);
									for (int k = 0; k < auth.length; k++) {
										Client_Auth user = auth[k];
										if (user.getId().equals(conn[j].getAuthId())) {
											serverList.add((conn[j].getStatus(ubase.systemID)));
										}
									}
								}
							}
							else if (((VolumeStack) vs).isTransportFibreChannel()) {

								CNUSDevice nsmNode = ((VolumeStack) vs).getActiveFCNode(datamodel1.getGlobal());
								// Fibre channel connections appear only if the active node has
								// fibre channel enabled and its transport server is up. The node's
								// host and address are added, followed by its port WWNs.
								if (nsmNode != null && nsmNode.isFibreChannelEnabled()) {
									// we have an active node for the volume
									String serial = nsmNode.getSerialNumber();
									TransportServer transportServer = datamodel1.getGlobal().getTransportServer(serial);
									if (transportServer != null && transportServer.isTransportUp()) {
										serverList.add(ApplicationMessages.getFormattedString("iSCSIConnection.hostnameIPFormat", new Object[] { nsmNode.getHostname(), nsmNode.getConnectionAddress()})); //$NON-NLS-1$
										// add the hba's from that server
										// NOTE:
										// it is possible that two hbas from
										// the
										// same server could be added if more
										// than
										// one volume in the multi-volume is
										// on
										// one of the servers F/C ports and
										// the
										// same hba is connected to both
										// volumes.
										// This is OK since this hba may go
										// down
										// for all volumes in the multi-volume
										TransportPort port[] = transportServer.getFCPorts().toArray(new TransportPort[0]);
										for (int m = 0; m < port.length; m++) {
											// we want to make sure the hba
											// is
											// listed only once in the list
											// as this will be the same hba
											// regardless of the number of
											// volumes in this multi volume
											// that this server cluster has
											String wwn = port[m].getWWN();
											if (!serverList.contains(wwn)) serverList.add(wwn);
										}

									}
								}
							}
							
							// A boot volume lists every client auth in the whole system that boots
							// from it, as "name: LUN". This scans all client auths, not just the
							// users of this volume list.
							if (((VolumeStack) vs).isBootVolume(datamodel1.getGlobal())){
								Client_Auth allauth[] = datamodel1.getGlobal().getClientAuth();
								for (int l = 0; l< allauth.length; l++){
									Client_Auth auth = allauth[l];
									if (auth.getBootVolumeId().equals(vs.getId())){
										lunList.add(auth.getNameIdName().toString() + ": " + ApplicationMessages.getFormattedString("volume_serverList_panel.bootlunFormat", new Object[]{new Long(auth.getBootVolumeLun()).toString()})); //$NON-NLS-1$
									}
								}
							} 
							else{
								VolumeAcl test = ((VolumeStack) vs).getVolumeAclForVolumeList(ubase.getId());
								// A non-boot volume takes its LUN from this list's ACL, or an
								// empty string when there is no ACL. Appending "" turns the value
								// into a String.
								lunList.add((test != null ? test.getLUN() : "") + ""); //$NON-NLS-1$ //$NON-NLS-2$
							}
						}

					}
					else {
						// hydra is not the right level
						serverList.add(ApplicationMessages.getString("AuthGroupVolumes_Panel.upgradeToSee")); //$NON-NLS-1$
					}
					
					// Column order must match columnNames and the column checks in calcString.
					// Most columns hold the same id and the renderer turns it into text per
					// column; columns 2 and 7 hold the LUN and connection lists for
					// MultiLineCellRenderer.
					Object[] rowdata = new Object[] {vid, vid, lunList, vid, vid, vid, vid, serverList};
					((DefaultTableModel) jTable1.getModel()).addRow(rowdata);
				}
			}
		}
		MultiLineCellRenderer.setAllRowHeights(jTable1);
		rlsel.reselectRows(jTable1);

		// The counts cover only the volume list entries, not the boot volumes added separately.
		lblTable.setText(ApplicationMessages.getFormattedString("AuthGroupVolumes_Panel.tableLabelWithNumbersText", new Object[] { numTopVolumes[0], numSnapshots[0]})); //$NON-NLS-1$
	}

	/**
	 * Gets all volumes (top volumes and snapshots) for a given volume list.
	 * 
	 * @param numTopVolumes an incremented count of top volumes
	 * @param snapshots an incremented count of snapshots
	 * @return a list of all volumes
	 */
	private ArrayList<unique_Id_Base> getAllVolumesForVolumeList(Integer[] numTopVolumes, Integer[] snapshots) {

		ArrayList sortedlist = new ArrayList();
		systemIdDataModel datamodel1 = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		// The counters are reset before the early return, so a missing model reports 0 and 0.
		numTopVolumes[0] = 0;
		snapshots[0] = 0;
		if (datamodel1 == null || datamodel1.getGlobal() == null) return (sortedlist); //shouldnt happen if we are displayed
		VolumeList volumelist = datamodel1.getGlobal().getVolumeList(ubase.getId());
		if (volumelist != null) {
			ArrayList template_vslist = volumelist.getListOfVolumes(datamodel1.getGlobal());
			for (int i = 0; i < template_vslist.size(); i++) {
				unique_Id_Base uuu = new unique_Id_Base();
				uuu.setId(((VolumeStack) template_vslist.get(i)).getId().getIdAsString());
				uuu.systemID = ubase.systemID;
				// the UB does not support the Id class (fix this!!)
				sortedlist.add(uuu);
				// Each volume counts either as a top volume or as a snapshot, so the two counts
				// add up to the list size.
				if (((VolumeStack) template_vslist.get(i)).volumeIsTop(datamodel1.getGlobal()))
					numTopVolumes[0]++;
				else
					snapshots[0]++;
			}

		}
		return sortedlist;
	}

	/**
	 * 
	 * @return the boot volumes (just once per volume ID) for the server cluster
	 */
	private ArrayList<unique_Id_Base> getBootVolumesForServerCluster() {
		ArrayList bootlists = new ArrayList();
		systemIdDataModel datamodel1 = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);

		if (datamodel1 == null || datamodel1.getGlobal() == null) return (bootlists); //shouldnt happen if we are displayed
		VolumeList volumelist = datamodel1.getGlobal().getVolumeList(ubase.getId());
		if (volumelist != null) {
			Client_Auth allauth[] = volumelist.getListOfUsers(datamodel1.getGlobal()).toArray(new Client_Auth[0]);
			for (int i = 0; i < allauth.length; i++) {
				Client_Auth auth = allauth[i];

				// Users with no boot volume, or a boot volume id marked none, are skipped.
				if (auth.getBootVolumeId() != null && !auth.getBootVolumeId().isNone()) {

					unique_Id_Base uuu = new unique_Id_Base(auth.getBootVolumeId().getIdAsString(), ubase.systemID, "");
					// Duplicate detection relies on unique_Id_Base equality, so a volume booted by
					// several users is added once.
					if (!bootlists.contains(uuu)){
					bootlists.add(uuu);
					}
				}
			}
		}
		return bootlists;
	}

	/**
	 * Responds to 'Edit Row' action for the table.
	 */
	public void doDoubleAction() {
		int rows[] = jTable1.getSelectedRows();
		boolean err = false;
		// Exactly one row must be selected. No selection or several rows shows the error dialog,
		// and the loop body runs once.
		if (rows != null && rows.length == 1) // only a single top volume or
		// snapshot can be edited

		{
			for (int i = 0; i < rows.length; i++) {
				// Column 0 holds the unique_Id_Base placed there by setAllValuesInThisPanel.
				unique_Id_Base vid = (unique_Id_Base) jTable1.getValueAt(rows[i], 0);
				systemIdDataModel datamodel = HydraDataModel.getOurDataModel().getSystemIdModel(vid.systemID);
				// A missing model skips the row silently, without an error dialog.
				if (datamodel == null || datamodel.getGlobal() == null) {
					continue;
				}
				Volume vmodify = datamodel.getGlobal().getVolume(new Id(vid.getIdString()));
				if (vmodify != null) {
					if (vmodify.volumeIsTop(datamodel.getGlobal()))
						dataBaseActions.getdataBaseActions().editVolume(vid.systemID, vid.getIdString(), this);
					else {
						// A snapshot edit also needs the id of its volume.
						String volID = MasterComponent.getVolumeIdAsString(vid.systemID, vid.getIdString());
						dataBaseActions.getdataBaseActions().editSnapshot(vid.systemID, vid.getIdString(), volID, this);
					}
				}
			}
		}
		else
			err = true;
		if (err) {
			GUI_ErrorDialog errordialog = new GUI_ErrorDialog();
			errordialog.ShowErrorDlg(this, ApplicationMessages.getString("ServerClusterVolumes_Panel.selectSingleError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
		}
	}

	/**
	 * Class ServerClusterVolumeTableRenderer. This panel has a slightly different display than the Authorization Group Volumes table.
	 */
	private class ServerClusterVolumeTableRenderer extends ProgressBarRenderer implements FastTableCellRenderer {
		private static final long serialVersionUID = 933778637777333523L;

		/**
		 * Returns rendering component for the cell.
		 * 
		 * @param table defines a table
		 * @param value The display value of the cell
		 * @param isSelected True if this cell is selected
		 * @param hasFocus True if this cell is "focused" (cursor is in the cell)
		 * @param row The row position of the specified cell
		 * @param column The column position of the specified cell
		 * @return A rendered cell in a Swing-compatible form
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (value != null) {
				String valstr = calcString(table, value, isSelected, hasFocus, row, column);
				// The value is always the row's unique_Id_Base in the columns that use this
				// renderer.
				unique_Id_Base vid = (unique_Id_Base) value;
				systemIdDataModel datamodel = HydraDataModel.getOurDataModel().getSystemIdModel(vid.systemID);
				if (datamodel != null && datamodel.getGlobal() != null) {
					Volume volume = null;
					try {
						volume = datamodel.getGlobal().getVolume(new Id(vid.getIdString()));
					}
					catch (Exception e) {
						// unlinked volume will throw this at somepoint
					}
					if (volume != null && volume instanceof VolumeStack) {
						// Only the name column gets the volume icon.
						if (column == 0) {
							VolumeStack vs = (VolumeStack) volume;
							label.setIcon(vs.getIcon(datamodel.getGlobal(), VolumeStack.IconContext.Table));
						}
					}
				}

				// Do alignment
				MultiLineCellRenderer.setAlignment(table, row, label);
				label.setText(valstr);
			}
			return label;
		}

		/**
		 * Sets text for a table cell
		 * 
		 * @param table defines a table
		 * @param value The display value of the cell
		 * @param isSelected True if this cell is selected
		 * @param hasFocus True if this cell is "focused" (cursor is in the cell)
		 * @param row The row position of the specified cell
		 * @param column The column position of the specified cell
		 * @return A text string
		 */
		public String calcString(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// "Not applicable" remains when the model or volume is missing, when the volume is not
			// a VolumeStack, in column 2, and in column 4 for a remote backup.
			String result = ApplicationMessages.getString("CommonText.notApplicable"); //$NON-NLS-1$
			unique_Id_Base vid = (unique_Id_Base) value;
			systemIdDataModel datamodel = HydraDataModel.getOurDataModel().getSystemIdModel(vid.systemID);
			if (datamodel == null || datamodel.getGlobal() == null) return (result);
			Volume volume = null;
			try {
				volume = datamodel.getGlobal().getVolume(new Id(vid.getIdString()));
			}
			catch (Exception e) {
				// unlinked volume will throw this at somepoint
			}
			if (volume != null && volume instanceof VolumeStack) {
				if (column == 0)
					result = volume.getVolumeName().toString();
				else if (column == 1) {
					// display iSCSI if bootvolume
					if (((VolumeStack) volume).isBootVolume(datamodel.getGlobal())) {
						// A boot volume reports iSCSI only for IET iSCSI transport and fibre
						// channel otherwise.
						if (((VolumeStack) volume).isTransportIETISCSI())
							result = VolumeAcl.ISCSI_CONNECT;
						else
							result = VolumeAcl.FIBRE_CHANNEL_CONNECT;
					}
					else
						result = ((VolumeStack) volume).getConnectionTypeAsString(datamodel.getGlobal());
				}
				else if (column == 2) {
					// LUN values are filled in by setAllValuesInThisPanel
				}
				else if (column == 3) {
					result = ((VolumeStack) volume).getStatusString().getStr();//not using color
				}
				else if (column == 4) { //Size
					if (!((VolumeStack) volume).isRemoteBackup_RC()) {
						UnitConversion uc = new UnitConversion();
						// The length is in pages and is shown in the largest fitting unit.
						result = uc.fromPagesToLargestUnits(((VolumeStack) volume).getLen()).toString();
					}
				}
				else if (column == 5) { //Space
					result = (((VolumeStack) volume).getConsumedSpace());
				}
				else if (column == 6) { //Permission
					// a boot volume for this server cluster is always read/write
					if (((VolumeStack) volume).isBootVolume(datamodel.getGlobal())) {
						result = VolumeAcl.PERMISSION_STRING_READ_WRITE;
					}
					else {
						VolumeAcl volumeAcl = ((VolumeStack) volume).getVolumeAclForVolumeList(ubase.getId());
						if (volumeAcl != null) {
							// The flag is true for snapshots.
							result = volumeAcl.getPermissionAsString(datamodel.getGlobal(), !volume.volumeIsTop(datamodel.getGlobal()));
							// The HTML wrapper makes the label draw a "none" permission in red.
							if (result.equals(VolumeAcl.PERMISSION_STRING_NONE))
								result = ("<Html><font color=\"red\">" + result + "</font></Html>");
						}
					}
				}
			}
			return result;
		}
	}
}
