/*
 * Edits an existing volume stack. A factory picks a Dialog or Frame owner, and the constructors
 * fill the shared VolumeBase panel from the selected stack. On OK, each entered field is compared
 * with the stack, and one Operation is queued through addActionToDo for each property that
 * differs; the base OK handler then runs. A switch between remote and primary is handled first as
 * its own round trip that reloads the stack and rebuilds the form. origRmtCopy holds the stack's
 * remote flag as loaded, and volumeTypeChanged holds whether the radio buttons disagree with it;
 * together they decide which controls are enabled. The static update helpers take the target
 * dialog as a parameter, and when given no stack they look the volume up by name.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_dialogs.LicenseContinue_Dialog;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class VolumeProperty extends VolumeBase {

	/**
	 * The owner window of caller picks the constructor. Any window that is not a Dialog is cast to
	 * Frame, so caller must sit inside a Dialog or Frame.
	 */
	public static VolumeProperty Create(Component caller, DialogDone dialogDone, VolumeStack stackObj,
			Global global, boolean isRemoteVolumeCopy) {

		VolumeProperty vp;

		GUI_Utilities gUtilities = new GUI_Utilities();
		Window window = gUtilities.getWindowForComponent(caller);
		if (window instanceof Dialog)
			vp = new VolumeProperty((Dialog) window, dialogDone, stackObj, global, isRemoteVolumeCopy);
		else
			vp = new VolumeProperty((Frame) window, dialogDone, stackObj, global, isRemoteVolumeCopy);

		return vp;
	}

	private VolumeProperty(Frame parent, DialogDone dialogDone, VolumeStack stackObj,
			Global global, boolean isRemoteVolumeCopy) {
		super(parent, dialogDone, stackObj, global, "Edit " + "Volume");
		this.isRemoteVolumeCopy = isRemoteVolumeCopy;
		// origRmtCopy keeps the type the stack had when the dialog opened, while
		// isRemoteVolumeCopy is rewritten on every setUpRemoteVsPrimary call.
		origRmtCopy = this.isRemoteVolumeCopy;
		// If the base constructor already failed, no panel is built.
		if (anyFaliures())
			return;

		/* bail if we didnt get a selected volume */
		if (this.stackObj == null) {
			error("Select a volume.");
			// With no stack there is nothing to edit, so the dialog is cancelled at once.
			b_cancel_actionPerformed(null);
			return;
		}
		childInit();
	}

	private VolumeProperty(Dialog parent, DialogDone dialogDone, VolumeStack stackObj,
			Global global, boolean isRemoteVolumeCopy) {
		super(parent, dialogDone, stackObj, global, "Edit " + "Volume");

		this.isRemoteVolumeCopy = isRemoteVolumeCopy;
		origRmtCopy = this.isRemoteVolumeCopy;
		if (anyFaliures())
			return;
		/* bail if we didnt get a selected volume */
		if (this.stackObj == null) {
			error("Select a volume.");
			b_cancel_actionPerformed(null);
			return;
		}
		childInit();
	}

	private void childInit() {
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				volBasePanel.descriptionTextField.requestFocus();
			}
		});
		jButtonHelp.setHelpID("VolumeEdit");
		volBasePanel.nameLabel.setText("Volume" + " Name:");
		// Controls are enabled with setSize false before buildFields fills every field from the
		// stack, so the size fields are not prefilled twice.
		setUpRemoteVsPrimary(false, isRemoteVolumeCopy);
		buildFields(this.stackObj, null, true);
		this.addCenterComponent(volBasePanel);
		setPosition();

	}

	/**
	 * Sets the titles and control states for the given type. The name is never editable. A remote
	 * copy can edit only the description and fullness threshold, plus replica, avail, autogrow,
	 * snapshot and iSCSI while no type change is pending. With setSize true, the size fields are
	 * cleared for a remote copy whose type is unchanged and filled from the stack otherwise.
	 */
	void setUpRemoteVsPrimary(boolean setSize, boolean isRemoteVolumeCopy) {
		this.isRemoteVolumeCopy = isRemoteVolumeCopy;
		if (this.isRemoteVolumeCopy) {
			// remote copy
			setTitle("Edit " + "Remote Volume");
			topTextJLabel.setText("Edit " + "Remote Volume");
		} else {
			setTitle("Edit " + "Volume");
			topTextJLabel.setText("Edit " + "Volume");
		}

		volBasePanel.enableAndDisableControls(
				// name
				false,
				// description
				true,
				// type
				!this.isRemoteVolumeCopy,
				// folder
				!this.isRemoteVolumeCopy,
				// size
				!this.isRemoteVolumeCopy,
				// replica
				!volumeTypeChanged,
				// cluster
				!this.isRemoteVolumeCopy,
				// vs server
				!this.isRemoteVolumeCopy,
				// vs avail
				!this.isRemoteVolumeCopy,
				// avail
				!volumeTypeChanged,
				// autogrow
				global.canDo50Stuff() && !volumeTypeChanged,
				// fullness threshold
				true,
				// snapshot threshold
				global.canDo60Stuff() && !volumeTypeChanged,
				// iscsi
				global.canDo50Stuff() && !volumeTypeChanged);

		if (setSize) {
			if (origRmtCopy && !volumeTypeChanged)
				prefilSizeFields(null);
			else
				prefilSizeFields(stackObj);
		}
	}

	protected void b_ok_actionPerformed(ActionEvent e) {
		resetAnyFailure();

		dbFields fields = new dbFields();
		if (!getFields(fields, true))
			return;

		// Stored in the field so that later setUpRemoteVsPrimary calls lock the controls that
		// depend on it.
		volumeTypeChanged = volumeTypeChanged();

		if (volumeTypeChanged) {
			boolean worked = changeVolumeType(fields);
			if (!worked)
				return;
			// origRmtCopy now holds the new type set by changeVolumeType. A primary just joined as
			// a remote copy stops here, while a remote converted to primary goes on to apply the
			// rest of the form.
			if (worked && origRmtCopy)
				return;
		}
		// verify cluster field.
		Cluster newCluster = global.getCluster(new Name(fields.clusterName));
		if (newCluster == null) {
			error("A cluster named " + fields.clusterName + " does not exist.");
			return;
		}

		// Moving to another cluster first goes through the license prompt. A false answer ends OK
		// before any field change is queued.
		if (!stackObj.getCluster(global).equals(newCluster.getId())) {
			if (!LicenseContinue_Dialog.GetContinueFlagFromUserDialog(
					12,
					this, global, newCluster.getId(), null, stackObj.getId()))
				return;
		}

		// fill in new info
		if (!updateDescriptionData(fields, stackObj, this))
			return;
		// The order depends on whether the replica count rises. If it stays the same or falls (for
		// example 3 to 2), the avail, replication and cluster changes come before the base OK call
		// and the length change comes after it. If it rises (for example 2 to 3), cluster and
		// length come first, then replication and avail.
		if (fields.nReplicaField <= stackObj.getNReplica(global)) {
			if (!updateAvailData(fields, stackObj, this))
				return;
			if (!updateReplicationData(fields))
				return;
			if (!updateClusterData(fields, newCluster))
				return;

			// The base OK handler runs here with null, between the replication/cluster operations
			// and the length/quota one, and runs again with the event at the end.
			super.b_ok_actionPerformed(null);

			if (!updateLengthAndQuotaData(fields, stackObj, this))
				return;
		} else {
			if (!updateClusterData(fields, newCluster))
				return;
			if (!updateLengthAndQuotaData(fields, stackObj, this))
				return;
			if (!updateReplicationData(fields))
				return;
			if (!updateAvailData(fields, stackObj, this))
				return;
		}
		if (!updateAutoGrowData(fields, stackObj, this))
			return;

		super.b_ok_actionPerformed(e);
	}

	/**
	 * rVal becomes the stack's new remote flag. It is true after joining as a remote copy, false
	 * after queueing the change to primary, and unchanged if neither button is selected.
	 * shouldClose is cleared around the base OK call so the dialog stays open, and it is then
	 * rebuilt from a fresh lookup of the stack.
	 */
	private boolean changeVolumeType(dbFields fields) {
		boolean rVal = origRmtCopy;
		// change type
		if (volBasePanel.asPrimary_rb.isSelected()) {
			if (!convertRemoteToPrimaryVol(fields))
				return false;
			rVal = false;
		} else if (volBasePanel.asRemote_rb.isSelected()) {
			if (!convertPrimaryToRemoveVol())
				return false;
			if (!updateAutoGrowData(fields, stackObj, this))
				return false;

			rVal = true;
		}

		shouldClose = false;

		super.b_ok_actionPerformed(null);
		if (anyFaliures())
			return false;

		// reopen
		volumeTypeChanged = false;
		// The Global is re-read from dialogDone and the stack is fetched again by id, so the
		// rebuilt form shows the volume after the change rather than as loaded at open.
		global = ((systemIdDataModel) dialogDone).getGlobal();
		stackObj = (VolumeStack) global.getVolume(stackObj.getId());

		origRmtCopy = rVal;
		// volumeTypeChanged is false again, so controls locked by the pending change are
		// re-enabled for the new type.
		setUpRemoteVsPrimary(false, origRmtCopy);
		buildFields(this.stackObj, null, true);

		shouldClose = true;

		return true;
	}

	/**
	 * True only when the selected button is the opposite of origRmtCopy: a remote stack with
	 * asPrimary selected, or a primary stack with asRemote selected.
	 */
	public boolean volumeTypeChanged() {
		boolean RemoteVsPrinChange = false;
		if (origRmtCopy) {
			if (volBasePanel.asPrimary_rb.isSelected()) {
				RemoteVsPrinChange = true;
			}
		} else {
			if (volBasePanel.asRemote_rb.isSelected()) {
				RemoteVsPrinChange = true;
			}
		}
		return RemoteVsPrinChange;
	}

	private boolean convertPrimaryToRemoveVol() {
		// Unlike the other changes, the join is not queued with addActionToDo; it runs straight
		// through dataBaseActions with the stack id as a string and the system id.
		boolean rval = dataBaseActions.getdataBaseActions().JoinRemoteCopy(stackObj.getId().getIdAsString(),
				((systemIdDataModel) dialogDone).getSystemID(), this);
		return rval;
	}

	private boolean convertRemoteToPrimaryVol(dbFields fields) {

		try {
			// The hard and soft quotas are taken from the form; the length is not passed.
			Operation op = Operation.changeSecondaryVolumeToPrimary(stackObj.getId(), fields.quotaHard,
					fields.quotaSoft, ((systemIdDataModel) dialogDone), false);
			addActionToDo(op);

		} catch (Exception e) {
			bailBecauseCommunicationFailed(e);
			return false;
		}
		return true;
	}

	/**
	 * Queues a volumeCluster operation only when the target cluster differs from the current one.
	 * If the current cluster uses a virtual IP and a client has iSCSI enabled, the user must
	 * confirm first.
	 */
	private boolean updateClusterData(dbFields fields, Cluster newCluster) {

		if (newCluster == null) {
			error("A cluster named " + fields.clusterName + " does not exist.");
			return false;
		}

		Id cluster_id = stackObj.getCluster(global);

		// Changing clusters?
		if (!newCluster.getId().equals(cluster_id)) {
			// Warn if changing clusters on iSCSI volume
			if (is_ClusterUsingVIP_and_VolIscsiEnabled(stackObj, cluster_id, global)) {
				/* query user if they want to proceed */
				Window jD = new GUI_Utilities().getWindowForComponent(this);
				GUI_ErrorDialog guiErrorDialog = new GUI_ErrorDialog();
				int rVal = JOptionPane
						.showConfirmDialog(
								jD,
								guiErrorDialog
										.BreakStringIntoArray("WARNING: If this volume is being accessed via iSCSI using the Virtual IP "
												+ "settings for its current cluster you should unmount the volume before moving it to a new cluster. Otherwise "
												+ "application servers accessing this volume will lose connectivity. Do you want to move this volume to a new cluster?"),
								Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION,
								JOptionPane.WARNING_MESSAGE);

				// With OK_CANCEL_OPTION, OK returns 0, which equals YES_OPTION, so OK passes.
				// Cancel or closing the prompt aborts.
				if (rVal != JOptionPane.YES_OPTION)
					return false;
			}

			try {
				Operation op = Operation.volumeCluster(stackObj.getId(), newCluster.getId(),
						((systemIdDataModel) dialogDone), false);
				addActionToDo(op);
			} catch (Exception e) {
				bailBecauseCommunicationFailed(e);
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns true if the cluster uses a virtual IP setting and any client
	 * authorized on the volume has iSCSI enabled.
	 */
	public static boolean is_ClusterUsingVIP_and_VolIscsiEnabled(VolumeStack volume,
			Id cluster_id, Global global) {
		// Get cluster used for the volume
		Cluster volumeCluster = global.getCluster(cluster_id);

		// A cluster id that resolves to nothing gives false. A nonzero VIP, gateway or mask counts
		// as using a virtual IP. Each ACL's auth id is resolved to a VolumeList, and the first
		// user with iSCSI enabled returns true. For example, a cluster with only a gateway set and
		// one ACL whose second user has iSCSI enabled returns true.
		if (volumeCluster != null) {
			// If the cluster has any virtual IP setting
			// then maybe confirmation is needed

			if (volumeCluster.get_VIP().isNonZero()
					|| volumeCluster.get_Vgate().isNonZero()
					|| volumeCluster.get_Vmask().isNonZero()) {
				// Get ACLs for the volume
				VolumeStack.VolumeAcl[] theACLs = volume.getAclArray();
				// For each client ACL used by the volume
				for (int i = 0; i < theACLs.length; i++) {
					VolumeList vl = global.getVolumeList(theACLs[i].getAuthId());
					if (vl != null) {
						ArrayList cliAuths = vl.getListOfUsers(global);
						// For all auth directly inside the client ACL

						for (int j = 0; j < cliAuths.size(); j++) {
							if (((Client_Auth) cliAuths.get(j)).isEnabled_iscsi_61()) {
								return true;
							}
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * The form text is compared with the stack description as a string; an operation is queued
	 * only when they differ.
	 */
	protected static boolean updateDescriptionData(dbFields fields, VolumeStack stackObj, VolumeBase vb) {
		if (!fields.description.equals(stackObj.getDescription().toString())) {
			try {
				Operation op = Operation.volumeDescription(stackObj.getId(), fields.description,
						((systemIdDataModel) vb.dialogDone), false);
				vb.addActionToDo(op);
			} catch (Exception e) {
				vb.bailBecauseCommunicationFailed(e);
				return false;
			}
		}
		return true;
	}

	private boolean updateReplicationData(dbFields fields) {
		if (fields.nReplicaField != stackObj.getNReplica(global)) {
			try {
				Operation op = Operation.volumeReplica(stackObj.getId(), fields.nReplicaField,
						(systemIdDataModel) dialogDone, false);
				addActionToDo(op);
			} catch (Exception e) {
				bailBecauseCommunicationFailed(e);
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns false at once if the dialog has already failed, so a failure earlier in the OK
	 * sequence stops the rest. Without a stack it looks the volume up by fields.volumeName and
	 * shows an error if that is missing or not a VolumeStack. Avail is only queued when
	 * canDo50Stuff holds and the value differs.
	 */
	public static boolean updateAvailData(dbFields fields, VolumeStack stackObjLocal, VolumeBase vb) {
		if (vb.anyFaliures())
			return false;
		Volume vol;
		if (stackObjLocal == null) {
			vol = ((systemIdDataModel) vb.dialogDone).getGlobal().getVolume(new Name(fields.volumeName));
			if (vol == null || !(vol instanceof VolumeStack)) {
				GUI_ErrorDialog guiErrorDialog = new GUI_ErrorDialog();
				guiErrorDialog.ShowErrorDlg(
						vb,
						"The replication priority could not be set because the volume could not be found in the management group.",
						2);
				return false;
			}
			stackObjLocal = (VolumeStack) vol;
		}

		if (((systemIdDataModel) vb.dialogDone).getGlobal().canDo50Stuff()) {
			if (fields.nAvailField != stackObjLocal.getNAvail(((systemIdDataModel) vb.dialogDone).getGlobal())) {
				try {

					Operation op = Operation.volumeAvail(stackObjLocal.getId(), fields.nAvailField,
							((systemIdDataModel) vb.dialogDone), false);
					vb.addActionToDo(op);
				} catch (Exception e) {
					vb.bailBecauseCommunicationFailed(e);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Follows the same failure, lookup and canDo50Stuff rules as updateAvailData; the operation
	 * also carries the stack's logical time.
	 */
	protected static boolean updateAutoGrowData(dbFields fields, VolumeStack stackObjLocal, VolumeBase vb) {
		Volume vol;

		if (vb.anyFaliures())
			return false;

		if (stackObjLocal == null) {
			vol = ((systemIdDataModel) vb.dialogDone).getGlobal().getVolume(new Name(fields.volumeName));
			if (vol == null || !(vol instanceof VolumeStack)) {
				GUI_ErrorDialog guiErrorDialog = new GUI_ErrorDialog();
				guiErrorDialog.ShowErrorDlg(vb,
						"The auto grow size could not be set because the volume could not be found in the management group.",
						2);

				return false;
			}
			stackObjLocal = (VolumeStack) vol;
		}

		if (((systemIdDataModel) vb.dialogDone).getGlobal().canDo50Stuff()) {
			if (fields.autoGrow != stackObjLocal.getAutogrow(((systemIdDataModel) vb.dialogDone)
					.getGlobal())) {
				try {

					Operation op = Operation.setAutoGrow(fields.autoGrow, stackObjLocal.getId(),
							stackObjLocal.getLogicalTime(), ((systemIdDataModel) vb.dialogDone), false);
					vb.addActionToDo(op);
				} catch (Exception e) {
					vb.bailBecauseCommunicationFailed(e);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * A change to any one of length, soft quota or hard quota queues a single volumeLenSet that
	 * carries all three. Only a smaller length prompts. For example, 100 to 80 asks first, while a
	 * quota-only change with the same length does not.
	 */
	protected static boolean updateLengthAndQuotaData(dbFields fields, VolumeStack stackObj2, VolumeBase vb) {
		if (fields.length != stackObj2.getLen() || fields.quotaSoft != stackObj2.getQuotaSoft()
				|| fields.quotaHard != stackObj2.getQuotaHard()) {
			// you can set to new len even if just changing quota #s
			if (fields.length < stackObj2.getLen()) {
				/* query user if they want to proceed */
				Window jD = new GUI_Utilities().getWindowForComponent(vb);
				GUI_ErrorDialog guiErrorDialog = new GUI_ErrorDialog();
				int rVal = JOptionPane.showConfirmDialog(jD, guiErrorDialog
						.BreakStringIntoArray("WARNING: The volume size you are trying to set may be smaller than the data "
								+ "present on the volume. Changing the volume size "
								+ "to be smaller than the data on the volume may make the entire "
								+ "volume unavailable, and data may be deleted. Before changing the "
								+ "volume size, resizing the volume on the "
								+ "host"
								+ " is recommended. Are you sure you want to change the volume size?"),
								Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
								JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

				if (rVal != JOptionPane.YES_OPTION)
					return false;
			}
			// The logical time comes from the volume as currently held by the dialog's Global,
			// looked up by id, not from stackObj2.
			VolumeStack newStackObj = (VolumeStack) ((systemIdDataModel) vb.dialogDone).getGlobal().getVolume(
					stackObj2.getId());
			try {

				Operation op = Operation.volumeLenSet(stackObj2.getId(), fields.length, fields.quotaHard,
						fields.quotaSoft, newStackObj.getLogicalTime(), ((systemIdDataModel) vb.dialogDone), false);
				vb.addActionToDo(op);
			} catch (Exception e) {
				vb.bailBecauseCommunicationFailed(e);
				return false;
			}
		}
		return true;
	}

}
