package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DbString;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.DeviceGroup;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.MixBladesInClusterException;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.PairedBladesMissingException;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.System_Inet;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_details.clusterPanelDetails_panel;
import com.selrenor.scc.scc_dialogs.WaitFor;
import com.selrenor.scc.scc_dialogs.WaitForMGHealth_Dialog;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * ClusterEdit is used for creating new clusters or modifying existing
 * clusters.
 * 
 */
public abstract class ClusterEdit extends BaseDialog {
	private static final long serialVersionUID = -9040825719028566582L;

	protected Cluster inCluster;

	private boolean isModify;

	private ClusterEdit_Panel clusterEditPanel;
	private String strTableMsg;
	private String strSerialNum;
	Cluster.Store[] clusterStoreList;

	private static final String strCancel = ApplicationMessages.getString("CommonText.Cancel");
	private static final String strContinue = ApplicationMessages.getString("SCC.continueOptionText");

	// helper method to split a serial number into a Store and a DeviceGroup
	private Id[] clusterStoreSplit(String sn) {
		// Returns null both for a serial number that matches no store and for a store without
		// exactly one device group; callers treat either case as a node that is not ready.
		Store temp = ((systemIdDataModel) dialogDone).getGlobal().getStoreBySn(sn);
		if (temp == null)
			return null; // error if SN is not an existing storage node
		// split up sn into storeId and groupId
		Id[] ret = new Id[2];
		ret[0] = temp.getId();
		DeviceGroup[] dgs = temp.getDeviceGroups();
		// A store with zero or several device groups cannot be reduced to one store/group pair, so
		// it is rejected rather than guessed.
		if (dgs != null && dgs.length == 1)
			ret[1] = dgs[0].getId();
		else
			return null;
		return ret;
	}

	/**
	 * Both constructors hand everything to init, which returns early when the base dialog has
	 * already recorded a failure.
	 */
	public ClusterEdit(Frame parent, systemIdDataModel sysId, Cluster cluster, boolean isModify, String title,
			String strTableMsg, String strSerialNum) {
		super(parent, sysId, title);
		init(cluster, isModify, title, strTableMsg, strSerialNum);
	}

	public ClusterEdit(Dialog parent, systemIdDataModel sysId, Cluster cluster, boolean isModify, String title,
			String strTableMsg, String strSerialNum) {
		super(parent, sysId, title);
		init(cluster, isModify, title, strTableMsg, strSerialNum);
	}

	public Cluster getCluster() {
		return inCluster;
	}

