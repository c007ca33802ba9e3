/*
 * Creates a new server record or edits an existing one, using a UserCreateModify_panel for name,
 * description, iSCSI and Fibre Channel settings. The Create factories find the window that
 * contains the parent and build the dialog with it as owner. init checks the data model, the login
 * state and server capability, then fills the panel from the Client_Auth being edited, or with
 * empty values when creating. On OK, b_ok_actionPerformed validates the fields, queues one add or
 * set operation chosen by capability checks and calls the base OK handler. It then re-reads the
 * client, queues any load-balancing change through updateLoadBalancing and warns about mixed
 * load-balancing settings on the client's volume list.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.DbString;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.TransportNexus;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;
import com.selrenor.scc.scc_display.AuthGroupTreeNode;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Holds the panel, the edit flag and the client record; client is reassigned after OK so the
 * load-balancing steps act on the record as re-read from the global model.
 */
public class UserCreateModify_dialog extends BaseDialog 
{
	private static final long serialVersionUID = -5109668480055645005L;
	/**
	 * Stays null when init returns at a guard, or when the id given does not resolve to a client.
	 */
	private UserCreateModify_panel mod_panel;
	private boolean isEditing = false;
	/**
	 * After OK it is looked up again, by id when editing and by the typed name when creating.
	 */
	private Client_Auth client = null;	// used if we are editing, or after creating

	/**
	 * Load-balancing checkbox state captured in init after the edit values are loaded; OK compares
	 * against it to decide whether to show the load-balancing-changed notice. It is never set on
	 * the create path.
	 */
	private boolean _bInitialLoadBalancingState;

	/**
	 * Overload with no Fibre Channel initiator to preselect and transport tab index 0.
	 */
	public static UserCreateModify_dialog Create(Component parent, systemIdDataModel dlgDone, String title, boolean edit_dialog, Id dataObject_id)
	{
		return Create(parent, dlgDone, title, edit_dialog, dataObject_id, null, 0);
	}
	
	/**
	 * Resolves the window that contains parent and uses it as owner: the Dialog constructor when
	 * it is a Dialog, otherwise a cast to Frame.
	 */
	public static UserCreateModify_dialog Create(Component parent, systemIdDataModel dlgDone, String title, boolean edit_dialog, Id dataObject_id, 
			String fc_initiator, int iSelectedTab)
	{
		GUI_Utilities utilities = new GUI_Utilities();
		Window window = utilities.getWindowForComponent(parent);
		if (window instanceof Dialog)
		{
			return new UserCreateModify_dialog((Dialog) window, dlgDone, title, edit_dialog, dataObject_id, fc_initiator, iSelectedTab);
		}
		else
		{
			return new UserCreateModify_dialog((Frame) window, dlgDone, title, edit_dialog, dataObject_id, fc_initiator, iSelectedTab);
		}
	}
	/**
	 * The two constructors differ only in owner type; both pass dlgDone to BaseDialog and then run
	 * the same init.
	 */
	private UserCreateModify_dialog(Frame owner, systemIdDataModel dlgDone, String title, boolean edit_dialog, Id dataObject_id, 
			String fc_initiator, int iSelectedTab)
	{
		super(owner, dlgDone, title);
		init(edit_dialog, dataObject_id, fc_initiator, iSelectedTab);
	}

	private UserCreateModify_dialog(Dialog owner, systemIdDataModel dlgDone, String title, boolean edit_dialog, Id dataObject_id, 
			String fc_initiator, int iSelectedTab)
	{
		super(owner, dlgDone, title);
		init(edit_dialog, dataObject_id, fc_initiator, iSelectedTab);
	}

