/*
 * Deletes a server cluster, which is a volume list shared by several servers. Each member server
 * first gets its own new volume list with the same volume mappings; then the volumes are removed
 * from the old list and the old list is deleted. The static factory picks a Dialog or Frame owner,
 * and either constructor calls init. init loads the list from the Global model, checks permission,
 * asks for confirmation and, on consent, runs the OK handler at once. recreateSingleServers
 * gathers the steps as DbdMessage objects and hands them to the base dialog as one composed
 * operation; the tree view then selects the system's group node.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.DbString;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.TransportNexus;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_display.ManGroupAuthGroupTreeNode;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Dialog to delete a Volume List
 *
 */

public class ServerClusterDelete extends BaseDialog {
	private static final long serialVersionUID = -8048888713683982577L;

	/**
	 * Owner window passed to the constructor; it is the parent of the permission and failure
	 * warning dialogs.
	 */
	Component inComp = null;

	/**
	 * Id of the list to delete, and the list looked up from it in init; volList stays null when
	 * the lookup fails, which makes b_ok_actionPerformed return without doing anything.
	 */
	private Id volListId = null;
	private VolumeList volList = null;
	//create display string
	private String _strDelete = ApplicationMessages.getString("CommonText.Delete");
	private String _strCancel = ApplicationMessages.getString("CommonText.Cancel");
	/**
	 * Both messages embed the localized Delete and Cancel captions, so the confirmation text can
	 * refer to those buttons by name.
	 */
	private String _strDeleteServerClusterMessage = ApplicationMessages.getFormattedString("ServerClusterDelete.deleteServerClusterMessage", new Object[] {_strDelete});
	private String _strCancelDeleteServerMessage = ApplicationMessages.getFormattedString("ServerClusterDelete.cancelMessage2", new Object[] {_strCancel});

	/**
	 * Create a server cluster delete dialog
	 * @param parentComponent component that define the location of dialog
	 * @return a server cluster delete dialog
	 */
	public static ServerClusterDelete Create(Component parentComponent, DialogDone dialogDone, final Global global, Id volListId) {
		// Walks up from the parent component to its window; any owner that is not a Dialog is
		// treated as a Frame.
		Window owner = (new GUI_Utilities()).getWindowForComponent(parentComponent);
		if (owner instanceof Dialog) {
			return new ServerClusterDelete((Dialog) owner, dialogDone, volListId);
		} else {
			return new ServerClusterDelete((Frame) owner, dialogDone, volListId);
		}
	}

	/**
	 * @param owner Frame for display this dialog relative to
	 */
	private ServerClusterDelete(Frame owner, DialogDone dialogDone, Id volListId) {
		super(owner, dialogDone, ApplicationMessages.getString("ServerClusterDelete.title"));
		// Both constructors store the owner before init, because init may show a warning parented
		// to it.
		inComp = owner;
				
		init(dialogDone, volListId);
	}

	/**
	 * @param owner Dialog for display this dialog relative to
	 */
	private ServerClusterDelete(Dialog owner, DialogDone dialogDone, Id volListId) {
		super(owner, dialogDone, ApplicationMessages.getString("ServerClusterDelete.title"));
		inComp = owner;
				
		init(dialogDone, volListId);
	}


	/**
	 * Runs entirely during construction: each early return leaves the dialog without any scheduled
	 * work, and a confirmed delete is submitted before the constructor returns.
	 */
	private void init(DialogDone dialogDone, Id volListId) {
		// If we don't have an active connection to the system, don't do
		// anything.
		if (anyFaliures())
			return;
		
		this.volListId = volListId;
		// dialogDone must be a systemIdDataModel, otherwise this cast throws ClassCastException.
		final Global global = ((systemIdDataModel) dialogDone)
		.getGlobal();
		if (global!=null)
			volList = global.getVolumeList(this.volListId);
		// With an unknown id or no Global there is nothing to delete, so the help id and button
		// text are never set.
		if (volList == null) {
			return;
		}

		jButtonHelp.setHelpID("ServerClusterDel");
		b_ok.setText(_strDelete);

		close_even_on_error = true;

		// If no permission, bail out early.
		if ((this.dialogDone!=null) && (! ((systemIdDataModel) this.dialogDone)
				.havePermissionFor(2))) {
			// Without the permission, a warning naming the list is shown and nothing is deleted.
			GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
			String errorStr = 
					ApplicationMessages.getFormattedString("ServerClusterEdit.deleteServerClusterPermissionError", new Object[] { volList.getVolumeListName() });
			errorDialog.ShowErrorDlg(inComp, errorStr,
					JOptionPane.WARNING_MESSAGE);

			return;
		}
		// Only the Delete choice proceeds, and the deletion then starts directly rather than
		// waiting for a click on the dialog's own OK button.
		boolean okToProceed = askConfirm(volList);
		if (okToProceed)
			b_ok_actionPerformed(null);
	}