	/**
	 * Initialize the class
	 * 
	 * @param cluster
	 *            cluster sent in
	 * @param isModify
	 *            true if the cluster must be modified, false if being added
	 * @param title
	 *            title for the dialog
	 */
	public void init(Cluster cluster, boolean isModify, String title, String strTableMsg, String strSerialNum) {
		// When the base dialog has already failed, nothing is built and clusterEditPanel stays
		// null.
		if (anyFaliures())
			return;

		this.strTableMsg = strTableMsg;
		this.strSerialNum = strSerialNum;
		this.isModify = isModify;
		inCluster = cluster;

		// The panel must exist before either branch below fills its tables or removes its labels.
		clusterEditPanel = new ClusterEdit_Panel(this, (systemIdDataModel) dialogDone, strTableMsg);
		addCenterComponent(clusterEditPanel, new Insets(0, 0, 0, -1));

		// Modify mode lists the current members in the target table and free nodes in the
		// available table. Add mode puts every free node straight into the target table and drops
		// the status and type labels.
		if (isModify) {
			// check for cluster not passed in or not found
			if (inCluster == null) {
				error(ApplicationMessages.getString("ClusterEdit.selectClusterError"));
				// Cancel and return so that no field is read from a null cluster.
				b_cancel_actionPerformed(null);
				return;
			}
			clusterEditPanel.jPanel_gen.clusterNameTextField.setText(inCluster.getClusterName().toString());
			// get list of current storage nodes within cluster

			clusterStoreList = inCluster.getStores();

			// clusterStoreList is filled only on this path. requiresRepairExchangeNodeNotification
			// depends on it, which is why b_ok_actionPerformed tests isModify first.
			clusterEditPanel.jPanel_gen.descriptionTextField.setText(inCluster.getDescription().toString());

			// A built status string is used only when a global view exists and canDo80Stuff holds.
			// Otherwise the plain normal-status text is shown.
			if ((((systemIdDataModel) dialogDone).getGlobal() != null)
					&& (((systemIdDataModel) dialogDone).getGlobal().canDo80Stuff())) {
				StringAndColor temp = inCluster.buildStatusString(((systemIdDataModel) dialogDone).getSystemID(), this);
				String over = temp.getStr();
				clusterEditPanel.jPanel_gen._statusValueLabel
						.setText(clusterPanelDetails_panel.handleOverprovisioned(over, clusterPanelDetails_panel.ColorEnum.blue));
			} else
				clusterEditPanel.jPanel_gen._statusValueLabel.setText(ApplicationMessages
						.getString("Cluster.clusterNormal"));

			if ((((systemIdDataModel) dialogDone).getGlobal() != null)
					&& (((systemIdDataModel) dialogDone).getGlobal().isMultiSiteSANCluster(cluster)))
				clusterEditPanel.jPanel_gen._typeValueLabel.setText(Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Site);
			else
				clusterEditPanel.jPanel_gen._typeValueLabel.setText(ApplicationMessages
						.getString("ClusterEdit.clusterTypeStandard"));

			clusterEditPanel.jPanel_iSCSI.setValues(inCluster);

			// Modify opens with focus on the description field, and add opens on the name field.
			addWindowListener(new WindowAdapter() {
				public void windowOpened(WindowEvent e) {
					clusterEditPanel.jPanel_gen.descriptionTextField.requestFocus();
				}
			});

			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().ClusterEdit_EDIT);

			for (int i = 0; i < clusterStoreList.length; i++) {
				String nsmSN = ((systemIdDataModel) dialogDone).getGlobal().getStore(clusterStoreList[i].getStore())
						.getNsmSN().toString();
				// Every column of a row holds the serial number. b_ok_actionPerformed reads column
				// 0 back and resolves it with clusterStoreSplit.
				String[] rowinfo = new String[ClusterEdit_General_Panel.columnNames.length];
				for (int j = 0; j < rowinfo.length; j++)
					rowinfo[j] = nsmSN;
				clusterEditPanel.jPanel_gen.addRowToTargetTable(rowinfo);
				// select the requested storage node, if any
				if (strSerialNum != null)
					clusterEditPanel.jPanel_gen.selectTargetTable(strSerialNum);
			}

			// add the storage nodes that are not in any cluster to the
			// available table
			Store[] stores = Store.copySort(((systemIdDataModel) dialogDone).getGlobal().getStores(),
					((systemIdDataModel) dialogDone).getSystemID());
			// Nodes already in any cluster, including this one, are skipped, so a node never
			// appears in both tables.
			for (int i = 0; i < stores.length; i++) {
				Store store = stores[i];
				Cluster tempCluster = ((systemIdDataModel) dialogDone).getGlobal().isStoreConnectedToCluster(
						store.getId());
				if (tempCluster != null)
					continue;

				String nsmSN = store.getNsmSN().toString();
				String[] rowinfo = new String[ClusterEdit_General_Panel.columnNames.length];
				for (int j = 0; j < rowinfo.length; j++)
					rowinfo[j] = nsmSN;
				clusterEditPanel.jPanel_gen.addRowToAvailableTable(rowinfo);
			}

		}
		else {
			clusterEditPanel.jPanel_gen.remove(clusterEditPanel.jPanel_gen._statusLabel);
			clusterEditPanel.jPanel_gen.remove(clusterEditPanel.jPanel_gen.typeLabel);
			clusterEditPanel.jPanel_gen.remove(clusterEditPanel.jPanel_gen._typeValueLabel);
			clusterEditPanel.jPanel_gen.remove(clusterEditPanel.jPanel_gen._statusValueLabel);

			clusterEditPanel.jPanel_iSCSI.setValues(inCluster);

			addWindowListener(new WindowAdapter() {
				public void windowOpened(WindowEvent e) {
					clusterEditPanel.jPanel_gen.clusterNameTextField.requestFocus();
				}
			});

			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().ClusterNew);