	/**
	 * Order matters: the three guard checks return before any panel is built, so the dialog gets
	 * no centre content. The panel is built next, filled from the client (edit) or with defaults
	 * (create), and only then added and positioned.
	 */
	private void init(boolean edit_dialog, Id dataObject_id, String fc_initiator, int iSelectedTab)
	{
		isEditing = edit_dialog;
		systemIdDataModel dlg = (systemIdDataModel)dialogDone;
 
        if ( dlg == null ) {
            String
            errorMessage = ApplicationMessages.getString("UserCreateModify_dialog.missingManagementGroupError");
            new GUI_ErrorDialog().ShowErrorDlg(this,
                errorMessage,
                JOptionPane.WARNING_MESSAGE);
            return;
        }
 
        if ( dlg.getGlobal() == null ) {
            String
            errorMessage = ApplicationMessages.getString("UserCreateModify_dialog.logInToManagementGroupError");
            new GUI_ErrorDialog().ShowErrorDlg(this,
                errorMessage,
                JOptionPane.WARNING_MESSAGE);
            return;
        }
 
        // A server that fails canDo61Stuff gets a warning, and no panel is created.
        if ( !dlg.getGlobal().canDo61Stuff()) {
            String
            errorMessage =  ApplicationMessages.getString("UserCreateModify_dialog.serverUnavailableInVersionError");
            new GUI_ErrorDialog().ShowErrorDlg(this,
                errorMessage,
                JOptionPane.WARNING_MESSAGE);
            return;
        }
 
		// A non-null id uses the panel constructor that takes the looked-up client; if that lookup
		// returns null, no panel is built. A null id builds the empty panel even when edit_dialog
		// is true, and the edit branch below then reports the missing id.
		if (dataObject_id != null) 
		{
			client = ((systemIdDataModel)dialogDone).getGlobal().getClientAuth(dataObject_id);
			if( client != null ) {
			    mod_panel = new UserCreateModify_panel(this, (systemIdDataModel)dialogDone, client);
			}
		} else {
			mod_panel = new UserCreateModify_panel(this, (systemIdDataModel)dialogDone);
		}
		// no panel is built when the requested server no longer exists
		if (mod_panel != null)
			mod_panel.selectTransportTab(iSelectedTab);
		// Edit path: a missing id, an unresolved client or a client flagged as deleting each show
		// a warning and return before the panel is added.
		if (isEditing)
		{
		    if (dataObject_id == null)
            {
                String errorMessage = ApplicationMessages.getString("UserCreateModify_dialog.missingServerIdError");
                new GUI_ErrorDialog().ShowErrorDlg(this, errorMessage, JOptionPane.WARNING_MESSAGE);
                return;
            }			
			if (client == null)
			{
				String errorMessage = ApplicationMessages.getString("UserCreateModify_dialog.missingServerError");
				new GUI_ErrorDialog().ShowErrorDlg(this, errorMessage, JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (client.isDeleting()) {
                String 
                message = ApplicationMessages.getFormattedString("dataBaseActions.warningServerIsDeleting",
                        new Object[] { client.getNameIdName().toString() });
                // Wraps the formatted warning at 80 characters before it is shown.
                message = new GUI_ErrorDialog().BreakStringIntoStrings(message, false, 80);
                new GUI_ErrorDialog().ShowErrorDlg(this, message, JOptionPane.WARNING_MESSAGE);
                return;
            }
			// if server is in an iSCSI cluster, prevent changing iSCSI state
			if (client.isInServerCluster((systemIdDataModel) dialogDone))
				mod_panel.iscsi_main.enableiSCSICheckbox(false); 
			
			// Focus goes to the description on open, because the name field is disabled while
			// editing.
			this.addWindowListener(new WindowAdapter()  
			{
				public void windowOpened(WindowEvent e)  
				{
					mod_panel.jTextField_desc.requestFocus();
				}
			});
			
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().EditServer);
			// The name cannot be changed when editing; for the same reason, OK checks name length
			// and emptiness only when creating.
			mod_panel.clientTextField_name.setEnabled(false);
			mod_panel.setValues(client);
			mod_panel.iscsi_main.setValues(client, false, (systemIdDataModel) dialogDone);
			if (mod_panel.fibreChannelPanel != null)
			{
				// Fibre Channel editing is locked only when the client is in a server cluster and
				// has no stored FC name/WWN entries. OK enforces the matching rule for clustered
				// servers.
				if (client.isInServerCluster((systemIdDataModel) dialogDone) && (client.getFibreChannelNameAndWWNs().size() > 0? true : false) == false)
					mod_panel.fibreChannelPanel.setEditEnabled(false);
				mod_panel.fibreChannelPanel.setValues((systemIdDataModel) dialogDone, client);
			}
			
			// A client with iSCSI off and Fibre Channel on opens on transport tab 1; otherwise the
			// caller's tab is used.
			if (client.is_iSCSI_Enabled() == false && client.isFibreChannelEnabled())
				mod_panel.selectTransportTab(1);
			else
				mod_panel.selectTransportTab(iSelectedTab);
			
			// Read after setValues, so it holds the stored setting rather than the panel default.
			_bInitialLoadBalancingState = mod_panel.iscsi_main.getLoadBalancing();
		} 
		else
		{
			// Create path: focus starts in the server name field.
			this.addWindowListener(new WindowAdapter()  
			{
				public void windowOpened(WindowEvent e)  
				{
					mod_panel.clientTextField_name.requestFocus();
				}
			});
			
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().NewServer);
			// Only tab index 0 passes true as the second setValues argument; for example, a call
			// from the short Create overload passes true.
			boolean inISCSITab = iSelectedTab == 0 ? true : false;
			mod_panel.setValues(null);
			mod_panel.iscsi_main.setValues(null, inISCSITab, (systemIdDataModel) dialogDone);
			if (mod_panel.fibreChannelPanel != null)
			{
				mod_panel.fibreChannelPanel.setValues((systemIdDataModel)dialogDone, null);
				// Preselects the initiator given to Create; the short overload passes null.
				mod_panel.fibreChannelPanel.selectFCInitiator(fc_initiator);
			}
		}
		// Reached only when every guard passed; the panel is added and the dialog positioned.
		this.addCenterComponent(mod_panel);
		setPosition();
		
	}

