/*
 * Builds and refreshes a Swing table of remote snapshot copies for one management group, cluster,
 * volume or snapshot, chosen by panelType. setAllValuesInThisPanel gathers the VolumeStacks that
 * belong to the panel, getRcList turns them into tableInfoForRC rows without duplicates, and every
 * cell of a row holds that same object so the renderer can pick a field per column. The menu bar
 * and the table popup send their actions to the same handlers: start a copy, cancel copies, open
 * details and edit remote bandwidth. doDoubleAction keeps one RCTimeDialog per copy in the shared
 * SCC.rcTimeDialogs map under the key built by hashRCInfo, and setAllValuesInThisPanel refreshes
 * those dialogs. panelType must be set before jbInit runs, because building the help button reads
 * it.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.RCPair;
import com.selrenor.scc.dbd.RemoteManagementGroup;
import com.selrenor.scc.dbd.StoreRemoteCopyStats;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_dialogs.EditRmtManGrpBandwidth_dialog;
import com.selrenor.scc.scc_dialogs.RemoteCopyMGSetBandwidth_Invis;
import com.selrenor.scc.scc_dialogs.selectSnapshotList_dialog;
import com.selrenor.scc.scc_dialogs.selectSnapshotOrVolumeList_dialog;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The panel is the ActionListener for the menu-bar items only; actionPerformed tells them apart by
 * comparing the event source with the item fields. The popup menu wires its own anonymous
 * listeners to the same handlers.
 */
public class snapshot_rc_List_panel extends uniqueId_panel implements LHN_Table_DoubleClickInterface, updatePanel_interface, ActionListener {
	private static final long serialVersionUID = -8677561766060669489L;

	/**
	 * Panel kinds used by every switch on panelType; UNDEFINED and any other value fall to the
	 * default branches, and in setAllValuesInThisPanel that leaves the table empty.
	 */
	public static final int UNDEFINED = -1;
	public static final int IS_MGMT_GROUP = 0;
	public static final int IS_CLUSTER = 1;
	public static final int IS_VOLUME = 2;

	public static final int IS_SNAPSHOT = 3;
	
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();

	//column names
	private String[] columnNames = {ApplicationMessages.getString("snapshot_rc_List_panel.primaryMGColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("snapshot_rc_List_panel.primarySnapshotColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("snapshot_rc_List_panel.remoteMGColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("snapshot_rc_List_panel.remoteSnapshotColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("snapshot_rc_List_panel.percentCompleteColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("snapshot_rc_List_panel.elapsedTimeColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("snapshot_rc_List_panel.dataCopiedColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("snapshot_rc_List_panel.rateColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("snapshot_rc_List_panel.stateColumn")}; //$NON-NLS-1$

	/**
	 * The cell renderer and checkLoggedIn both work from column positions (0 to 3 are names, 4 to
	 * 8 are statistics), so reordering columnNames also means changing those index checks.
	 */
	private LHN_Table jTable1 = new LHN_Table(columnNames, true, this);

	private LhnHelpBtn jButtonHelp = null;

	/**
	 * Stays UNDEFINED only until the constructor stores the value passed in.
	 */
	private int panelType = UNDEFINED;

	/**
	 * These items are built in doMenu and matched by identity in actionPerformed, so the same
	 * instances must be the ones added to the menu and registered with the listener.
	 */
	private JMenuItem m_new_remote_copy;
	private JMenuItem m_abort_remotr_copy;
	private JMenuItem m_view_remote_copy_details;

	private JMenuItem  mnuEditRemoteBandwidth;
	private JMenuItem  mnuHelp;

	/**
	 * The text is replaced after each refresh with a version that includes the row count.
	 */
	private JLabel tableLabel = new JLabel(ApplicationMessages.getString("snapshot_rc_List_panel.tableLabelText")); //$NON-NLS-1$

	/**
	 * ubase holds the panel's object id, its management group (systemID) and serialNum. The rest
	 * of the class reads ubase.systemID as the group name passed to getSystemIdModel.
	 */
	public snapshot_rc_List_panel(unique_Id_Base ubase, int panelType) {
		super(ubase.getIdString(), ubase.systemID, ubase.serialNum);

		try {
			// This must come before jbInit, because initHelpButton switches on panelType. If
			// jbInit throws, the exception is only displayed, so the panel can be left partly
			// built.
			this.panelType = panelType;
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	//Component initialization
	private void jbInit()  throws Exception {

		// Grid layout: row 0 holds the label at x=0 and the help button at x=2, row 1 holds the
		// scroll pane across three columns with all the extra space, and doMenu puts the menu bar
		// in row 2.
		this.setLayout(gridBagLayout1);

		initHelpButton();

		tableLabel.setIcon(IconNames.getIconNames().snapshotSmall_thin_69);
		this.add(tableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 5, 5), 0, 0));
		this.add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		this.add(jScrollPane1, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 5, 2), 0, 0));
		jScrollPane1.getViewport().add(jTable1, null);

		// Only plain clicks reach checkLoggedIn, so right-clicks that open the popup do not start
		// logins.
		jTable1.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				if(!e.isPopupTrigger())
					checkLoggedIn(e);
			}
		});	

		// Each column gets its own renderer instance, but all of them are the same class, which
		// switches on the column index.
		for(int i = 0; i < jTable1.getColumnCount(); i++){
			jTable1.getColumnModel().getColumn(i).setCellRenderer(new RemoteCopiesTableRenderer());
		}

		// Places the menu bar at grid x=0, y=2, two columns wide, below the table.
		doMenu(this, 0, 2, 2);