	// Ask the user to confirm deleting the server cluster.
	private boolean askConfirm(final VolumeList volList) {
		// The list name goes into the localized prompt; the trailing double HTML break leaves
		// space before the warning lines.
		String _strPrompt =UserLocaleMessageFormat.format("{0}<br><br>", new Object[] {ApplicationMessages.getFormattedString("ServerClusterDelete.deletePrompt", new Object[] {volList.getNameIdName().toString()})});
				
		GUI_ErrorDialog breakIt = new GUI_ErrorDialog();
		// Both texts are wrapped at 90 characters into HTML-aware pieces, and each piece becomes
		// its own JLabel.
		String[] strPrompt = breakIt.BreakStringIntoArray(_strPrompt, 90,
				GUI_ErrorDialog.HardBreakType.Html);
		String[] _strDeleteMessage1 = breakIt.BreakStringIntoArray(_strDeleteServerClusterMessage
				+ "<br><br>"
				+ _strCancelDeleteServerMessage, 90,
				GUI_ErrorDialog.HardBreakType.Html);

		// One slot per prompt line, one per warning line, plus one for the newline separator; for
		// example, 2 prompt lines and 3 warning lines give 6 entries.
		Object[] oStr = new Object[strPrompt.length + _strDeleteMessage1.length + 1];

		int ii = 0;
		for (int i = 0; i < strPrompt.length; i++, ii++) {
			oStr[ii] = new JLabel(strPrompt[i]);
		}

		// At this point ii equals strPrompt.length, so the separator lands right after the prompt
		// labels and the warning labels fill the remaining slots.
		oStr[ii++] = "\n";

		for (int i = 0; i < _strDeleteMessage1.length; i++, ii++) {
			oStr[ii] = new JLabel(_strDeleteMessage1[i]);
		}

		String[] groupStop = { _strDelete, strCancel };
		final Window w = (new GUI_Utilities()).getWindowForComponent(this);
		// The options are Delete then Cancel, so a return of 0 means Delete; Cancel returns 1 and
		// closing the window returns JOptionPane.CLOSED_OPTION (-1), and both count as refusal.
		final int retVal = JOptionPane.showOptionDialog(w, oStr, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
				null, groupStop, Integer.valueOf(JOptionPane.CANCEL_OPTION));

		if (retVal != 0)
			return false;		
		return true;
	}

	/**
	 * init calls this after confirmation. It builds and submits all operations for the cluster's
	 * volumes, then, if no failure was recorded, selects the tree node of the system's group.
	 */
	protected void b_ok_actionPerformed(ActionEvent event) {
		if (volList==null)
			return;
		recreateSingleServers(volList.getListOfVolumes(((systemIdDataModel) dialogDone)
				.getGlobal()));
				
		//once the structure has been taken care of through the operations,
		//push the result back out to the GUI.
		if (!anyFaliures()) {
			final TreeViewPanel treeView = MasterComponent.getMasterComponent().getTreeView();
			final ManGroupAuthGroupTreeNode node = treeView.getManGroupAuthGroupNode(((systemIdDataModel) dialogDone).getGlobal().getSystemId());
			if(node!=null)
				treeView.selectTreeNode(node);
		}
	}

