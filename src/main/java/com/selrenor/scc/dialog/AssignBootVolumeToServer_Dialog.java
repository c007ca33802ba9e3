/*
 * Builds the dialog in which the user picks a boot volume for one server (auth group), then turns
 * the choice into a single queued database operation. Create finds the parent's window and uses it
 * as the owner, as either a Dialog or a Frame. Both constructors then run init, which checks the
 * data model, the login, every auth group, the server and its volume list. On any failed check it
 * cancels before building the panel. When OK is pressed, the edit in progress is committed and the
 * table is read back through the panel. The changes become setUser3 calls, composed into one
 * operation and passed to the base dialog.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.DbString;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_display.AuthGroupTreeNode;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

public class AssignBootVolumeToServer_Dialog extends BaseDialog {
	private static final long serialVersionUID = -2238445812687960845L;
	public final static String titleText = ApplicationMessages.getString (
			"AssignBootVolumeToServer_Dialog.titleText");

	private systemIdDataModel sysIdDataModel;
	private Client_Auth client;
	/**
	 * Stays null whenever init cancels before building the panel; b_ok_actionPerformed and
	 * executeOperationsFC call into it without checking.
	 */
	private AssignBootVolumeToServer_Panel abvts_panel;
	
	
	private int displayWidth = 650;
	private int displayHeight = 450;
	
	
	
	/**
	 * The owner type depends on the enclosing window: a Dialog parent gets the Dialog constructor,
	 * and any other window is cast to Frame.
	 */
	public static AssignBootVolumeToServer_Dialog Create(final Component parentIn, final systemIdDataModel systemIdDataModel_in, final Id authGroupId){
		AssignBootVolumeToServer_Dialog volToServer= null;
		
		Window w= new GUI_Utilities().getWindowForComponent(parentIn);
		if (w instanceof Dialog) {
			volToServer = new AssignBootVolumeToServer_Dialog((Dialog) w,systemIdDataModel_in, authGroupId);
		} else {
			volToServer =new AssignBootVolumeToServer_Dialog((Frame)w,systemIdDataModel_in, authGroupId);
		}
		return volToServer;
	}
	
	private AssignBootVolumeToServer_Dialog (final Frame frameIn, final systemIdDataModel systemIdDataModel_in, final Id authGroupId){
		super(frameIn, systemIdDataModel_in,titleText);
		
		init(frameIn,systemIdDataModel_in,authGroupId);
	}
	
	private AssignBootVolumeToServer_Dialog (final Dialog dialogIn, final systemIdDataModel systemIdDataModel_in, final Id authGroupId){
		super(dialogIn, systemIdDataModel_in,titleText);
		
		init(dialogIn,systemIdDataModel_in,authGroupId);
	}
	
	
	
	private void init(final Component parentIn, final systemIdDataModel systemIdDataModel_in, final Id authGroupId){
		
		// Sizes are set before the failure check, so even a dialog that is about to cancel has its
		// 650 by 450 minimum.
		setMinimumSize(new Dimension(displayWidth,displayHeight));
		setPreferredSize(new Dimension(displayWidth,displayHeight));
		if(anyFaliures())
			return;
		
		sysIdDataModel = systemIdDataModel_in;

		jButtonHelp.setHelpID("ServerAssignFCBootVolume");
		
		if(sysIdDataModel==null) {
			this.error(ApplicationMessages.getString (
					"AssignVolumesToServer_Dialog.missingManagementGroupError"));
			b_cancel_actionPerformed(null);
			return;
		}
		 
		if(sysIdDataModel.getGlobal()==null) {
			this.error(ApplicationMessages.getString (
					"AssignVolumesToServer_Dialog.logInError"));
			b_cancel_actionPerformed(null);
			return;
		}

		// Each server in the model is passed to IsolateAuthGroup_Invis. The first one that reports
		// failures cancels the dialog with no message of its own. An empty array skips the loop.
		Client_Auth [] allAuthGroups = sysIdDataModel.getGlobal().getClientAuth();
		for (int ii = 0 ; ii < allAuthGroups.length ; ++ii)
		{
			IsolateAuthGroup_Invis iag_i = IsolateAuthGroup_Invis.Create(parentIn, sysIdDataModel, allAuthGroups[ii].getId());
			if (iag_i.anyFaliures())
			{
				b_cancel_actionPerformed(null);
				return;
			}
		}
		

		// From here each check shows its own message, then calls b_cancel_actionPerformed(null)
		// and returns. That leaves the panel unbuilt.
		if(authGroupId==null){
			this.error(ApplicationMessages.getString (
					"AssignVolumesToServer_Dialog.noServerSelectedError"));
			b_cancel_actionPerformed(null);
			return;
		}
		client=sysIdDataModel.getGlobal().getClientAuth(authGroupId);
		if(client==null){
			this.error(ApplicationMessages.getString (
					"AssignVolumesToServer_Dialog.missingServerError"));
			b_cancel_actionPerformed(null);
			return;
		}

		if(client.getVolumeListId().isNone()){
			this.error(ApplicationMessages.getString (
					"AssignVolumesToServer_Dialog.noVolumeListError"));
			b_cancel_actionPerformed(null);
			return;
		}

		// A server that is being deleted only gets a warning. The method cancels and returns without
		// building the panel.
		if (client.isDeleting())
		{
			String msg = ApplicationMessages.getFormattedString (
							"dataBaseActions.warningServerIsDeleting",
							new Object [] { client.getNameIdName ().toString () });
			msg = new GUI_ErrorDialog ().BreakStringIntoStrings (msg, false, 80);
			(new GUI_ErrorDialog ()).ShowErrorDlg (this, msg, JOptionPane.WARNING_MESSAGE);
			b_cancel_actionPerformed(null);
			return;
		}

		topTextJLabel.setText("<html>"+
				ApplicationMessages.getFormattedString (
				"AssignVolumesToServer_Dialog.chooseVolumesAndSnapshotsToAssign",
				new Object [] { client.getClient_AuthName().toString() })
				+"</html>");

		
		// This flag is set only after every check above has passed.
		close_even_on_error=true;
		
		boolean supportsFibreChannel=sysIdDataModel.canDoFibreChannel();
		boolean supportsIET=sysIdDataModel.isIETEnabled();
		
		
		
		// The panel gets the OK and Help buttons so the shared table code can work with them, and
		// the two capability flags decide which transports it offers.
		abvts_panel = new AssignBootVolumeToServer_Panel(client,sysIdDataModel,b_ok,jButtonHelp,supportsFibreChannel,supportsIET);

		//if we have turned load-balancing on and the client has volumes with no VIP, warn the user
		if (client.isLoadBalancingEnabled() && abvts_panel.hasVolumeClusterWithoutVIP())
		{
			String client_Auth_name = client.getClient_AuthName().toString();
			String noteHeader = ApplicationMessages.getString (
				"AssignVolumesToServer_Dialog.noteHeader");
			String noteMessage = ApplicationMessages.getFormattedString (
				"AssignVolumesToServer_Dialog.noteMessage",
				new Object [] { client_Auth_name });
			String noteText = ApplicationMessages.getFormattedString (
				"AssignVolumesToServer_Dialog.noteFormat",
				new Object [] { "<B>" + noteHeader + "</B>", noteMessage });
			// The note is wrapped with hard HTML breaks at width 90 and added at grid row 1 of the
			// upper panel, below the top text.
			noteText = new GUI_ErrorDialog ().CreateHtmlBrokenStringUseHardBreak (
				noteText, 90, false, GUI_ErrorDialog.HardBreakType.Html);

			JLabel jLabel = new JLabel(noteText);
			jLabel.setIcon(IconNames.getIconNames().imgInfoIcon);
			jLabel.setVerticalTextPosition(SwingConstants.TOP);

			upperPanel.add(jLabel,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5,5,5,5), 0, 0));
		}
		
		addCenterComponent(abvts_panel);
		

		
		setPosition();
		
	}

	@Override
	protected void b_ok_actionPerformed(ActionEvent e) {
		// The user may have started editing a cell in the table but not
		// tabbed out. Here we tell the table to stop editing and take
		// the last value.
		abvts_panel.stopTableEditing ();
		
		executeOperationsFC();
	}
	
	/**
	 * Reads the table through the panel, which returns unchecked current boot volumes and newly
	 * checked ones; unchanged rows are not included. A failure while building or composing shows
	 * an error, hands the exception to bailBecauseCommunicationFailed and returns, so nothing is
	 * queued.
	 */
	private void executeOperationsFC() {
		// All operations get placed in this list. At the end a single
		// composed operation is created from it.
		ArrayList operations=new ArrayList();

		try {
			ArrayList bootVolumes_List = abvts_panel.getBootVolumesRemovalsAndShouldBeAddedFC();
			// Only rows whose isBoot() is false are taken here. The call passes new Id(0L) where
			// the second loop passes the row's stack id, and keeps the row's LUN and transport.
			for(int i=0;i<bootVolumes_List.size();i++){
				//remove the boot volumes that are not checked
				if(!((permissionsForVolume)bootVolumes_List.get(i)).isBoot()){
					
					operations.add(Operation.setUser3(false, client.getId(),client.getDescription(), client.getVolumeListId(), client.is_iSCSI_Enabled(), client.getClient_IQNName(), client.is_chap_required(), 
							client.getClient_CHAPName(), client.getClient_Target_Secret(), client.getClient_Initiator_Secret(),
							client.isFibreChannelEnabled(), client.getFibreChannelNameAndWWNs(), new DbString(client.getIpAddress()), new Id(0L), ((permissionsForVolume)bootVolumes_List.get(i)).getLun(),
							((permissionsForVolume)bootVolumes_List.get(i)).getTransport_type(), 
							(systemIdDataModel)dialogDone,false)
							);

				}
			}
			// A second pass over the same list picks up the checked rows. That way every clearing
			// call comes before every setting call in the composed operation, whatever order the
			// list is in.
			for(int i=0;i<bootVolumes_List.size();i++){
				//set the newly checked boot volumes
				if(((permissionsForVolume)bootVolumes_List.get(i)).isBoot()){
					
					operations.add(Operation.setUser3(false, client.getId(),client.getDescription(), client.getVolumeListId(), client.is_iSCSI_Enabled(), client.getClient_IQNName(), client.is_chap_required(), 
							client.getClient_CHAPName(), client.getClient_Target_Secret(), client.getClient_Initiator_Secret(),
							client.isFibreChannelEnabled(), client.getFibreChannelNameAndWWNs(), new DbString(client.getIpAddress()),((permissionsForVolume)bootVolumes_List.get(i)).getvolStackId(),((permissionsForVolume)bootVolumes_List.get(i)).getLun(),
							((permissionsForVolume)bootVolumes_List.get(i)).getTransport_type(), 
							(systemIdDataModel)dialogDone,false)
							);

				}
			}
			
		}catch(Exception e){
			error(ApplicationMessages.getString (
			"AssignVolumesToServer_Dialog.addVolumesFailedError"));
			bailBecauseCommunicationFailed(e);
			return;
		}
		
		
		try {
			//if there are commands to run concatenate them together and run them
			if(operations.size()>0){
				addActionToDo(Operation.composeOperations(operations,  ApplicationMessages.getString (
						"AssignVolumesToServer_Dialog.modifyServerOperation"), (systemIdDataModel)dialogDone,false));
			}

		}catch(Exception e) {
			error(ApplicationMessages.getString (
					"AssignVolumesToServer_Dialog.composeOperationsFailedError"));
			bailBecauseCommunicationFailed(e);
			return;
		}

		

		// The base OK handling runs first. Then, if it reported no failures, the server's node is
		// selected in the main tree view, using the system id from dialogDone's global data. If
		// there is no node for that id, the selection is left as it is.
		super.b_ok_actionPerformed(null);
		
		if(!anyFaliures()){
			Id authGroupId=client.getId();
			TreeViewPanel t=MasterComponent.getMasterComponent().getTreeView();
			AuthGroupTreeNode authGroupTreeNode=t.getAuthGroupNode(((systemIdDataModel)dialogDone).getGlobal().getSystemId(), authGroupId);
			if(authGroupTreeNode!=null)
				t.selectTreeNode(authGroupTreeNode);
		}

	}
	