		// The popup menu is handed to the table, which decides when to show it.
		SnapshotPopupListener listener = new SnapshotPopupListener();
		jTable1.setBaseMenu(listener);
	}

	private void initHelpButton() {
		// Every case creates a button for the same help topic, so the panel type does not change
		// the result.
		switch(panelType){
		case snapshot_rc_List_panel.IS_MGMT_GROUP : 
			jButtonHelp = new LhnHelpBtn("RemoteSnapshotsTab"); //$NON-NLS-1$
			break;
		case snapshot_rc_List_panel.IS_CLUSTER : 
			jButtonHelp = new LhnHelpBtn("RemoteSnapshotsTab"); //$NON-NLS-1$
			break;
		case snapshot_rc_List_panel.IS_VOLUME : 
			jButtonHelp = new LhnHelpBtn("RemoteSnapshotsTab"); //$NON-NLS-1$
			break;
		case snapshot_rc_List_panel.IS_SNAPSHOT : 
			jButtonHelp = new LhnHelpBtn("RemoteSnapshotsTab"); //$NON-NLS-1$
			break;
		case snapshot_rc_List_panel.UNDEFINED : 
		default : 
			jButtonHelp = new LhnHelpBtn("RemoteSnapshotsTab"); //$NON-NLS-1$
			break;
		}
	}

	/**
	 * @param targetPanel
	 * @param gridx
	 * @param gridy
	 * @param gridwidth
	 */
	private void doMenu(JPanel targetPanel, int gridx, int gridy, int gridwidth){
		// The anonymous BaseMenu rebuilds its contents in createThis from the shared item fields.
		// New, cancel and bandwidth items are passed to setDisabledMenuItems together with the
		// panel's management group; details and help are left off that list.
		JMenuBar menubar = new JMenuBarFontIncrease();
		BaseMenu mnu = new BaseMenu(ApplicationMessages.getString("snapshot_rc_List_panel.menuText"), null, false) { //$NON-NLS-1$

			protected void createThis(Component invoker, List<Object> objectList){
				// Clearing first keeps repeated builds from stacking extra separators and items.
				removeAll();

				add(m_new_remote_copy);
				add(m_view_remote_copy_details);	
				add(m_abort_remotr_copy);
				addSeparator();
				add(mnuEditRemoteBandwidth);
				addSeparator();
				add(mnuHelp);

				List<Component> disabledMenuItems = new ArrayList<Component>();

				disabledMenuItems.add(m_new_remote_copy);
				disabledMenuItems.add(m_abort_remotr_copy);				

				disabledMenuItems.add(mnuEditRemoteBandwidth);

				// the management group of this panel
				setManagementGroupId(ubase.systemID);
				setDisabledMenuItems(disabledMenuItems);			
			}		
		};

		// createThis reads these fields when it runs, not when the anonymous menu is constructed,
		// so it sees the items created here.
		m_new_remote_copy = new JMenuItem(ApplicationMessages.getString("snapshot_rc_List_panel.newRemoteSnapshotMenuText")); //$NON-NLS-1$
		m_abort_remotr_copy = new JMenuItem(ApplicationMessages.getString("snapshot_rc_List_panel.cancelRemoteSnapshotMenuText")); //$NON-NLS-1$
		m_view_remote_copy_details = new JMenuItem(ApplicationMessages.getString("snapshot_rc_List_panel.viewDetailsMenuText")); //$NON-NLS-1$

		mnuEditRemoteBandwidth = new JMenuItem(ApplicationMessages.getString("snapshot_rc_List_panel.editBandwidthMenuText")); //$NON-NLS-1$

		mnuHelp = new JMenuItem(ApplicationMessages.getString("CommonText.Help")); //$NON-NLS-1$

		m_new_remote_copy.addActionListener(this);
		m_abort_remotr_copy.addActionListener(this);
		m_view_remote_copy_details.addActionListener(this);

		mnuEditRemoteBandwidth.addActionListener(this);

		mnuHelp.addActionListener(this);

		menubar.add(mnu);	
		targetPanel.add(menubar, new GridBagConstraints(gridx, gridy, gridwidth, 1, 1, 0, 
				GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL
				, new Insets(0, 3, 2, 5), 0, 0));

	}

	public void actionPerformed(ActionEvent e) {
		// A new copy always ends in remoteCopyOneOff with a snapshot id first, the group second
		// and a volume id third. Only the way those ids are found changes with the panel type.
		if(e.getSource() == this.m_new_remote_copy){

			if (panelType == IS_VOLUME){
				// On a volume panel the id is the volume's, so the snapshot id is looked up and
				// the volume id goes third.
				String volumeId = MasterComponent.getSnapshotIdForRemoteVolume(ubase.getIdString(), ubase.systemID);
				dataBaseActions.getdataBaseActions().remoteCopyOneOff(volumeId, ubase.systemID, ubase.getIdString(), this);
			} else	if(panelType == IS_SNAPSHOT){
				// On a snapshot panel the id is the snapshot's. It goes first, and the value from
				// getVolumeIdAsString goes third.
				String snapIDAsString = MasterComponent.getVolumeIdAsString(ubase.systemID, ubase.getIdString());
				dataBaseActions.getdataBaseActions().remoteCopyOneOff(ubase.getIdString(), ubase.systemID, snapIDAsString, this);

			} else	if (panelType == IS_MGMT_GROUP || panelType == IS_CLUSTER){

				// The chooser is limited to this panel's management group. A cluster panel also
				// passes its own id as the initial cluster, and a group panel passes null.
				ArrayList<String> itemList = new ArrayList<String>();
				itemList.add(ubase.systemID);
				String initialClustId = null;
				if (panelType == IS_CLUSTER)
					initialClustId = ubase.getIdString();
				//choose a volume or snapshot to remote copy
				unique_Id_Base volUbase = selectSnapshotOrVolumeList_dialog.Create(this, selectSnapshotOrVolumeList_dialog.MessageType.CreateRemoteSnapshot, itemList, initialClustId, false).getSelectedSnapOrVol();
				// A null selection means the chooser was closed without a pick, so nothing is
				// started.
				if (volUbase == null)
					return;
				// A serialNum of "volume" marks a volume pick and is handled like the volume
				// panel. Any other value is treated as a snapshot, like the snapshot panel.
				if (volUbase.serialNum.equals("volume")){ //$NON-NLS-1$
					String volumeId = MasterComponent.getSnapshotIdForRemoteVolume(volUbase.getIdString(), volUbase.systemID);
					dataBaseActions.getdataBaseActions().remoteCopyOneOff(volumeId, volUbase.systemID, volUbase.getIdString(), this);
				} else {
					String snapIDAsString = MasterComponent.getVolumeIdAsString(volUbase.systemID, volUbase.getIdString());
					dataBaseActions.getdataBaseActions().remoteCopyOneOff(volUbase.getIdString(), volUbase.systemID, snapIDAsString, this);

				}

			}


		}else if(e.getSource() == this.m_abort_remotr_copy){
			cancelRemoteSnapshot();

		}else if(e.getSource() == this.m_view_remote_copy_details){

			doDoubleAction();

		} else if (e.getSource() == mnuEditRemoteBandwidth){
			showEditRemoteBandwidthDialog();


		} else if(e.getSource() == this.mnuHelp){
			// Every branch opens the same help topic.
			if (panelType == IS_CLUSTER)
				ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("RemoteSnapshotsTab", this); //$NON-NLS-1$
			else if (panelType == IS_VOLUME)
				ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("RemoteSnapshotsTab", this); //$NON-NLS-1$
			else if (panelType == IS_MGMT_GROUP)
				ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("RemoteSnapshotsTab", this); //$NON-NLS-1$
			else if (panelType == IS_SNAPSHOT)
				ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("RemoteSnapshotsTab", this); //$NON-NLS-1$
			else
				ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("RemoteSnapshotsTab", this); //$NON-NLS-1$


		}


	}

	private void showEditRemoteBandwidthDialog() {
		// Checks run in a fixed order and the first failure shows a warning and returns. The order
		// is: exactly one row, different group names, backup group discovered with a global model
		// and canDo42Stuff, then the same for the primary.
		int indexes[] = this.jTable1.getSelectedRows();
		if ((indexes == null) || (indexes.length <= 0)) {
			new GUI_ErrorDialog()
			.ShowErrorDlg(this,
					ApplicationMessages
					.getString("snapshot_rc_List_panel.selectSnapForBandwidthError"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (indexes.length != 1) {
			new GUI_ErrorDialog()
			.ShowErrorDlg(this,
					ApplicationMessages
					.getString("snapshot_rc_List_panel.selectOnlyOneSnapForBandwidthError"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Every column holds the row's tableInfoForRC, so column 0 is enough to get it.
		tableInfoForRC info = (tableInfoForRC) this.jTable1
		.getValueAt(indexes[0], 0);
		// Names are compared without case, so "GroupA" and "groupa" count as the same group and
		// are refused.
		if (info.priMgName.equalsIgnoreCase(info.bkMgName)) {
			new GUI_ErrorDialog()
			.ShowErrorDlg(this,
					ApplicationMessages
					.getString("snapshot_rc_List_panel.sameGroupsError"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		systemIdDataModel bkSystemModel = HydraDataModel.getOurDataModel()
		.getSystemIdModel(info.bkMgName);
		if ((bkSystemModel == null) || (bkSystemModel.getGlobal() == null)) {
			new GUI_ErrorDialog()
			.ShowErrorDlg(
					this,
					ApplicationMessages
					.getString("snapshot_rc_List_panel.loginForBandwidthRemoteError"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		// The backup is checked before the primary, so when both fail this test the message names
		// the backup group.
		if (!bkSystemModel.getGlobal().canDo42Stuff()) {
			new GUI_ErrorDialog()
			.ShowErrorDlg(
					this,
					ApplicationMessages
					.getFormattedString(
							"snapshot_rc_List_panel.oldVersion42Error", //$NON-NLS-1$
							new Object[] {
									bkSystemModel.getSystemID(),
									Multi_Use_Strings_Res
									.getMulti_Use_Strings_Res().backEndName }),
									JOptionPane.WARNING_MESSAGE);
			return;
		}
		systemIdDataModel priSystemModel = HydraDataModel
		.getOurDataModel().getSystemIdModel(info.priMgName);
		if ((priSystemModel == null)
				|| (priSystemModel.getGlobal() == null)) {
			new GUI_ErrorDialog()
			.ShowErrorDlg(
					this,
					ApplicationMessages
					.getString("snapshot_rc_List_panel.loginForBandwidthPrimaryError"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (!priSystemModel.getGlobal().canDo42Stuff()) {
			new GUI_ErrorDialog()
			.ShowErrorDlg(
					this,
					ApplicationMessages
					.getFormattedString(
							"snapshot_rc_List_panel.oldVersion42Error", //$NON-NLS-1$
							new Object[] {
									priSystemModel.getSystemID(),
									Multi_Use_Strings_Res
									.getMulti_Use_Strings_Res().backEndName }),
									JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Without canDo50Stuff on the primary, a warning is shown but the edit goes on with the
		// associated option turned off. The option is also turned off when the backup group has no
		// remote-group entry for the primary.
		boolean bAssocAllowed = true;
		if (!priSystemModel.getGlobal().canDo50Stuff()) {
			bAssocAllowed = false;
			new GUI_ErrorDialog()
			.ShowErrorDlg(
					this,
					ApplicationMessages
					.getString("snapshot_rc_List_panel.sameBandwidthError"),
					JOptionPane.WARNING_MESSAGE);
		}
		if (bAssocAllowed) {
			// Only whether this is null matters. The backup's model is searched for a remote group
			// named after the primary's system id.
			Long assocBandwidth = getRemoteAssocBandwidth(priSystemModel,
					bkSystemModel);
			if (assocBandwidth == null) {
				bAssocAllowed = false;
			}
		}
		// rminfopri is the primary's entry for the backup group and rminfobk is the backup's entry
		// for the primary. The dialog shows both current bandwidths.
		RemoteManagementGroup rminfopri = priSystemModel
		.getGlobal().getRemoteMGInfo(new Name(info.bkMgName));

		RemoteManagementGroup rminfobk = bkSystemModel.getGlobal()
		.getRemoteMGInfo(new Name(info.priMgName));
		EditRmtManGrpBandwidth_dialog.BandwidthResult bandwidthResult = EditRmtManGrpBandwidth_dialog
		.Show_EditRmtManGrpBandwidth_dialog(this,

				ApplicationMessages
				.getString("snapshot_rc_List_panel.editRemoteBandwidthDialogTitle"), //$NON-NLS-1$
				rminfopri.getBandwidth(), rminfobk.getBandwidth(),
				rminfobk.getNameIdName().toString(), rminfopri
				.getNameIdName().toString(), bAssocAllowed);
		Long newbandwidth = bandwidthResult.getBandwidthValue();
		boolean applyToAssocMG = bandwidthResult.getApplyToAssocMG();
		// A null value means the dialog was cancelled, so nothing is changed.
		if (newbandwidth == null)
			return;
		// With canDo50Stuff, only the primary's entry for this backup changes, plus the backup's
		// entry for the primary if the user chose to apply it there. Each change updates the local
		// object, then hands the group model, entry id and value to
		// RemoteCopyMGSetBandwidth_Invis.
		if (priSystemModel.getGlobal().canDo50Stuff()) {
			rminfopri.setBandwidth(newbandwidth);
			RemoteCopyMGSetBandwidth_Invis.Create(this,
					priSystemModel, rminfopri.getId(), newbandwidth);
			if (applyToAssocMG) {
				rminfobk.setBandwidth(newbandwidth);
				RemoteCopyMGSetBandwidth_Invis.Create(this,
						bkSystemModel, rminfobk.getId(), newbandwidth);
			}
		} else {
			// Without canDo50Stuff, the new value goes to every non-null remote group of the
			// primary. For example, three remote groups lead to three
			// RemoteCopyMGSetBandwidth_Invis calls with the same value.
			RemoteManagementGroup[] rminfoArray = priSystemModel
			.getGlobal().getRemoteGrpArray();
			if (rminfoArray == null)
				return;
			for (int i = 0; i < rminfoArray.length; i++) {
				RemoteManagementGroup rmgroup = rminfoArray[i];
				if (rmgroup != null) {
					rmgroup.setBandwidth(newbandwidth);
					RemoteCopyMGSetBandwidth_Invis.Create(this,
							priSystemModel, rmgroup.getId(),
							newbandwidth);
				}
			}
		}
	}


	/**
	 * @param remoteAssocModel
	 * @param currentMGModel
	 * @return The bandwidth of the remote group of currentMGModel that names remoteAssocModel, or null
	 */
	private Long getRemoteAssocBandwidth(systemIdDataModel remoteAssocModel, systemIdDataModel currentMGModel){
		// Returns null unless currentMGModel exists, is logged in and has a global model.
		// Otherwise it scans currentMGModel's remote groups and returns the bandwidth of the first
		// one whose name equals remoteAssocModel's system id.
		Long bandwidth = null;
		if (currentMGModel == null || !currentMGModel.isLoggedIn() 
				|| (currentMGModel.getGlobal() == null)) 
			return bandwidth;

		RemoteManagementGroup[] lhnRemoteArray = currentMGModel.getGlobal().getRemoteGrpArray();
		for(int i = 0; i < lhnRemoteArray.length; i++){
			String priMg = lhnRemoteArray[i].getRMGName().toString();
			if (remoteAssocModel.getSystemID().equals(priMg)) {
				//we must be found the associated mg
				bandwidth = new Long(lhnRemoteArray[i].getBandwidth());
				break;//only possible association.
			}
		}
		return bandwidth;
	}

	private void cancelRemoteSnapshot() {
		// On volume and snapshot panels the id stays Id(0) when the backup group is not loaded,
		// the lookup throws, or the named volume is not a VolumeStack. The abort is still
		// requested with that id.
		Id id = new Id(0);
		ArrayList<selectSnapshotList_dialog.volumeSysCombo> selectedSnaps = null;
		if ((panelType == snapshot_rc_List_panel.IS_VOLUME) || (panelType == snapshot_rc_List_panel.IS_SNAPSHOT)) {
			int[] selectedIndexes = jTable1.getSelectedRows();
			// Volume and snapshot panels accept exactly one row. Type 2 is the value of
			// JOptionPane.WARNING_MESSAGE.
			if (selectedIndexes.length != 1) {
				new GUI_ErrorDialog()
				.ShowErrorDlg(this, ApplicationMessages
						.getString("snapshot_rc_List_panel.selectSnapToCancelError"), //$NON-NLS-1$
						2);
				return;
			}

			tableInfoForRC info = (tableInfoForRC) this.jTable1
			.getValueAt(selectedIndexes[0], 0);
			systemIdDataModel loginSystemModel = HydraDataModel.getOurDataModel()
			.getSystemIdModel(info.bkMgName);
			if ((loginSystemModel != null)
					&& (loginSystemModel.getGlobal() != null)) {
				try {
					Volume volume = loginSystemModel.getGlobal().getVolume(new Name(info.bkVolName));
					if ((volume != null) && ((volume instanceof VolumeStack))) {
						id = volume.getId();
					}
				} catch (Exception e) {
				}
			}
			dataBaseActions.getdataBaseActions().abortRemoteCopyOneOff(id.getIdAsString(),
					info.bkMgName, this);

		} else if ((panelType == snapshot_rc_List_panel.IS_CLUSTER) || (panelType == snapshot_rc_List_panel.IS_MGMT_GROUP)) {
			// On cluster and group panels each selected row is aborted in turn. The first row
			// whose stack cannot be found shows an error and stops the loop, so earlier rows are
			// already aborted. For example, with rows 1, 2 and 3 and row 2 missing, row 1 is
			// aborted and row 3 is left alone.
			int selectedIndexes[] = jTable1.getSelectedRows();
			if (selectedIndexes.length >= 1) {
				for (int i = 0; i < selectedIndexes.length; i++) {
					tableInfoForRC info = (tableInfoForRC) this.jTable1.getValueAt(selectedIndexes[i], 0);
					VolumeStack volStack = StoreRemoteCopyStats.getVolumeStack(info.bkMgName,info.bkVolName, this);
					if (volStack == null) {
						new GUI_ErrorDialog().ShowErrorDlg(this,
								ApplicationMessages.getString("snapshot_rc_List_panel.snapshotNotFoundError"), //$NON-NLS-1$
								2);
						return;
					}
					dataBaseActions.getdataBaseActions().abortRemoteCopyOneOff(volStack.getId().getIdAsString(), info.bkMgName,
							this);
				}
			}
			else {
				// display the dlg 
				selectSnapshotList_dialog dlg = selectSnapshotList_dialog.Create(this,
						selectSnapshotList_dialog.DialogTypes.ABORT_RMT_COPY, ubase.systemID,
						(panelType == snapshot_rc_List_panel.IS_CLUSTER) ? ubase.getIdString() : null);
				selectedSnaps = dlg.getSelectedComboArray();
				if (selectedSnaps != null)
					for (int j = 0; j < selectedSnaps.size(); j++) {
						selectSnapshotList_dialog.volumeSysCombo sysCombo = selectedSnaps.get(j);
						dataBaseActions.getdataBaseActions().abortRemoteCopyOneOff(sysCombo.volumeId.getIdAsString(), sysCombo.sysId, this);
					}
			}
		}
	}


	// Set the values of all the individual items in this panel
	//--------------------------------------------------------------------------------------- 
	public void setAllValuesInThisPanel()
	{
        // The selection is saved before the model is emptied so it can be restored after the rows
        // are rebuilt.
        RememberListSelection lastSelList = new RememberListSelection(jTable1);
		//clear the current values
		DefaultTableModel tblModel = (DefaultTableModel) this.jTable1.getModel();

		tblModel.setRowCount(0);
		ItemStatus higherStatus = null;
		ItemStatus rcStatus = null;

		systemIdDataModel loginSystemModel = 
			HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);

		// Rows are only built when this group has a global model that passes canDo42Stuff.
		// Otherwise the table stays empty and the tab status comes from two null values.
		if (loginSystemModel != null && loginSystemModel.getGlobal() != null 
				&& loginSystemModel.getGlobal().canDo42Stuff()) {

			ArrayList<VolumeStack> volStacks = new ArrayList<VolumeStack>();

			// Show (one off) management-group, cluster and volume-level remote snapshots.
			if (loginSystemModel != null && loginSystemModel.getGlobal() != null){
				switch(panelType){

				case IS_VOLUME:

					// The volume panel skips the volume's own stack and follows getNextChildStack
					// from there. Each stack in that chain is collected until it returns null.
					VolumeStack volStack = (VolumeStack)loginSystemModel.getGlobal().getVolume(new Id(ubase.getIdString()));

					if (volStack != null){
						volStack = volStack.getNextChildStack(loginSystemModel.getGlobal());
						while(volStack != null){
							volStacks.add(volStack);
							volStack = volStack.getNextChildStack(loginSystemModel.getGlobal());
						}
					}
					break;

				case IS_SNAPSHOT:
					//show information for a single snapshot
					VolumeStack snapStack = (VolumeStack)loginSystemModel.getGlobal().getVolume(new Id(ubase.getIdString()));
					if (snapStack != null){
						volStacks.add(snapStack);
					}
					// Only the snapshot panel adds its tab alarm status, which is later merged
					// with the copy status.
					higherStatus = ItemStatus.getItemStatus(
							new AlarmDataModel.SnapshotRemoteSnapshotsTabAlarmItem(ubase.getId(), ubase.systemID), 
							ubase.systemID);
					break;

				case IS_CLUSTER:

					// Cluster panels keep non-top VolumeStacks whose cluster id string equals the
					// panel's id. Top-level entries are plain volumes and are skipped.
					Volume volumes[] = loginSystemModel.getGlobal().getVolumes();
					for(int i = 0; i < volumes.length; i++){
						if (!(volumes[i] instanceof VolumeStack ) || 
								volumes[i].volumeIsTop(loginSystemModel.getGlobal())){
							continue;// this is a volume
						}

						volStack = (VolumeStack)volumes[i];
						String clusterIdAsS = volStack.getCluster(loginSystemModel.getGlobal()).getIdAsString();

						if (clusterIdAsS.equals(ubase.getIdString())){
							volStacks.add(volStack);
						}
					}

					break;

				case IS_MGMT_GROUP:
					
					// Group panels keep every VolumeStack that is not a top-level volume, whatever
					// its cluster.
					Volume vols[] = loginSystemModel.getGlobal().getVolumes();
					for(int i = 0; i < vols.length; i++){
						if (vols[i] instanceof VolumeStack ) 
							if (!vols[i].volumeIsTop(loginSystemModel.getGlobal()))
								volStacks.add((VolumeStack)vols[i]);
					}

					break;

				default:
					break;
				}


			}

			ArrayList<tableInfoForRC> rcInfos = new ArrayList<tableInfoForRC>();

			rcStatus = getRcList(volStacks, loginSystemModel, rcInfos, this);

			for(int i = 0; i < rcInfos.size(); i++){
				DefaultTableModel tableModel = (DefaultTableModel) this.jTable1.getModel();

				// The same tableInfoForRC fills all nine cells, and the renderer picks the field
				// to show from the column index.
				Object rows[] = {rcInfos.get(i), 
						rcInfos.get(i), 
						rcInfos.get(i), 
						rcInfos.get(i), 
						rcInfos.get(i), 
						rcInfos.get(i), 
						rcInfos.get(i), 
						rcInfos.get(i), 
						rcInfos.get(i)};
				tableModel.addRow(rows);
			}
		}

		// The tab shows the more severe of the snapshot alarm status and the copy status.
		higherStatus = ItemStatus.getHighestSeverity(higherStatus, rcStatus);
		setTabStatus(higherStatus);
		
        // make sure the current selection has not been disturbed by dialogue changes above
        lastSelList.reselectRows(jTable1);

		//check rcTimeDialogs and update...
		for(RCTimeDialog dialog : SCC.rcTimeDialogs.values()){
			if (dialog != null)
				dialog.updateDetails();
		}		
		tableLabel.setText(ApplicationMessages.getFormattedString("snapshot_rc_List_panel.tableLabelWithNumberText", new Object[]{jTable1.getRowCount()})); //$NON-NLS-1$
	}

	/**
	 * @param volStacks
	 * @param loginSystemModel
	 * @param rcInfos
	 * @param cmpt
	 */
	public static ItemStatus getRcList(ArrayList<VolumeStack> volStacks, systemIdDataModel loginSystemModel,  ArrayList<tableInfoForRC> rcInfos, Component cmpt) {
		ItemStatus status = ItemStatus.OK;
		
		// The state text from getStateS is searched for these icon URL strings to tell errors and
		// warnings apart.
		String errorS = IconNames.getIconNames().critical11Url.toString();
		String warningS = IconNames.getIconNames().minor11Url.toString();
		for(int i = 0; i < volStacks.size(); i++){

			//examine remote copies
			ArrayList<RCPair> rcpairs = volStacks.get(i).getListOfSnapshotsThatAreCopies(loginSystemModel.getGlobal());

			for(int j = 0; j < rcpairs.size(); j++){	

				tableInfoForRC info = new tableInfoForRC();
				info.bkMgName =  new String(rcpairs.get(j).getMgName());
				info.bkVolName =  new String(rcpairs.get(j).getSnapName());
				info.priMgName = loginSystemModel.getSystemID();
				info.priSnapName = volStacks.get(i).getVolumeName().toString();

				// Only rows that are new have their state read, so a duplicate does not change the
				// status.
				if (!rcInfos.contains(info)){
					String state = (new StoreRemoteCopyStats(info.priMgName, info.priSnapName, info.bkMgName, info.bkVolName, cmpt)).getStateS(info.bkMgName, info.bkVolName, cmpt);
					if (state.contains(errorS)){
						status = ItemStatus.Error;
					} else if (state.contains(warningS) && status != ItemStatus.Error){
						status = ItemStatus.Warning;
					}
					rcInfos.add(info);

				}							
			}

			//examine remote copies
			boolean isRcCopy = volStacks.get(i).isRemoteCopy_RC(loginSystemModel.getGlobal());

			// For a copy, the primary group and snapshot come from the stack itself, and this
			// group fills the backup fields.
			if (isRcCopy){
				//put in the source and the primary... make sure this exists.
				//
				RCPair rcpair = (volStacks.get(i).getPrimaryMgNameAndSnapNameOfThisRcCopy(loginSystemModel.getSystemID()));
				tableInfoForRC info = new tableInfoForRC();
				info.bkMgName = loginSystemModel.getSystemID();
				info.bkVolName = volStacks.get(i).getVolumeName().toString();
				info.priMgName = rcpair.getMgName();
				info.priSnapName = rcpair.getSnapName();
				if (!rcInfos.contains(info)){

					String state = (new StoreRemoteCopyStats(info.priMgName, info.priSnapName, info.bkMgName, info.bkVolName, cmpt)).getStateS(info.bkMgName, info.bkVolName, cmpt);
					if (state.contains(errorS)){
						status = ItemStatus.Error;
					} else if (state.contains(warningS) && status != ItemStatus.Error){
						status = ItemStatus.Warning;
					}
					rcInfos.add(info);
				}
			}

		}
		return status;
	}

	//log in to both management groups when a statistics column is clicked
	//
	private void checkLoggedIn(MouseEvent e){
		//we can only check one at a time
		int indexes[] = jTable1.getSelectedRows();

		// Logins are only tried for a single selected row clicked in columns 4 to 8, the percent,
		// time, data, rate and state columns.
		if (indexes.length !=1)
			return;

		int col = jTable1.getSelectedColumn();

		if (col < 4 || col > 8){
			return;
		}
		int row = jTable1.getSelectedRow();	

		tableInfoForRC info = (tableInfoForRC)jTable1.getValueAt(row, col);


		// Each side whose group is discovered but not logged in gets its own login attempt.
		// Unknown groups are skipped.
		systemIdDataModel priSystemModel = HydraDataModel.getOurDataModel().getSystemIdModel(info.priMgName);
		if (priSystemModel != null && !priSystemModel.isLoggedIn()){
			dataBaseActions.getdataBaseActions().attemptLogin(priSystemModel, this);
		}
		systemIdDataModel bkSystemModel = HydraDataModel.getOurDataModel().getSystemIdModel(info.bkMgName);
		if (bkSystemModel != null && !bkSystemModel.isLoggedIn()){
			dataBaseActions.getdataBaseActions().attemptLogin(bkSystemModel, this);
		}
	}

	/**
	 * canDo63Stuff puts this prefix only in front of login prompts. setHtml looks for it at
	 * position 0 to give those cells the hyperlink colour.
	 */
	private String htmlHeader = "<html><div style=\"font-weight:normal\"><u>"; //$NON-NLS-1$

	//use the hyperlink color if the value starts with the htmlHeader.
	private void setHtml(String valueS, JLabel item, int row, int col){
		if (valueS != null && valueS.indexOf(htmlHeader) ==0 ){//we got a special case
			item.setForeground(jTable1.getHyperlinkColor(row, col));				
		}		
	}

	/**
	 * @param primaryMgName
	 * @param remoteMgName
	 * @return String - Message if an error or null - if ok to do 63 related operations
	 * 							this removes the need to precede all 63 operations by a check if ok to do 63.
	 */
	public String canDo63Stuff(String primaryMgName, String remoteMgName, boolean doHtml){
		String healthMessage = null;
		systemIdDataModel priSysModel = HydraDataModel.getOurDataModel().getSystemIdModel(primaryMgName);
		if (priSysModel == null) {	
			healthMessage = ApplicationMessages.getFormattedString("snapshot_rc_List_panel.primaryMGNotDiscoveredError", new Object[]{primaryMgName}); //$NON-NLS-1$
			return healthMessage;
		} 


		if ((!priSysModel.isLoggedIn())) {	
			String message = ApplicationMessages.getFormattedString("snapshot_rc_List_panel.logInToPrimaryMG", new Object[]{primaryMgName}); //$NON-NLS-1$
			if (doHtml)
				message = UserLocaleMessageFormat.format("{0}{1}</u></div></html>", new Object[]{htmlHeader, message}); //$NON-NLS-1$
			return message;
		} 
		if (priSysModel.getGlobal() == null || !priSysModel.getGlobal().canDo63Stuff()){
			return ApplicationMessages.getString("snapshot_rc_List_panel.upgradeToUseError"); //$NON-NLS-1$
		}
		systemIdDataModel rmtSysModel = HydraDataModel.getOurDataModel().getSystemIdModel(remoteMgName);
		if (rmtSysModel == null) {
			healthMessage = ApplicationMessages.getFormattedString("snapshot_rc_List_panel.remoteMGNotDiscoveredError", new Object[]{remoteMgName}); //$NON-NLS-1$
			return healthMessage;
		} else if (!rmtSysModel.isLoggedIn()){
			String message = ApplicationMessages.getFormattedString("snapshot_rc_List_panel.logInToRemoteMG", new Object[]{remoteMgName}); //$NON-NLS-1$
			if (doHtml)
				message = UserLocaleMessageFormat.format("{0}{1}</u></div></html>", new Object[]{htmlHeader, message}); //$NON-NLS-1$
			return message;
		} 
		if (rmtSysModel.getGlobal() == null || !rmtSysModel.getGlobal().canDo63Stuff()){
			return ApplicationMessages.getString("snapshot_rc_List_panel.upgradeToUseError"); //$NON-NLS-1$
		}	

		return null;
	}


	//removal is based on the hashRCInfo key
	//bkMgName:bkVolName:priMgName:priSnapName
	public void removeRCTimeDialog(String bkMgName, String bkVolName, String priMgName, String priSnapName){
		tableInfoForRC info = new tableInfoForRC();
		info.bkMgName = bkMgName;
		info.bkVolName = bkVolName;
		info.priMgName = priMgName;
		info.priSnapName = priSnapName;
		SCC.rcTimeDialogs.remove(hashRCInfo(info));
	}

	//bkMgName:bkVolName:priMgName:priSnapName
	/**
	 * @param info
	 * @return String
	 */
	private String hashRCInfo(tableInfoForRC info){
		// The key joins backup group, backup volume, primary group and primary snapshot with
		// colons. For example, B, V, P, S give "B:V:P:S".
		String bk = info.bkMgName;
		String bkVol= info.bkVolName;//remote volume

		String pri = info.priMgName;
		String priVol= info.priSnapName;//primary snapshot

		String key = bk + ":" + bkVol + ":" + pri + ":" + priVol; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return key;
	}

	/**
	 * Each selected row opens or re-shows its own details dialog. The first row that fails
	 * canDo63Stuff shows a warning and stops the rest, while dialogs already opened stay open.
	 */
	public void doDoubleAction() {
		int indexes[] = jTable1.getSelectedRows();
		if (indexes.length < 1){
			new GUI_ErrorDialog().ShowErrorDlg(snapshot_rc_List_panel.this, 
					ApplicationMessages.getString("snapshot_rc_List_panel.selectSnapForDetailsError"), //$NON-NLS-1$
					2);
			return;
		}
		for(int i = 0; i < indexes.length; i++){
			tableInfoForRC info = (tableInfoForRC)jTable1.getValueAt(indexes[i], 0);

			String healthMessage = this.canDo63Stuff(info.priMgName, info.bkMgName, false);
			if (healthMessage != null){
				new GUI_ErrorDialog().ShowErrorDlg(snapshot_rc_List_panel.this, healthMessage, JOptionPane.WARNING_MESSAGE);
				return;
			}


			RCTimeDialog dialog = SCC.rcTimeDialogs.get(hashRCInfo(info));
			// A new dialog is moved 25 pixels right and down for each earlier row in the
			// selection. For example, the third row (i=2) is offset by 50 pixels both ways.
			if (dialog == null){
				StoreRemoteCopyStats storeStats = new StoreRemoteCopyStats(info.priMgName, info.priSnapName, info.bkMgName, info.bkVolName, this);
				dialog = RCTimeDialog.createRCTimeDialog(this, storeStats);
				Point l = dialog.getLocation();
				dialog.setLocation(l.x + i * 25, l.y + i * 25);
				SCC.rcTimeDialogs.put(hashRCInfo(info), dialog);
			} else 
				dialog.setVisible(true);

		}
	}

	private class RemoteCopiesTableRenderer extends ProgressBarRenderer{

		private static final long serialVersionUID = -686280209687056283L;

		/**
		 * Constructor
		 */
		public RemoteCopiesTableRenderer(){
			super();
		}

		// Every cell holds the same tableInfoForRC; the column selects which field is shown.
		//-----------------------------------------------------------------------------
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			// The superclass sets up the selection colours first. A null cell returns that plain
			// label.
			JLabel label = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);

			if(value == null)
				return label;

			String valueS = ApplicationMessages.getString("CommonText.notApplicable"); //$NON-NLS-1$
			tableInfoForRC info = (tableInfoForRC)value;
			String state = null;
			// The health message is worked out for every cell, in HTML form, but only columns 4 to
			// 8 show it in place of their statistic.
			String healthMessage = canDo63Stuff(info.priMgName, info.bkMgName, true);
			// The renderer component is reused across cells, so the hyperlink colour from a
			// previous cell must be reset.
			label.setForeground(jTable1.getForeground());

			if(column == 0){
				if (info.priMgName != null)
					valueS = info.priMgName;

				// Column 0 also carries the alarm icon for this copy, worked out for the panel's
				// management group.
				label.setIcon(ItemStatus.getStatusIcon(
						new AlarmDataModel.RemoteSnapshotAlarmItem(info, ubase.systemID), 
						ubase.systemID));				


			} else if(column == 1){
				if (info.priSnapName != null)
					valueS = info.priSnapName;
			} else if(column == 2){
				if (info.bkMgName != null)
					valueS = info.bkMgName;
			} else if(column == 3){
				if (info.bkVolName != null)
					valueS = info.bkVolName;

			} else if(column == 4){

				// Percent cell: with no backup stack the bar gets null, a COMPLETE state shows
				// 100, otherwise getPercentCopied is shown. If that throws, the bar also gets
				// null.
				if (healthMessage == null){
					VolumeStack clVolStack = StoreRemoteCopyStats.getVolumeStack(info.bkMgName, info.bkVolName, snapshot_rc_List_panel.this);

					if (clVolStack == null)
						return volumeSnapshot_Panel.CorePercentFullComponent(null, isSelected? table.getSelectionBackground() : null, jProgressbar_utilization_v, tPanel);

					state = (new StoreRemoteCopyStats(info.priMgName, info.priSnapName, info.bkMgName, info.bkVolName, snapshot_rc_List_panel.this)).getState(info.bkMgName, clVolStack);
					if (state.equals(StoreRemoteCopyStats.COMPLETE)){//assume complete
						return volumeSnapshot_Panel.CorePercentFullComponent(100D, isSelected? table.getSelectionBackground() : null, jProgressbar_utilization_v, tPanel);
					} else {
						try{

							float percentDone = StoreRemoteCopyStats.getPercentCopied(clVolStack);
							return volumeSnapshot_Panel.CorePercentFullComponent(new Double(percentDone), isSelected? table.getSelectionBackground() : null, jProgressbar_utilization_v, tPanel);	
						}catch(Exception ex){
							return volumeSnapshot_Panel.CorePercentFullComponent(null, isSelected? table.getSelectionBackground() : null, jProgressbar_utilization_v, tPanel);
						}
					}
				} else {
					valueS = healthMessage;
					setHtml(valueS, label, row, column);
				}

			} else if(column == 5){

				if (healthMessage == null){
					valueS = (StoreRemoteCopyStats.getElapsedTimeS(info.bkMgName, info.bkVolName, snapshot_rc_List_panel.this));
				} else {
					valueS = healthMessage;
					setHtml(valueS, label, row, column);
				}
			} else if(column == 6){

				if (healthMessage == null){
					valueS = (StoreRemoteCopyStats.getDataCopiedS(info.bkMgName, info.bkVolName, snapshot_rc_List_panel.this)); 

				} else {
					valueS = healthMessage;
					setHtml(valueS, label, row, column);
				}
			} else if(column == 7){

				if (healthMessage == null){
					valueS = (StoreRemoteCopyStats.getAvgDataRateS(info.bkMgName, info.bkVolName, snapshot_rc_List_panel.this));				

				} else {
					valueS = healthMessage;
					setHtml(valueS, label, row, column);
				}
			} else if(column == 8){

				if (healthMessage == null){
					// A COPYING state with zero bandwidth between the two groups is replaced by
					// the paused text.
					valueS = (new StoreRemoteCopyStats(info.priMgName, info.priSnapName, info.bkMgName, info.bkVolName, snapshot_rc_List_panel.this)).getStateS(info.bkMgName, info.bkVolName, snapshot_rc_List_panel.this);
                    
                    // zero bandwidth will pause the remote copy - show this
                    // State "Copying" could become "Copying (paused due to zero remote bandwidth)"
                    if (valueS.equals(StoreRemoteCopyStats.COPYING) && StoreRemoteCopyStats.isPausedDueToZeroBandwidth(info.priMgName, info.bkMgName)){
                         valueS = ApplicationMessages.getString("RemoteCopiesTableRenderer.pausedZeroBandwidth"); //$NON-NLS-1$
                    }

				} else {
					valueS = healthMessage;
					setHtml(valueS, label, row, column);
				}
			}
			label.setText(valueS);
			return label;
		} 
	}

	/**
	 * The popup is rebuilt each time with new items and anonymous listeners that call the same
	 * handlers as the menu bar. It has no new-copy or help entries.
	 */
	private class SnapshotPopupListener extends BaseMenu{

		private static final long serialVersionUID = 1449044002203665846L;

		public SnapshotPopupListener(){
			super("", null, false);  //$NON-NLS-1$

		}

		protected void createThis(Component invoker, List<Object> objectList) {
			removeAll();
            JMenuItem jMenuItemRemoteCopyDetails = new JMenuItem(ApplicationMessages.getString("snapshot_rc_List_panel.viewDetailsMenuText")); //$NON-NLS-1$

            JMenuItem  jMenuItemCancelRemoteSnapshot  = new JMenuItem (ApplicationMessages.getString("snapshot_rc_List_panel.cancelRemoteSnapshotMenuText")); //$NON-NLS-1$
            JMenuItem  jMenuItemEditRemoteBandwidth = new JMenuItem  (ApplicationMessages.getString("snapshot_rc_List_panel.editBandwidthMenuText")); //$NON-NLS-1$


			add(jMenuItemRemoteCopyDetails);

			add(jMenuItemCancelRemoteSnapshot);

			addSeparator();


			add(jMenuItemEditRemoteBandwidth);


			jMenuItemRemoteCopyDetails.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doDoubleAction();
				}
			});	



			jMenuItemCancelRemoteSnapshot.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cancelRemoteSnapshot();
				}
			});	

			jMenuItemEditRemoteBandwidth.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showEditRemoteBandwidthDialog();
				}
			});					

			//*****LAY DOWN ALL THE REQUIRE DISABLING RULES ON THE LIST
			// 


			List<Component> disabledMenuItems = new ArrayList<Component>();

			// Cancel and bandwidth are passed to the disabling rules with the panel's group, while
			// details is left off the list.
			disabledMenuItems.add(jMenuItemCancelRemoteSnapshot);
			disabledMenuItems.add(jMenuItemEditRemoteBandwidth);

			setManagementGroupId(ubase.systemID);
			setDisabledMenuItems(disabledMenuItems);
		}			
	}
}
