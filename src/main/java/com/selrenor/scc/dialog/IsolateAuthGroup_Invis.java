package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;

/**
 * Isolates an Authentication Group. This is done by creating a new volume list
 * and adding the Authentication Group to the volume list. The work is done
 * invisibly; this dialog has no GUI controls of its own.
 */
public class IsolateAuthGroup_Invis extends BaseDialog {

	private static final long serialVersionUID = 4335216218362821242L;

	/**
	 *
	 * @param in_oForm - Component that has this data table in it or is it.
	 * @param in_oDm - Data Model being used for data table in the frame.
	 * @param in_authGroupId - Id of the authentication group you want to isolate.
	 * @return IsolateAuthGroup_Invis object
	 */
	public static IsolateAuthGroup_Invis Create(Component in_oForm, systemIdDataModel in_oDm, Id in_authGroupId) {
		//find the true top component of our frames / dialog.
		Window oFormParent = new GUI_Utilities().getWindowForComponent(in_oForm);
		// Any enclosing window that is not a Dialog is cast to Frame, so the component passed in
		// must sit inside a Dialog or a Frame.
		if (oFormParent instanceof Dialog) {
			IsolateAuthGroup_Invis oDialog = new IsolateAuthGroup_Invis((Dialog) oFormParent, in_oDm, in_authGroupId);
			return oDialog;
		} else {
			IsolateAuthGroup_Invis oDialog = new IsolateAuthGroup_Invis((Frame) oFormParent, in_oDm, in_authGroupId);
			return oDialog;
		}
	}
	/**
	 * Private constructor that will be called by the static Create function.
	 * @param in_oForm - Form you want to have this dialog placed on top of.
	 * @param in_oDm - Data model that goes with this IsolateAuthGroup_Invis
	 * @param in_authGroupId - Id of the authentication group you want to isolate.
	 */
	private IsolateAuthGroup_Invis(Frame in_oForm, systemIdDataModel in_oDm, Id in_authGroupId) {
		super(in_oForm, in_oDm, "");
		// All of the work runs here, inside the constructor, so it is finished by the time Create
		// returns.
		init(in_oForm, in_authGroupId);
	}

	/**
	 * Private constructor that will be called by the static Create function.
	 * @param in_oForm - Form you want to have this dialog placed on top of.
	 * @param in_oDm - Data model that goes with this IsolateAuthGroup_Invis
	 * @param in_authGroupId - Id of the authentication group you want to isolate.
	 */
	private IsolateAuthGroup_Invis(Dialog in_oForm, systemIdDataModel in_oDm, Id in_authGroupId) {
		super(in_oForm, in_oDm, "");
		init(in_oForm, in_authGroupId);
	}
	private void init(Component in_oForm, Id in_authGroupId) {
		// If the base dialog already reports a failure, nothing is attempted.
		if (anyFaliures())
			return;
		// Set before any of the cancel paths below so that they all run with it set.
		close_even_on_error = true;
		// dialogDone is used as the data model throughout. A missing model or a missing global
		// cancels the isolation before anything is sent.
		if ((dialogDone == null) || ((systemIdDataModel) dialogDone).getGlobal() == null) {
			b_cancel_actionPerformed(null);
			return;
		}

		Client_Auth authGroup = ((systemIdDataModel) dialogDone).getGlobal().getClientAuth(in_authGroupId);
		if (authGroup == null) {
			b_cancel_actionPerformed(null);
			return;
		}
		ArrayList<DbdMessage> arrlistCmds = new ArrayList<DbdMessage>();
		// A volume list is created only when the group has none. If the group already has one, no
		// command is added, and the dialog still reports success below.
		if (authGroup.getVolumeListId().isNone()) {
			/* First create a volume list that hosts the auth group. */
			VolumeListAdd_Invis oVLAddInvis = VolumeListAdd_Invis.CreateVolumeList(in_oForm, (systemIdDataModel) dialogDone,
					null, ApplicationMessages
							.getFormattedString("IsolateAuthGroup_Invis.createdByGui", new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name }));

			// Both checks are needed. A null newVolumeList without a recorded failure must also
			// cancel, because the next step reads its id.
			if (oVLAddInvis.anyFaliures() || oVLAddInvis.newVolumeList == null) {
				// VolumeListAdd will have displayed any error. Cancel the
				// isolation.
				b_cancel_actionPerformed(null);
				return;
			}
			// Only the group itself is moved to the new list; no volumes are copied into it.
			addCommand_addAuthGroupToVolumeList(authGroup, oVLAddInvis.newVolumeList, arrlistCmds);
			// The helper has already reported the error if it added no command.
			if (arrlistCmds.isEmpty())
				return;
		}
		try {
			// An empty list means there is nothing to send, so no operation is composed.
			if (arrlistCmds.size() > 0) {
				addActionToDo(Operation.composeOperations(arrlistCmds,
						ApplicationMessages.getString("IsolateAuthGroup_Invis.prepareServerOperation"), (systemIdDataModel) dialogDone,
						false));
			}
		} catch (Exception e) {
			// Returning here skips b_ok_actionPerformed, so the caller does not see success.
			error(ApplicationMessages.getString("IsolateAuthGroup_Invis.composeOperationsFailedError"));
			bailBecauseCommunicationFailed(e);
			return;
		}