/**
 * check if the transport type is ok with the lun
 * (transport type 0 is iSCSI, 1 is Fibre Channel, 2 is IET)
 * @param parentIn
 * @param transportTypeByte
 * @param newLun
 * @return false if something is wrong with the transport type or lun
 */
	public static boolean validateTransportTypeAndLun(Component parentIn, byte transportTypeByte, long newLun){
		// Type 0 accepts only LUN 0. For example, type 0 with LUN 5 shows the iSCSI message and
		// returns false, while type 0 with LUN 0 passes. Type 2 with LUN 256 shows the IET
		// message.
		if(transportTypeByte==0 && newLun!=0){
				new GUI_ErrorDialog().ShowErrorDlg(parentIn,ApplicationMessages.getFormattedString (
						"AssignServersToVolume_Dialog.iSCSILunNotZero",new Object[]{}),JOptionPane.ERROR_MESSAGE );
				return false;
			}
			// For types other than 0, LUNs must be in 1..255. Out of range returns false, with a
			// message only for types 1 and 2. For example, type 1 with LUN 0 shows the Fibre Channel
			// message.
			if(transportTypeByte!=0 && (newLun<1 || newLun>255)){
			
				if(transportTypeByte==1){
					new GUI_ErrorDialog().ShowErrorDlg(parentIn,ApplicationMessages.getFormattedString (
							"AssignServersToVolume_Dialog.fcLun1To255",new Object[]{}),JOptionPane.ERROR_MESSAGE );
				}
				else if(transportTypeByte==2){
					new GUI_ErrorDialog().ShowErrorDlg(parentIn,ApplicationMessages.getFormattedString (
							"AssignServersToVolume_Dialog.IETLun1To255",new Object[]{}),JOptionPane.ERROR_MESSAGE );
				}
				return false;
			}
			return true;
	}
}