	/**
	 * Moves each member server onto a new volume list and gives that list the same volume mappings
	 * the server had through the cluster. After that it unmaps the volumes from the cluster list
	 * and deletes the list. The new lists and mappings are queued ahead of the deletions in
	 * opList.
	 */
	private void recreateSingleServers(final ArrayList<VolumeStack> listOfVolumes) {
		VolumeAcl[] aclArray;
		ArrayList<DbdMessage> opList = new ArrayList<DbdMessage>();
		// Stays Id(0L) when the new list is only queued as an operation; it gets a real id only
		// when VolumeListAdd_Invis creates the list at once.
		Id newListId = new Id(0L);
				
		try { 
			//create unique volume list name
			long count = 1;
			// Finds the lowest unused numeric name, starting at "1": if lists "1" and "2" exist,
			// the first new list is named "3".
			String volListName = new String(count + "");
			
			while(((systemIdDataModel) dialogDone).getGlobal().getVolumeList(new Name(volListName))!=null) {
				count++;
				volListName = new String(count + "");
			}
			
			DbdMessage oper = null;
			ArrayList<Client_Auth> lstClusterServers = volList.getListOfUsers(((systemIdDataModel) dialogDone).getGlobal());
			for (Client_Auth clAuth: lstClusterServers) {
				if (((systemIdDataModel) dialogDone)
						.getGlobal().canDo90Stuff()) {
					// Queues the new list under the current name, then advances count to the next
					// name absent from Global, since lists queued here are not yet visible there;
					// with "1", "2" and "4" taken, two servers get "3" and then "5".
					oper = Operation.addVolumeList(false,
							new Name(volListName), new Name(""),
							(systemIdDataModel) dialogDone, false);
					if (oper != null) {
						opList.add(oper);
					}
					count++;
					volListName = new String(count + "");
					while(((systemIdDataModel) dialogDone).getGlobal().getVolumeList(new Name(volListName))!=null) {
						count++;
						volListName = new String(count + "");
					}
				} else {
					// Otherwise the list is created immediately by a separate dialog; a recorded
					// failure or a missing result cancels the whole delete and returns before
					// anything is submitted.
					final VolumeListAdd_Invis invis = VolumeListAdd_Invis
							.CreateVolumeList(
									MasterComponent.getMasterComponent(),
									(systemIdDataModel) dialogDone,
									null,
									ApplicationMessages.getFormattedString(
											"IsolateAuthGroup_Invis.createdByGui", new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name}));
					if (invis.anyFaliures()) {
						// Something failed; bail out.
						b_cancel_actionPerformed(null);
						return;
					}
					

					if (invis.newVolumeList == null) {
						b_cancel_actionPerformed(null);
						return;
					}
					newListId = invis.newVolumeList.getId();
				}
				//if FC-enabled, make sure we add FC-specific operations
				if (((systemIdDataModel) dialogDone).canDoFibreChannel()) {
					int ind = 0;
					ArrayList wwpnNames = new ArrayList();
					ArrayList<TransportNexus> nexusArray = clAuth
							.getAssignedNexus();
					for (TransportNexus nexus : nexusArray) {
						String wwpn = nexus.getWWPN();
						wwpnNames.add(nexus.getWWNN());
						wwpnNames.add(wwpn);
					}
					boolean fcEnabled = (wwpnNames.size() > 0);

					if (clAuth.getBootVolumeId() != null) {
						Id bootVolId = clAuth.getBootVolumeId();
						final Volume bootVol = ((systemIdDataModel) dialogDone).getGlobal().getVolume(bootVolId);

						// A boot id that is "none" means there is no boot volume, so setUser2 is
						// used; otherwise setUser3 also carries the boot volume id, its LUN and
						// its transport type, with the Volume cast to VolumeStack.
						if (clAuth.getBootVolumeId().isNone()) {
							oper = Operation.setUser2(false, clAuth.getId(),
									clAuth.getDescription(),
									newListId,
									false, new Name(""), false,
									new ArrayList<String>(),
									clAuth.is_iSCSI_Enabled(), clAuth.getClient_IQNName(),
									clAuth.is_chap_required(), clAuth.getClient_CHAPName(), clAuth.getClient_Target_Secret(), clAuth.getClient_Initiator_Secret(),
									fcEnabled, wwpnNames, new DbString(clAuth.getIpAddress()),
									(systemIdDataModel) dialogDone, false);
						} else {
							oper = Operation.setUser3(false, clAuth.getId(),
									clAuth.getDescription(),
									newListId,
									clAuth.is_iSCSI_Enabled(), clAuth.getClient_IQNName(),
									clAuth.is_chap_required(), clAuth.getClient_CHAPName(), clAuth.getClient_Target_Secret(), clAuth.getClient_Initiator_Secret(),
									clAuth.isFibreChannelEnabled(), wwpnNames, 
									new DbString(clAuth.getIpAddress()), bootVol.getId(), clAuth.getBootVolumeLun(), ((VolumeStack)bootVol).getTransportType(),
									(systemIdDataModel) dialogDone, false);
						}
					}}
				else {
					// Without Fibre Channel, the server is moved with Fibre Channel disabled and
					// an empty name list.
					oper = Operation.setUser(false, clAuth.getId(),
							clAuth.getDescription(), newListId,
							false, new Name(""), false,
							new ArrayList<String>(),
							clAuth.is_iSCSI_Enabled(), clAuth.getClient_IQNName(),
							clAuth.is_chap_required(), clAuth.getClient_CHAPName(), clAuth.getClient_Target_Secret(), clAuth.getClient_Initiator_Secret(),
							false, new ArrayList<String>(), 
							(systemIdDataModel) dialogDone, false);
				}
				if (oper != null)
					opList.add(oper);
				// Every cluster volume is mapped into this server's new list, so 3 servers and 4
				// volumes queue 12 mapping operations.
				for (VolumeStack volume: listOfVolumes) {
					aclArray = volume.getAclArray();
					Long lun = new Long(0);
					byte protocol = 0;
					// Defaults to the first ACL with LUN 0 and protocol 0; an ACL whose auth id is
					// the cluster list replaces these values, and the last match wins.
					VolumeAcl ownAcl = aclArray[0];
					for (VolumeAcl acl: aclArray) {
						if (acl.getAuthId().equals(volList.getId())) {
							lun = acl.getLUN();
							protocol = volume.getTransportType();
							ownAcl = acl;
						}
					}
					if (((systemIdDataModel) dialogDone)
							.getGlobal().canDo100Stuff()) {
						// The flags are read, read-write (read and write), and none (neither); for
						// example, a read-only ACL gives true, false, false. The FC variant also
						// passes the LUN and the transport type found above.
						oper = Operation.addClientVolumeListFC(false, newListId, volume.getId(), ownAcl.canReadFrom(), ownAcl.canReadFrom() && ownAcl.canWriteTo(), !(ownAcl.canReadFrom()) && !(ownAcl.canWriteTo()), lun, protocol, (systemIdDataModel) dialogDone, false);
					}
					else {
						oper = Operation.addClientVolumeList(false, newListId, volume.getId(), ownAcl.canReadFrom(), ownAcl.canReadFrom() && ownAcl.canWriteTo(), !(ownAcl.canReadFrom()) && !(ownAcl.canWriteTo()), new long[0], (systemIdDataModel) dialogDone, false);
					}
					if (oper != null)
						opList.add(oper);
				}
			}
			// Unmaps each volume from the cluster list, then deletes the list itself.
			for (int i = 0; i < listOfVolumes.size(); i++) {
				VolumeStack temp = listOfVolumes.get(i);
				oper = Operation.delClientVolumeList(false, volListId, temp.getId(), (systemIdDataModel) dialogDone, false);
				if (oper != null)
					opList.add(oper);
			}
			oper = Operation.delVolumeList(false, volListId, (systemIdDataModel) dialogDone, false);
			if (oper != null)
				opList.add(oper);
			// All queued steps go to the base dialog as one composed operation under a single
			// description; an empty list submits nothing.
			if (opList.size() > 0) {
				DbdMessage newOperation = Operation.composeOperations(opList, ApplicationMessages.getString("ServerclusterDelete.deleteServerCluster"), (systemIdDataModel) dialogDone, false);
				addActionToDo(newOperation);
				super.b_ok_actionPerformed(null);
			}
		}
		catch (Exception e){
			// Any exception while building or submitting aborts the delete and shows a warning
			// naming the cluster.
			GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
			String errorStr = 
					ApplicationMessages.getFormattedString("ServerClusterEdit.deleteServerClusterFailedError", new Object[] { volList.getVolumeListName() });
			errorDialog.ShowErrorDlg(inComp, errorStr,
					JOptionPane.WARNING_MESSAGE);

			return;
		}
	}	
}