	/**
	 * Validation runs in a fixed order, and each failure shows one warning and returns before
	 * anything is queued: name length and emptiness (create only), description length, IQN
	 * characters, the iSCSI identity rule, multibyte CHAP names and clustered FC changes. Notes
	 * from IQN normalisation are shown without stopping. After that the operation is built, queued
	 * and submitted, followed by AuthGroup isolation, the client refresh and load-balancing
	 * handling.
	 */
	protected void b_ok_actionPerformed(ActionEvent e) {
		String clientName = mod_panel.clientTextField_name.getText();
		String desc = mod_panel.jTextField_desc.getText();
		String iqn = mod_panel.iscsi_main.getIqnName();
		
		if (!isEditing)
		{
			// Length is checked before emptiness, so an over-long name is the one reported first.
			if (StringUtils.safeLengthString(clientName) == false)
			{
				String errorString = ApplicationMessages.getString("UserCreateModify_dialog.serverNameTooLongError");				
				new GUI_ErrorDialog().ShowErrorDlg(this, errorString, JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (clientName.length() < 1)
			{
				String errorString = ApplicationMessages.getString("UserCreateModify_dialog.enterServerNameError");	
				new GUI_ErrorDialog().ShowErrorDlg(this, errorString, JOptionPane.WARNING_MESSAGE);
				return;
			}
		}

		
		if (StringUtils.safeLengthString(desc) == false)
		{
			String errorString = ApplicationMessages.getString("UserCreateModify_dialog.serverDescriptionTooLongError");
			new GUI_ErrorDialog().ShowErrorDlg(this, errorString, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// Every character of the typed IQN must pass the field's own allowed-character test. On
		// failure, focus moves to that field if it is not already there, and a balloon lists the
		// allowed characters instead of an error dialog. An empty IQN passes, because the loop has
		// nothing to reject.
		if (validateChar(mod_panel.iscsi_main.iqn_name_val, iqn) == false)
		{
			if(!mod_panel.iscsi_main.iqn_name_val.hasFocus())
			{
				mod_panel.iscsi_main.iqn_name_val.requestFocusInWindow();
				mod_panel.iscsi_main.iqn_name_val.refreshUbaseInfo();
			}
			mod_panel.iscsi_main.iqn_name_val.showAllowedCharactersBalloonTip();
			return;
		}
		
		String errorMsg = "";
		StringBuilder extraMsg;
		String normalizedIqn;
		// With IET enabled, the initiator from getIETInitiator replaces iqn for the rest of the
		// method, including the CHAP and tab checks below.
		if( ((systemIdDataModel)dialogDone).isIETEnabled() ) {
		    extraMsg = new StringBuilder();
		    iqn = mod_panel.iscsi_main.getIETInitiator();
			normalizedIqn = LhnTextField.getNormalizedIscsiName(iqn, extraMsg);
		} else {
		    extraMsg = new StringBuilder();
            normalizedIqn = LhnTextField.getNormalizedIscsiName( iqn, extraMsg );
		}
		
		// Any note written by the normaliser is shown, but the save continues.
		if(extraMsg.length() > 0) {
		    new GUI_ErrorDialog().ShowErrorDlg(this, extraMsg.toString(), JOptionPane.WARNING_MESSAGE, false);
		}	
		
		// Both branches apply one rule: with iSCSI enabled, either the normalized IQN is non-empty
		// or CHAP is required. When the Fibre Channel tab is showing, the message gets a second
		// paragraph built from the dialog title and is wrapped at 60 characters with hard
		// newlines.
		if (mod_panel.isFibreChannelTabSelected())
		{
			if (mod_panel.iscsi_main.is_iSCSI_Enabled() && normalizedIqn.length() == 0 && mod_panel.iscsi_main.is_chap_required() == false)
			{
				String secondaryMessage = ApplicationMessages.getFormattedString("UserCreateModify_dialog.resolveISCSIWarning",
				        new Object[] { getTitle() });
				// Blank line between the main message and the secondary paragraph.
				String newLine = "\n\n";
				if (isEditing)
				{
					errorMsg = ApplicationMessages.getFormattedString(
							"UserCreateModify_dialog.iqnOrChapRequiredErrorServerEdit", new Object[] {clientName})
						+ newLine + secondaryMessage;
					errorMsg = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(errorMsg, 60, false, GUI_ErrorDialog.HardBreakType.Newline);
					new GUI_ErrorDialog().ShowErrorDlg(this, errorMsg, JOptionPane.WARNING_MESSAGE, false);
					return;
				}
				else
				{
					errorMsg = ApplicationMessages.getFormattedString(
							"UserCreateModify_dialog.iqnOrChapRequiredErrorServerCreate", new Object[] {clientName})
						+ newLine + secondaryMessage;
					errorMsg = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(errorMsg, 60, false, GUI_ErrorDialog.HardBreakType.Newline);
					new GUI_ErrorDialog().ShowErrorDlg(this, errorMsg, JOptionPane.WARNING_MESSAGE, false);
					return;
				}
			}
		}
		else
		{
			if (mod_panel.iscsi_main.is_iSCSI_Enabled() && normalizedIqn.length() == 0 && mod_panel.iscsi_main.is_chap_required() == false)
			{
				if (isEditing)
				{
					errorMsg = ApplicationMessages.getFormattedString(
							"UserCreateModify_dialog.iqnOrChapRequiredErrorServerEdit",
							new Object[] {clientName});
					new GUI_ErrorDialog().ShowErrorDlg(this, errorMsg, JOptionPane.WARNING_MESSAGE, false);
					return;
				}
				else
				{
					errorMsg = ApplicationMessages.getFormattedString(
							"UserCreateModify_dialog.iqnOrChapRequiredErrorServerCreate",
							new Object[] {clientName});
					new GUI_ErrorDialog().ShowErrorDlg(this, errorMsg, JOptionPane.WARNING_MESSAGE, false);
					return;
				}
			}
		}	
						
		// With a blank IQN, a CHAP name containing any character whose code is above 0xFF is
		// refused, and focus moves to the initiator node name field. A name made only of codes up
		// to 0xFF passes; one extra character with a higher code fails the whole name.
		String chap_name = mod_panel.iscsi_main.getChapName();
		if( iqn.trim().length() == 0 ) {
			char[] cchars = chap_name.toCharArray();
			for (char c : cchars ) {
				if( (int)c > 0xFF ) {
					String tempMsg = ApplicationMessages.getHtmlString("UserCreateModify_dialog.iqnRequiredWithMultiByteChapNameMsg");
					String msg = new GUI_ErrorDialog().CreateHtmlBrokenString(tempMsg, 60, false);
					
					mod_panel.setInitiatorNodeNameFocus();
					
					new GUI_ErrorDialog().ShowErrorDlg(this, msg, JOptionPane.WARNING_MESSAGE, false);
					return ;
				}
			}
		}
		
		// Stays false when there is no Fibre Channel panel or no initiators are listed.
		boolean add_FC_entries = false;
		ArrayList<String> temp_wwn_list = new ArrayList<String>(); 
		if (mod_panel.fibreChannelPanel != null)
		{
			ArrayList<TransportNexus> nexus = mod_panel.fibreChannelPanel.getFCInitiators();
			// For a clustered server being edited, whether it has FC initiators must not change. A
			// client with stored FC entries cannot drop to none, and one with none cannot add any.
			if (isEditing && client.isInServerCluster((systemIdDataModel) dialogDone)   
					&& (client.getFibreChannelNameAndWWNs().size() > 0? true : false) != (nexus.size() > 0? true : false))
			{
				String errorString = ApplicationMessages.getHtmlStringWithoutTags(
						"UserCreateModify_dialog.cannotChangeFcServerInClusterError");
				GUI_ErrorDialog error = new GUI_ErrorDialog();
				errorString = error.CreateHtmlBrokenString(errorString, 100,  false);
				Object[] options = {errorString};
				error.ShowErrorCloseDlg(this, options, JOptionPane.WARNING_MESSAGE);
				return;
			}
		
			// just let them know
			if (nexus.size() == 1)
			{
				// Exactly one initiator brings up a two-button prompt. The first button, for
				// editing initiators, has index 0, which equals YES_OPTION, so choosing it returns
				// to the dialog without saving. Continue, or closing the prompt (which returns
				// CLOSED_OPTION), goes on with the save.
				String warningMessage = ApplicationMessages.getHtmlStringWithoutTags(
						"UserCreateModify_dialog.warnSingleFcInitiator");
				Object[] options = {ApplicationMessages.getString("UserCreateModify_dialog.buttonEditFcInitiator"),
						ApplicationMessages.getString("AssignServersToVolume_Dialog.continueButtonText")};

				warningMessage = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(warningMessage, 
						90, false, GUI_ErrorDialog.HardBreakType.Html);

				GUI_Utilities utilities = new GUI_Utilities();
				Window window = utilities.getWindowForComponent(this);
				int n = JOptionPane.showOptionDialog(window,
						warningMessage,
						Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.WARNING_MESSAGE,
						null,
						options,
						options[0]);

				// bail out if they hit the button to enter additional FC initiators 
				if ( n == JOptionPane.YES_OPTION )
					return;
			}
			// Each nexus adds two entries, WWNN then WWPN, so two initiators give a four-element
			// list in that order.
			for (TransportNexus tn : nexus)
			{
				String wwpnAsStr = tn.getWWPN();
				String wwnnAsStr = tn.getWWNN(); 
				temp_wwn_list.add(wwnnAsStr);
				temp_wwn_list.add(wwpnAsStr);
			}
			// True exactly when at least one initiator was collected.
			add_FC_entries = temp_wwn_list.size() > 0 ? true: false;
		}

		
		// The operation is chosen by capability. Editing tries canDo100Stuff, then canDo95Stuff,
		// then plain setUser; creating tries canDo95Stuff, then plain addUser. Only the 100 and 95
		// variants carry the FC list and the trimmed administrative IP; the plain variants always
		// send false and an empty list.
		try
		{
			DbdMessage message;
			if (isEditing)
			{
				if (((systemIdDataModel)dialogDone).getGlobal().canDo100Stuff())
				{
					// setUser3 keeps the client's current boot volume id and LUN.
					message = Operation.setUser3(
							true,
							client.getId(), 
							new Name(desc), 			// description name
							client.getVolumeListId(), 	// volume list ID
	
							mod_panel.iscsi_main.is_iSCSI_Enabled(),		// iSCSI enabled
							new DbString(normalizedIqn),
							mod_panel.iscsi_main.is_chap_required(),			// auth required (chap)
							new DbString(mod_panel.iscsi_main.getChapName()),	// chap name
	
							new DbString(new String(mod_panel.iscsi_main.getTargetSecretName())), // chap secret
							new DbString(new String(mod_panel.iscsi_main.getInitiatorSecretName())), // r_chap secret
							
							add_FC_entries, 	// add FC initiator nodenames to set below
							temp_wwn_list, 		// fc wwpn/wwnn nodenames

							new DbString(mod_panel.txtIpAddress.getText().trim()),	// Administrative IP address.
	
							client.getBootVolumeId(),
	                        client.getBootVolumeLun(),
	                        (byte)1,
													
							(systemIdDataModel) dialogDone, 
							false); // do immediately.
				}
				else if (((systemIdDataModel)dialogDone).getGlobal().canDo95Stuff())
				{
					message = Operation.setUser2(
							true,
							client.getId(), 
							new Name(desc), 			// description name
							client.getVolumeListId(), 	// volume list ID
							false,
							new Name( "" ),
							false,
							new ArrayList<>(),
	
							mod_panel.iscsi_main.is_iSCSI_Enabled(),		// iSCSI enabled
							new DbString(normalizedIqn),
							mod_panel.iscsi_main.is_chap_required(),			// auth required (chap)
							new DbString(mod_panel.iscsi_main.getChapName()),	// chap name
	
							new DbString(new String(mod_panel.iscsi_main.getTargetSecretName())), // chap secret
							new DbString(new String(mod_panel.iscsi_main.getInitiatorSecretName())), // r_chap secret
							
							add_FC_entries, 	// add FC initiator nodenames to set below
							temp_wwn_list, 		// fc wwpn/wwnn nodenames
													
							new DbString(mod_panel.txtIpAddress.getText().trim()),	// Administrative IP address.
							(systemIdDataModel) dialogDone, 
							false); // do immediately.
				}					
				else
					message = Operation.setUser(
							true,
							client.getId(), 
							new Name(desc), 			// description name
							client.getVolumeListId(), 	// volume list ID
							false,
							new Name( "" ),
							false,
							new ArrayList<>(),
	
							mod_panel.iscsi_main.is_iSCSI_Enabled(),		// iSCSI enabled
							new DbString(normalizedIqn),
							mod_panel.iscsi_main.is_chap_required(),			// auth required (chap)
							new DbString(mod_panel.iscsi_main.getChapName()),	// chap name
	
							new DbString(new String(mod_panel.iscsi_main.getTargetSecretName())), // chap secret
							new DbString(new String(mod_panel.iscsi_main.getInitiatorSecretName())), // r_chap secret
							
							false, 	// add FC initiator nodenames to set below
							new ArrayList<>(), // fc wwpn/wwnn nodenames
													
							(systemIdDataModel) dialogDone, 
							false); // do immediately.
			}
			else
			{
				if (((systemIdDataModel)dialogDone).getGlobal().canDo95Stuff())
				{
					message = Operation.addUser2(new Name(clientName), new Name(desc), 
						new Id( 0L ),
						false,
						new Name( "" ),
						false,
						new ArrayList<>(),

						mod_panel.iscsi_main.is_iSCSI_Enabled(),		// iSCSI enabled
						new DbString(normalizedIqn),
						mod_panel.iscsi_main.is_chap_required(),			// auth required (chap)
						new DbString(mod_panel.iscsi_main.getChapName()),	// chap name

						new DbString(new String(mod_panel.iscsi_main.getTargetSecretName())), // chap secret
						new DbString(new String(mod_panel.iscsi_main.getInitiatorSecretName())), // r_chap secret
						
						add_FC_entries, 	// add FC initiator nodenames to set below
						temp_wwn_list, 		// fc wwpn/wwnn nodenames

						new DbString(mod_panel.txtIpAddress.getText().trim()),	// Administrative IP address.
						(systemIdDataModel) dialogDone, 
						false); // do immediately.						
				}
				else
					message = Operation.addUser(new Name(clientName), new Name(desc), 
						new Id( 0L ),
						false,
						new Name( "" ),
						false,
						new ArrayList<>(),
													
						mod_panel.iscsi_main.is_iSCSI_Enabled(),		// iSCSI enabled
						new DbString(normalizedIqn),
						mod_panel.iscsi_main.is_chap_required(),			// auth required (chap)
						new DbString(mod_panel.iscsi_main.getChapName()),	// chap name

						new DbString(new String(mod_panel.iscsi_main.getTargetSecretName())), // chap secret
						new DbString(new String(mod_panel.iscsi_main.getInitiatorSecretName())), // r_chap secret
						
						false, 	// add FC initiator nodenames to set below
						new ArrayList<>(),	// fc wwpn/wwnn nodenames

						(systemIdDataModel) dialogDone, 
						false); // do immediately.
			}
			
			// The message is only queued here. An exception while building it goes to
			// bailBecauseCommunicationFailed, and the method stops before the base OK handler
			// runs.
			addActionToDo(message);
		} catch (Exception e1) {
			bailBecauseCommunicationFailed(e1);
			return;
		}
		
		// Base OK handling for the queued operation runs before the AuthGroup, refresh and
		// load-balancing steps below.
		super.b_ok_actionPerformed(e);

		// Creates an IsolateAuthGroup_Invis for every client in the global list, not only this
		// one. The first one that reports failures stops the loop and cancels the dialog.
		if ((systemIdDataModel) dialogDone != null && ((systemIdDataModel) dialogDone).getGlobal() != null)
		{
			// remove old associated AuthGroups
			Client_Auth ca[] = ((systemIdDataModel) dialogDone).getGlobal().getClientAuth();
			boolean failures = false;
			for (int x = 0; x < ca.length; x++) {
				IsolateAuthGroup_Invis iagi = IsolateAuthGroup_Invis.Create(this, 
						(systemIdDataModel)dialogDone, ca[x].getId());
				
	 			if (iagi.anyFaliures())
	 			{
	 				failures = true;
	 				break;
	 			}
			}
			
			if (failures)
			{
				b_cancel_actionPerformed(null);
				return;
			}
			
			// Editing refreshes by id; creating looks up the new record by its typed name. If the
			// model or its global is null, client keeps its earlier value, which is null on
			// create.
			if (isEditing)
				client = ((systemIdDataModel) dialogDone).getGlobal().getClientAuth(client.getId());
			else
				client = ((systemIdDataModel) dialogDone).getGlobal().getClientAuth(new Name(clientName));
		}
 
		// Load balancing is requested only when both the checkbox and iSCSI are on, so turning
		// iSCSI off asks for load balancing to be disabled.
		boolean iSCSI_ON = mod_panel.iscsi_main.getLoadBalancing() && mod_panel.iscsi_main.is_iSCSI_Enabled();
		// A true return means a setLoadBalancing message was queued, so the base OK handler is
		// called a second time.
		if (updateLoadBalancing(iSCSI_ON, client, this))
		{
			super.b_ok_actionPerformed(e);
			// Should this warning be given if the load balancing state hasn't actually changed?
			if (isEditing && !anyFaliures() && mod_panel.iscsi_main.getLoadBalancing() != _bInitialLoadBalancingState )
			{
			    // Shown only when editing, with no failures, and with the checkbox different from
			    // the state captured in init; the volume list is then checked for mixed settings.
			    JOptionPane.showMessageDialog( 
			          new GUI_Utilities().getWindowForComponent(this),
			          new GUI_ErrorDialog().BreakStringIntoStrings( ApplicationMessages.getString("UserCreateModify_dialog.loadBalancingChangedWarning"),
			              false, 80, GUI_ErrorDialog.HardBreakType.Newline),
			          ApplicationMessages.getString("UserCreateModify_dialog.loadBalancingChangedDialogTitle"),
			          JOptionPane.INFORMATION_MESSAGE);
				verifyLoadBalancingStatus();
			}
		}
		
		// On create, the mixed-setting check runs whenever no failure was reported, whether or not
		// a load-balancing change was sent.
		if (!isEditing && !anyFaliures())
		{
			verifyLoadBalancingStatus();
		}
		
		if (!isEditing && !anyFaliures())
		{
			// Selects the new client's node in the tree view when both the client and its node are
			// found.
			Client_Auth ca = ((systemIdDataModel) dialogDone).getGlobal().getClientAuth(new Name(clientName));
			if (ca != null)
			{
				TreeViewPanel tree = MasterComponent.getMasterComponent().getTreeView();
				AuthGroupTreeNode node = tree.getAuthGroupNode(((systemIdDataModel) dialogDone).getGlobal().getSystemId(), ca.getId());
				if (node != null)
					tree.selectTreeNode(node);
			}
		}
		
		// After saving, if Fibre Channel is available and iSCSI is on, but the IQN is blank or
		// CHAP is required with a blank CHAP name, the panel switches to tab 0.
		if (((systemIdDataModel) dialogDone).canDoFibreChannel() 
				&& mod_panel.iscsi_main.is_iSCSI_Enabled()
				&& (iqn == null 
						|| iqn.trim().length() == 0
						|| (mod_panel.iscsi_main.is_chap_required() 
						&& (chap_name == null
						|| chap_name.trim().length() == 0))
					)
		)
			mod_panel.selectTransportTab(0);
	}
	
	/**
	 * Returns false at the first character the field rejects; an empty string returns true.
	 */
	private boolean validateChar(LhnTextField lhnText, String digits)
	{
		char[] cchars = digits.toCharArray();
		for (char c : cchars )
		{
			if (lhnText.isCharacterAllowed(c) == false)
				return false;
		}
		return true;
	}

	/**
	 * Compares the panel's load-balancing checkbox with each other client on this client's volume
	 * list and shows at most one notice, breaking at the first mismatch. A missing model, volume
	 * list or user list shows a warning instead.
	 */
	private void verifyLoadBalancingStatus(){
	
		if ((systemIdDataModel) dialogDone == null || ((systemIdDataModel) dialogDone).getGlobal() == null)
		{
			String errorString = ApplicationMessages.getString("UserCreateModify_dialog.logInError");
			new GUI_ErrorDialog().ShowErrorDlg(this, errorString, JOptionPane.WARNING_MESSAGE);
			return;
		}

  	
		VolumeList vl;
		// Uses the refreshed client field, so this relies on the lookup after OK having found the
		// record.
		vl = ((systemIdDataModel)dialogDone).getGlobal().getVolumeList(client.getVolumeListId());

		if (vl == null)
		{
			String errorString = ApplicationMessages.getString("UserCreateModify_dialog.missingVolumeListError");
			new GUI_ErrorDialog().ShowErrorDlg(this, errorString, JOptionPane.WARNING_MESSAGE);
			return;
		}
	
		List<Client_Auth> userlist = vl.getListOfUsers(((systemIdDataModel)dialogDone).getGlobal());
		
		if (userlist == null)
		{
			String errorString = ApplicationMessages.getString("UserCreateModify_dialog.missingServerListError");
			new GUI_ErrorDialog().ShowErrorDlg(this, errorString, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Client_Auth listItem = null;
		
		for(Iterator<Client_Auth> i = userlist.iterator(); i.hasNext(); )
		{
			listItem = i.next();
			
		   	// Warn if another server on the volume list has a different load balancing setting
			if ( ! listItem.getId().equals( client.getId() ) ) {
	
				if( listItem.isLoadBalancingEnabled() != mod_panel.iscsi_main.getLoadBalancing() ){
				    JOptionPane.showMessageDialog( 
				              new GUI_Utilities().getWindowForComponent(this),
				              new GUI_ErrorDialog().BreakStringIntoStrings( 			                  		
				                  ApplicationMessages.getFormattedString("UserCreateModify_dialog.mixedLoadBalancingError", new Object[]{vl.getVolumeListName()}),
				                  false, 80, GUI_ErrorDialog.HardBreakType.Newline ),
				                  		ApplicationMessages.getString("UserCreateModify_dialog.mixedLoadBalancingDialogTitle"),
				                  				JOptionPane.INFORMATION_MESSAGE );
				    break;
				}
			}
		}
	}
	
	/**
	 * Returns true only when a setLoadBalancing message was queued on bd. It returns false,
	 * queuing nothing, if bd already has failures, the server fails canDo65Stuff, client is null
	 * (with a warning), the requested state already matches the client, or building the message
	 * throws. For example, iSCSI_ON true for a client already enabled returns false.
	 */
	public static boolean updateLoadBalancing(boolean iSCSI_ON, Client_Auth client, BaseDialog bd)
	{
	
		if (bd.anyFaliures())
			return false;
	
		if ( ! ((systemIdDataModel)bd.dialogDone).getGlobal().canDo65Stuff()) {
			// don't do anything, not allowed before 650
			return false;
		}
		
	
		if (client == null)
		{
			String errorString =  ApplicationMessages.getString("UserCreateModify_dialog.missingServerForLoadBalancingError");
			new GUI_ErrorDialog().ShowErrorDlg(bd, errorString, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		if ( iSCSI_ON == client.isLoadBalancingEnabled())
		{
			return false;
		}
	
		try
		{
		    DbdMessage message = Operation.setLoadBalancing(client.getId(), iSCSI_ON, (systemIdDataModel) bd.dialogDone, false);
			bd.addActionToDo( message);
		} 
		catch( Exception e )
		{
			// Reports the failure through the dialog's own handler, and false tells the caller not
			// to run OK handling again.
			bd.bailBecauseCommunicationFailed( e );
			return false;
		}
		return true;
	} 
	
	/**
	 * Forwards to the panel, so init must have built mod_panel first.
	 */
	public void selectFCInitiator(String inWwn) {
		mod_panel.selectFCInitiator(inWwn);
	}

}