		// set dialog result so calling form knows we succeeded.
		super.b_ok_actionPerformed(null);

	}
	/**
	 * Add DbdMessages required to move all the visual volumes from the
	 * original volume list to a new volume list.
	 * @param in_oldVL The volume list you are moving to the new volume list.
	 * @param in_newVL The new volume list that you want to put all the volumes in.
	 * @param io_arrlistCmds To which we append DbdMessage generated
	 * by this function.
	 */
	@SuppressWarnings("unused")
	private void addCommand_copyVolumesToNewVolumeList(VolumeList in_oldVL, VolumeList in_newVL, ArrayList<DbdMessage> io_arrlistCmds) {
		permissionsForVolume v;
		ArrayList<VolumeStack> listOfVolumes = in_oldVL.getListOfVolumes(((systemIdDataModel) dialogDone).getGlobal());
		for (int i = 0; i < listOfVolumes.size(); i++) {
			try {
				v = new permissionsForVolume(listOfVolumes.get(i), (systemIdDataModel) dialogDone, in_oldVL);
				/*
				 * Snapshot permissions are not copied; an empty snapshot
				 * list is passed.
				 */
				long[] snapshots = new long[0];
				io_arrlistCmds.add(Operation.addClientVolumeList(false, in_newVL.getId(), listOfVolumes.get(i).getId(), v.read,
						v.readWrite, v.none, snapshots, (systemIdDataModel) dialogDone, false));
			} catch (Exception e) {
				error(ApplicationMessages.getString("IsolateAuthGroup_Invis.copyVolumesToListFailedError"));
				bailBecauseCommunicationFailed(e);
				return;
			}
		}
	}

	/**
	 * Add DbdMessages required to move authentication group you want to isolate to the new
	 * volume list that you created.
	 *
	 * @param authentication The authentication group you want to isolate.
	 * @param in_newVL The new volume list that the authentication group is put in.
	 * @param io_arrlistCmds To which we append DbdMessage generated
	 * by this function.
	 */
	private void addCommand_addAuthGroupToVolumeList(Client_Auth authentication, VolumeList in_newVL, ArrayList<DbdMessage> io_arrlistCmds) {
		try {
			// Every other setting is read from the current group, so the update keeps them and
			// changes only the volume list id.
			io_arrlistCmds.add(Operation.setUser(false, authentication.getId(), authentication.getDescription(), in_newVL.getId(), false,
					new Name(""), false, new ArrayList<>(), authentication.is_iSCSI_Enabled(), authentication.getClient_IQNName(),
					authentication.is_chap_required(), authentication.getClient_CHAPName(), authentication.getClient_Target_Secret(),
					authentication.getClient_Initiator_Secret(), authentication.isFibreChannelEnabled(),
					authentication.getFibreChannelNameAndWWNs(), (systemIdDataModel) dialogDone, false));
		} catch (Exception e) {
			error(ApplicationMessages.getString("IsolateAuthGroup_Invis.addServerToListFailedError"));
			bailBecauseCommunicationFailed(e);
			return;
		}
	}

}