			Store[] stores = Store.copySort(((systemIdDataModel) dialogDone).getGlobal().getStores(),
					((systemIdDataModel) dialogDone).getSystemID());
			for (int i = 0; i < stores.length; i++) {
				Store store = stores[i];
				Cluster tempCluster = ((systemIdDataModel) dialogDone).getGlobal().isStoreConnectedToCluster(
						store.getId());
				if (tempCluster != null)
					continue;

				String nsmSN = store.getNsmSN().toString();
				// In add mode, every node not yet in a cluster starts out selected in the target
				// table.
				String[] col6 = new String[] { nsmSN, nsmSN, nsmSN, nsmSN, nsmSN, nsmSN, nsmSN, nsmSN, nsmSN, nsmSN,
						nsmSN };
				clusterEditPanel.jPanel_gen.addRowToTargetTable(col6);
			}

		}

		// Runs after either branch so the message matches the rows just loaded.
		clusterEditPanel.updateGhostNsmMessage();
	}

	public Id getClusterId() {
		if (inCluster == null)
			return null;
		return inCluster.getId();
	}

	/**
	 * Gets the name entered in the cluster name field
	 * 
	 * @return name entered in the cluster name field
	 */
	protected String getClusterName() {
		return clusterEditPanel.jPanel_gen.clusterNameTextField.getText();
	}

	/**
	 * When this button is pressed, we must do input validation on the entered
	 * data. Then based on whether this is an add or a modify, we create the
	 * appropriate Cluster operation.
	 * <p>
	 * The {@link BaseDialog#dialogDone} member variable is assumed to be a
	 * {@link systemIdDataModel} variable.
	 */
	protected void b_ok_actionPerformed(ActionEvent e) {
		// verify the input data
		// name length
		String clusterName = clusterEditPanel.jPanel_gen.clusterNameTextField.getText();
		// The name is checked only when adding. In modify mode it is sent as loaded.
		if (!isModify) {
			if (!StringUtils.safeLengthString(clusterName)) {
				new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages
						.getString("ClusterEdit.clusterNameTooLongError"), JOptionPane.WARNING_MESSAGE);
				return;
			}

			// name empty
			if (clusterName.length() < 1) {
				new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages
						.getString("ClusterEdit.enterClusterNameError"), JOptionPane.WARNING_MESSAGE);
				clusterEditPanel.requestFocusToClusterName();
				clusterEditPanel.showGeneralPanel();
				return;
			}

		}

		// description length
		String description = clusterEditPanel.jPanel_gen.descriptionTextField.getText();
		if (!StringUtils.safeLengthString(description)) {
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages
					.getString("ClusterEdit.clusterDescriptionTooLongError"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Both arrays share the row index: serialNumsId[i] and groupNumsId[i] always describe the
		// same store.
		Id[] serialNumsId = new Id[clusterEditPanel.jPanel_gen.getTargetTableRowCount()];
		Id[] groupNumsId = new Id[clusterEditPanel.jPanel_gen.getTargetTableRowCount()];
		ArrayList<String> vipValidateSNs = new ArrayList<String>();
		String serial;

		// We only need to check for warnings on nodes that are being added.
		// Nodes that are already in a cluster are not checked.
		for (int i = 0; i < clusterEditPanel.jPanel_gen.getTargetTableRowCount(); i++) {
			serial = clusterEditPanel.jPanel_gen.getTargetTableValueAt(i, 0).toString();
			vipValidateSNs.add(serial);
			// A single row that cannot be split aborts the whole OK, and no operation is queued.
			Id[] temp = clusterStoreSplit(serial);
			if (temp == null || temp.length != 2) {
				new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages
						.getString("ClusterEdit.storageNodesNotReadyError"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			serialNumsId[i] = temp[0];
			groupNumsId[i] = temp[1];

			Cluster tempCluster = ((systemIdDataModel) dialogDone).getGlobal().isStoreConnectedToCluster(
					serialNumsId[i]);
			// Only nodes not yet in any cluster are checked. Warning status or worse asks for
			// confirmation, and a true result means the user cancelled.
			if (tempCluster == null) {
				if (((systemIdDataModel) dialogDone).buildStoreStatusString(serialNumsId[i].getIdAsString(), true)
						.getStatus().compareTo(ItemStatus.Warning) >= 0) {
					if (ClusterEdit.ClusterEditWithWarningConfirm(this)) {
						return;
					}
				}
			}
		}

		// virtual login host
		System_Inet vipToSend = null;
		System_Inet maskToSend = null;
		System_Inet gateToSend = null;
		// When canDo70Stuff holds, the VIP/subnet lists are validated. Otherwise a single VIP,
		// mask and gateway are validated and kept for the comparison after the cluster is saved.
		if (((systemIdDataModel) dialogDone).getGlobal().canDo70Stuff()) {
			if (!clusterEditPanel.jPanel_iSCSI.vipSubnets_panel.validateVIPsSubnets(this, clusterEditPanel,
					vipValidateSNs))
				return;
		}
		else {
			if (!clusterEditPanel.jPanel_iSCSI.vip_panel.isVipOK(this, clusterEditPanel))
				return;

			if (!clusterEditPanel.jPanel_iSCSI.vip_panel.isMaskOK(this, clusterEditPanel))
				return;

			if (!clusterEditPanel.jPanel_iSCSI.vip_panel.isGateOK(this, clusterEditPanel))
				return;

			vipToSend = clusterEditPanel.jPanel_iSCSI.vip_panel.getVip();
			maskToSend = clusterEditPanel.jPanel_iSCSI.vip_panel.getMask();
			gateToSend = clusterEditPanel.jPanel_iSCSI.vip_panel.getGate();

			if (!clusterEditPanel.jPanel_iSCSI.vip_panel.dontUseVip()) {
				// Stays empty when adding, because there is no existing cluster name to pass to
				// checkVip.
				String clusterName_ = "";
				if (inCluster != null)
					clusterName_ = inCluster.getClusterName().toString();
				if (!ClusterEdit_VIP_Panel.checkVip(this, vipToSend,
						((systemIdDataModel) dialogDone).getGlobal().getSystemId(), clusterName_, vipValidateSNs))
					return;
			}
		}

		// The helper asserts clusterStoreList is non-null, and that list is set only in modify
		// mode, so isModify must be tested first.
		if (isModify && requiresRepairExchangeNodeNotification(serialNumsId)) {
			// create strings for options
			String msg = ApplicationMessages.getString("ClusterEedit.repairExchangeNSMMsg2");

			Object[] options = { ApplicationMessages.getString("LHNButtonBar.backButtonText"),
					ApplicationMessages.getString("ClusterEdit.continueButtonText"),
					ApplicationMessages.getString("CommonText.Cancel") };

			msg = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(msg,
					90, false, GUI_ErrorDialog.HardBreakType.Html);
			int optionPane = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this), msg,
					Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.DEFAULT_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, options, options[2]);
			// Continue (1) carries on; closing the window (-1) cancels, as Cancel does.
			if (optionPane == 0) { // Back
				// Back rebuilds the panel from the stored cluster, so edits made in this dialog
				// are discarded.
				removeCenterComponent(clusterEditPanel);
				init(inCluster, isModify, "", strTableMsg, strSerialNum);
				repaint();
				return;
			}
			else if (optionPane == 2 || optionPane == JOptionPane.CLOSED_OPTION) { // Cancel
				b_cancel_actionPerformed(null);
				return;
			}
		}

		// cluster add / change / delete
		// clusterName
		// storageNodes
		// description

		// If we are modifying, but all nodes were removed, then delete the
		// cluster
		String localClusterName = null;
		// Modify with rows sends a set, modify with an empty target table deletes the cluster, and
		// add creates it. A delete leaves localClusterName null, so the follow-up steps below are
		// skipped.
		try {
			DbdMessage op = null;
			if (isModify) {

				if (serialNumsId.length > 0) {
					localClusterName = clusterName;
					// If they have 70 do the new one
					if (((systemIdDataModel) dialogDone).getGlobal().canDo70Stuff()) {
						// Get the dontUse opposite of ui
						boolean dontUse = clusterEditPanel.jPanel_iSCSI.getUseVIP() ? false : true;
						System_Inet[] virtual = clusterEditPanel.jPanel_iSCSI.getVirtualIPs();
						System_Inet[] subnet = clusterEditPanel.jPanel_iSCSI.getSubnets();

						op = Operation.clusterVIPSet(inCluster.getId(), clusterName, null, serialNumsId, groupNumsId,
								description, dontUse, virtual, subnet, (systemIdDataModel) dialogDone, false);

					}
					else {
						op = Operation.clusterSetOp(inCluster.getId(), null, serialNumsId, groupNumsId, description,
								(systemIdDataModel) dialogDone, false);
					}
				}
				else {
					op = Operation.clusterDelete(inCluster.getId(), (systemIdDataModel) dialogDone, false);
				}
			}
			else {
				localClusterName = clusterName;
				// If they have 70 do the new one
				if (((systemIdDataModel) dialogDone).getGlobal().canDo70Stuff()) {
					// Get the dontUse opposite of ui
					boolean dontUse = clusterEditPanel.jPanel_iSCSI.getUseVIP() ? false : true;
					op = Operation
							.clusterVIPAdd(clusterName, null, serialNumsId, groupNumsId, description, dontUse,
									clusterEditPanel.jPanel_iSCSI.getVirtualIPs(),
									clusterEditPanel.jPanel_iSCSI.getSubnets(), (systemIdDataModel) dialogDone, false);
				}
				else {
					op = Operation.clusterAddOp(clusterName, null, serialNumsId, groupNumsId, description,
							(systemIdDataModel) dialogDone, false);
				}
			}

			// Only one operation is queued per OK. Its outcome is checked through anyFaliures
			// after super.b_ok_actionPerformed.
			addActionToDo(op);
		} catch (MixBladesInClusterException mbce) {
			new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(),
					ApplicationMessages.getString("new_cluster_step.mixBladesInClusterError"),
					JOptionPane.WARNING_MESSAGE, true , GUI_ErrorDialog.HardBreakType.Newline);
			return;
		} catch (PairedBladesMissingException pbme) {
			new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(), pbme.getMessage(),
					JOptionPane.WARNING_MESSAGE, true , GUI_ErrorDialog.HardBreakType.Newline);
			return;
		} catch (Exception ee) {
			bailBecauseCommunicationFailed(ee);
			return;
		}

		// If adding is successful, then close the modal dialog
		super.b_ok_actionPerformed(e);

			// The cluster is looked up by name because a newly added cluster has no Id known to
			// this dialog.
			Cluster tempcluster = null;

		// We need to wait until the cluster add passes before we can proceed
		if (localClusterName != null) {
			tempcluster = ((systemIdDataModel) dialogDone).getGlobal().getCluster(new Name(localClusterName));
			if (tempcluster != null) {
				if (!anyFaliures()) {
					// Not needed when the cluster was deleted
					if (!isModify || ((isModify) && (serialNumsId.length > 0))) {
						String cluster_Id = tempcluster.getId().getIdAsString();
						
						//Do the WaitFor screen for V85
						if (tempcluster.clusterContains85SP1(((systemIdDataModel) dialogDone).getGlobal())) {
							WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(new WaitFor(this, ((systemIdDataModel) dialogDone).getSystemID(), 0, 0, false, false, false, 0L, false, false, null, null, false, false, true, false, false, cluster_Id));
						}
					}
				}

				// Cluster added
				TreeViewPanel treePanelViewer = MasterComponent.getMasterComponent().getTreeView();
				// Re-sorts the cluster nodes of this management group in the tree so an added or
				// renamed cluster shows in order.
				treePanelViewer.getMgTreeNode((((systemIdDataModel) dialogDone).getGlobal()).getSystemId())
						.updateNameAndSortClusterNodes(treePanelViewer);
			}
		}

		// Second pass: re-read the saved cluster, queue any follow-up iSCSI changes, then run the
		// queue again.
		if (!anyFaliures() && (localClusterName != null)) {
			try {
				// get the cluster just added or modified
				tempcluster = ((systemIdDataModel) dialogDone).getGlobal().getCluster(new Name(localClusterName));
				if (tempcluster != null) {
					// If we are on 70, dont do the vip Login only the iSCSI login
					if (!((systemIdDataModel) dialogDone).getGlobal().canDo70Stuff()) {
						if ((!tempcluster.get_VIP().equals(vipToSend)) || (!tempcluster.get_Vmask().equals(maskToSend))
								|| (!tempcluster.get_Vgate().equals(gateToSend))) {
							addActionToDo(Operation.clusterSetIscsiVirtualIP(tempcluster.getId(), vipToSend, maskToSend,
									gateToSend, (systemIdDataModel) dialogDone, false));
						}
					}

					// Now do we also need to do a clusterSetIscsi_iSNS_list
					DbString[] savedIsnsServers = tempcluster.get_iSNS_array();
					DbString[] userIsnsServers = clusterEditPanel.jPanel_iSCSI.getISNSArray();
					// The iSNS list is sent only when it differs, so an unchanged list adds no
					// action.
					if (!DbString.equals(savedIsnsServers, userIsnsServers)) {
						addActionToDo(Operation.clusterSetIscsi_iSNS_list(tempcluster.getId(), userIsnsServers,
								(systemIdDataModel) dialogDone, false));
					}

					// Runs the follow-up actions queued above. When neither changed, it runs with
					// nothing new queued.
					super.b_ok_actionPerformed(e);
				}
				else {
					// Shown when the cluster cannot be found by name after the first pass.
					new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages
							.getString("ClusterEdit.clusterNotFoundForVipError"), JOptionPane.WARNING_MESSAGE);
				}
			} catch (Exception ee) {
				bailBecauseCommunicationFailed(ee);
			}
		}
	}

	private boolean requiresRepairExchangeNodeNotification(Id[] serialNumsId) {
		assert (serialNumsId != null);
		assert (clusterStoreList != null);
		// Returns true only when nodes were removed. Swapping nodes at equal count returns false.
		if (serialNumsId.length < clusterStoreList.length) {
			// we know nodes were removed from the cluster
			return true;
		}
		// TODO: Check that the storage nodes are the same order?
		return false;
	}

	/**
	 * Ask the user if they really want to edit create or edit the cluster and suggest (default) to continue rather
	 * than cancelling.
	 * 
	 * Return true if the user cancelled the operation.
	 */
	static public boolean ClusterEditWithWarningConfirm(Dialog parentDialog) {
		// Returns true for Cancel and for closing the dialog without pressing a button. It returns
		// false only for Continue.
		final JButton cancelButton = new JButton(strCancel);
		final JButton continueButton = new JButton(strContinue);

		// Continue comes first so that it is the default button
		final JButton buttons[] = { continueButton, cancelButton };

		// The message is formatted with the same captions as the buttons, so its text names them
		// exactly.
		String confirmMsg = ApplicationMessages.getFormattedString("ClusterEdit.ClusterEditWithAlarmConfirm", new Object[] { strCancel, strContinue });
		confirmMsg = new GUI_ErrorDialog().CreateHtmlBrokenString(confirmMsg, 80, false,
				null, GUI_ErrorDialog.HardBreakType.Newline);

		final JOptionPane pane = new JOptionPane(confirmMsg, // message
				JOptionPane.WARNING_MESSAGE, // message type
				JOptionPane.OK_CANCEL_OPTION, // option type
				null, // icon
				buttons, // button titles
				buttons[0]); // default button title

		// Put the pane IN the created dialog
		final JDialog dialog = pane.createDialog(new GUI_Utilities().getWindowForComponent(parentDialog),
				ApplicationMessages.getString("MultiUseStrings.GUI_Name"));

		// If it the user selects an option, close the dialog.
		// Cancel stores buttons[0] as the value, which is read back as a cancel below.
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvt) {
				pane.setValue(buttons[0]);
				dialog.dispose();
			}
		});

		continueButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvt) {
				pane.setValue(buttons[1]);
				dialog.dispose();
			}
		});

		// show the dialog
		dialog.setVisible(true);

		// check which button was pressed
		Object selectedVal = pane.getValue();

		// instanceof already rejects null. A non-button value means the window was closed.
		if (selectedVal != null && selectedVal instanceof JButton) {
			int counter = buttons.length;
			for (int i = 0; i < counter; i++) {
				// Only index 0, the value stored by Cancel, counts as cancelled.
				if (buttons[i].equals(selectedVal) && i == 0) {
					return true; // cancelled
				}
			}
			return false;
		}
		// Closing the window without choosing is treated like Cancel.
		return true; // Cancel
	}
}
