/*
 * Shows a form for creating a new client authentication group or editing an existing one, then
 * sends the changes as queued messages. A static factory picks the Frame or Dialog that owns the
 * given component, and both constructors then run init. init checks that the model exists and is
 * logged in, then builds the panel. It disables the iSCSI or FC sections the global object does
 * not support, and in edit mode it fills the fields from the existing Client_Auth. On OK the input
 * is validated, then an add or set message is queued and passed to the base OK handler. If nothing
 * failed, separate iSCSI and FC messages follow for the same client Id.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.scc_interface.Master_String_Res;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.System_String_Res;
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
import javax.swing.table.DefaultTableModel;

public class clientCreateModify_dialog extends BaseDialog
{
	private final String CVS_INFO_STR = "$Id: clientCreateModify_dialog.java,v 1.36 2006/07/07 21:40:10 devuser Exp $";

	/**
	 * Built in init only after the model checks pass; stays null when init returns early.
	 */
	private clientCreateModify_dialog_panel mod_panel;

	/**
	 * Set once in init; isEditing decides whether OK sends setClient for clientId or addClient for
	 * the typed name.
	 */
	private boolean isEditing = false;
	private Id clientId = null;
	private systemIdDataModel tempSysIdModel = null;

	public static clientCreateModify_dialog Create(Component component, systemIdDataModel sys_idDataModel, String title,
												   boolean isEditing, Id clientId
							)
	{
		// The dialog is parented to the window that holds the component, so a Dialog owner is used
		// when the caller sits inside another dialog; any other window is cast to Frame.
		Window window = new GUI_Utilities().getWindowForComponent(component);
		if (window instanceof Dialog)
			return (new clientCreateModify_dialog((Dialog) window, sys_idDataModel, title, isEditing, clientId));
		else
			return (new clientCreateModify_dialog((Frame) window, sys_idDataModel, title, isEditing, clientId));
	}

	private clientCreateModify_dialog(
			Frame frame, systemIdDataModel sys_idDataModel, String title, boolean isEditing, Id clientId)
	{
		super(frame, sys_idDataModel, title);
		
		init(sys_idDataModel, title, isEditing, clientId);
	}

	private clientCreateModify_dialog(
								Dialog dialog, systemIdDataModel sys_idDataModel, String title,
								boolean isEditing, Id clientId
							)
	{
		super(dialog, sys_idDataModel, title);
		
		init(sys_idDataModel, title, isEditing, clientId);
	}

	/**
	 * Shared setup for both constructors; each failed check shows an error and returns before the
	 * panel is created or added, leaving an empty dialog.
	 */
	private void init(
		systemIdDataModel sys_idDataModel, String title, boolean isEditing, Id clientId)
	{
		//////////////////////
		// init from parms
		//////////////////////
		tempSysIdModel = sys_idDataModel;
		
		this.isEditing = isEditing;
		this.clientId = clientId;
		
		
		/////////////////////
		// test for validity
		/////////////////////
		if (tempSysIdModel == null) {
			GUI_ErrorDialog gui_error = new GUI_ErrorDialog();
			gui_error.ShowErrorDlg(this, "Management group does not exist.", 2);
			return;
		}
		else if (tempSysIdModel.getGlobal() == null) {
			GUI_ErrorDialog gui_error = new GUI_ErrorDialog();
			gui_error.ShowErrorDlg(this, "You must log in to the management group.", 2);
			return;
		}
		
		
		////////////////////
		// create and init the panel
		////////////////////
		mod_panel = new clientCreateModify_dialog_panel(this);
		
		// Sections the global object does not support are disabled; the same two checks guard
		// every later read of those sections, here and in b_ok_actionPerformed.
		if (!tempSysIdModel.getGlobal().canDo50Stuff())
			mod_panel.iscsi_main.disableAll();
		
		if (!tempSysIdModel.getGlobal().canDo60Stuff())
			mod_panel.fc_main.disableAll();
		
		////////////////////
		// edit or create?
		////////////////////
		if (isEditing){
			// Edit mode needs an Id to look up the existing group; a null Id or a missing
			// Client_Auth stops setup with an error.
			if (this.clientId == null) {
				GUI_ErrorDialog gui_error = new GUI_ErrorDialog();
				gui_error.ShowErrorDlg(this, System_String_Res.getSystem_String_Res().internal_error_no_id, 2);
				return;
			}
			
			Client_Auth client = tempSysIdModel.getGlobal().getClientAuth(clientId);
			if (client == null) {
				GUI_ErrorDialog gui_error = new GUI_ErrorDialog();
				gui_error.ShowErrorDlg(this, System_String_Res.getSystem_String_Res().internal_error_no_object, 2);
				return;
			}
			
			// The name cannot change while editing, so focus goes to the description field when
			// the window opens.
			addWindowListener(new WindowAdapter()
			{
				public void windowOpened(WindowEvent e)
				{
					mod_panel.jTextField_desc.requestFocus();
				}
			});
			
			super.jButtonHelp.setHelpID("AuthGroupEdit");

			// The name is shown but disabled; b_ok_actionPerformed skips the name checks in edit
			// mode and sends no name when setting.
			mod_panel.clientTextField_name.setEnabled(false);
			mod_panel.clientTextField_name.setText(client.getClient_AuthName().toString());
			
			mod_panel.jTextField_desc.setText(client.getDescription().toString());
			
			if (tempSysIdModel.getGlobal().canDo50Stuff())
				mod_panel.iscsi_main.setValues(client);
			
			if (tempSysIdModel.getGlobal().canDo60Stuff())
				mod_panel.fc_main.setValues(client);
		}
		else {
			addWindowListener(new WindowAdapter()
			{
				public void windowOpened(WindowEvent e)
				{
					mod_panel.clientTextField_name.requestFocus();
				}
			});
			
			super.jButtonHelp.setHelpID("AuthGroupNew");
			
			// New groups pass a null Client_Auth to each supported section; the cast picks the
			// setValues(Client_Auth) form for the null.
			if (tempSysIdModel.getGlobal().canDo50Stuff())
				mod_panel.iscsi_main.setValues((Client_Auth) null);
			
			if (tempSysIdModel.getGlobal().canDo60Stuff())
				mod_panel.fc_main.setValues((Client_Auth) null);
			
			
		}

		// The panel is added and the dialog positioned only when every check above passed.
		super.addCenterComponent(mod_panel);

		super.setPosition();
	}

	/**
	 * Validates the form, then sends up to three messages in order: add or set for the group, then
	 * iSCSI settings, then FC settings. Any validation error shows a message and returns with
	 * nothing sent; an exception while building a message calls bailBecauseCommunicationFailed and
	 * stops.
	 */
	protected void b_ok_actionPerformed(ActionEvent e)
	{
		//test all the strings
		String sName = mod_panel.clientTextField_name.getText();
		String sDesc = mod_panel.jTextField_desc.getText();
				
		// Name checks run only when creating: length through StringUtils.safeLengthString first,
		// then blank; the description is length-checked in both modes.
		if (!isEditing) {
			if (!StringUtils.safeLengthString(sName)) {
				GUI_ErrorDialog gui_error = new GUI_ErrorDialog();
				gui_error.ShowErrorDlg(this, Master_String_Res.getMaster_String_Res().gui_error_long_authName, 2);
				return;
			}
			else if(sName.length() < 1) {
				GUI_ErrorDialog gui_error = new GUI_ErrorDialog();
				gui_error.ShowErrorDlg(this, Master_String_Res.getMaster_String_Res().gui_error_blank_authGroupName, 2);
				return;
			}
		}
		
		//////////////////////////
		// length tests on description
		if (!StringUtils.safeLengthString(sDesc)) {
			GUI_ErrorDialog gui_error = new GUI_ErrorDialog();
			gui_error.ShowErrorDlg(this, Master_String_Res.getMaster_String_Res().gui_error_long_authDesc, 2);
			return;
		}
		
		//////////////////////
		// iSCSI
		//////////////////////
		ArrayList sList_iSCSI = new ArrayList();
		// The model here is the inherited dialogDone field cast to systemIdDataModel. Each table
		// row adds user then password, so the list alternates; two rows give four entries such as
		// user1, pass1, user2, pass2.
		if (((systemIdDataModel) dialogDone).getGlobal().canDo50Stuff()) {
			int num = ((DefaultTableModel) mod_panel.iscsi_main.jTable_iscsi.getModel()).getRowCount();
			
			for (int i = 0; i < num; i++) {
				String sUser = mod_panel.iscsi_main.jTable_iscsi.getValueAt(i, 0).toString();
				String sPass = mod_panel.iscsi_main.jTable_iscsi.getValueAt(i, 1).toString();
				sList_iSCSI.add(sUser);
				sList_iSCSI.add(sPass);
			}
			
			// The list option needs at least one row, one of the three radio buttons must be
			// selected, and choosing all needs confirmation.
			if (mod_panel.iscsi_main.jRadioButton_iSCSI_list.isSelected() && (sList_iSCSI.size() < 1)) {
				GUI_ErrorDialog gui_error = new GUI_ErrorDialog();
				gui_error.ShowErrorDlg(this, Master_String_Res.getMaster_String_Res().gui_error_authOption_iSCSI_list_none, 2);
				return;
			}
			else if(!mod_panel.iscsi_main.jRadioButton_iSCSI_all.isSelected() &&
					!mod_panel.iscsi_main.jRadioButton_iSCSI_list.isSelected() &&
					!mod_panel.iscsi_main.jRadioButton_iSCSI_None.isSelected())
			{
				GUI_ErrorDialog gui_error = new GUI_ErrorDialog();
				gui_error.ShowErrorDlg(this, "You must select one of the iSCSI authentication types.", 2);
				return;
			}
			else if (mod_panel.iscsi_main.jRadioButton_iSCSI_all.isSelected()){

				// JOptionPane.YES_OPTION and OK_OPTION are both 0, so OK continues; Cancel or
				// closing the box returns and leaves this dialog open with nothing sent.
				int result = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
														   new GUI_ErrorDialog().BreakStringIntoArray(Master_String_Res.getMaster_String_Res().gui_message_confirm_gen_ssh_prv),
														   Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
														   JOptionPane.OK_CANCEL_OPTION,
														   JOptionPane.WARNING_MESSAGE);
	
				if (result != JOptionPane.YES_OPTION) {
					return;
				}
			}
		}
		
		
		
		
		//////////////////////
		// FC
		//////////////////////
		ArrayList sList_fc = new ArrayList();
		// FC rows add node then port, giving a flat list of pairs like the iSCSI one.
		if (((systemIdDataModel) dialogDone).getGlobal().canDo60Stuff()) {
			int num = ((DefaultTableModel) mod_panel.fc_main.jTable_fc.getModel()).getRowCount();
			
			for (int i = 0; i < num; i++) {
				String sNode = mod_panel.fc_main.jTable_fc.getValueAt(i, 0).toString();
				String sPort = mod_panel.fc_main.jTable_fc.getValueAt(i, 1).toString();
				sList_fc.add(sNode);
				sList_fc.add(sPort);
			}
			
			// FC offers only the list and none options; there is no all choice, and setClientFC
			// below always receives false in that position.
			if (mod_panel.fc_main.jRadioButton_fc_list.isSelected() && (sList_fc.size() < 1)) {
				GUI_ErrorDialog gui_error = new GUI_ErrorDialog();
				gui_error.ShowErrorDlg(this, Master_String_Res.getMaster_String_Res().gui_error_authOption_fc_list_none, 2);
				return;
			}
			else if( !mod_panel.fc_main.jRadioButton_fc_list.isSelected() &&
					 !mod_panel.fc_main.jRadioButton_fc_authNone.isSelected())
			{
				GUI_ErrorDialog gui_error = new GUI_ErrorDialog();
				gui_error.ShowErrorDlg(this, "You must select one of the Fibre Channel authentication types.", 2);
				return;
			}
		}
		
		
		/////////////////////
		// Do the add or modify
		/////////////////////
		try {
			DbdMessage msg = null;

			// The group itself is sent with an empty list; the iSCSI and FC settings go later as
			// their own messages once the group has an Id.
			if (isEditing){
				msg =
					Operation.setClient(
										clientId,
										sDesc,
										false,
										false,
										true,
										new ArrayList(),
										(systemIdDataModel) dialogDone, false);
			}
			else{
				msg =
					Operation.addClient(
										sName,
										sDesc,
										false,
										false,
										true,
										new ArrayList(),
										(systemIdDataModel) dialogDone,
										false);
			}

			addActionToDo(msg);
		}
		catch (Exception ex) {
			bailBecauseCommunicationFailed(ex);
			return;
		}
		
		// The add or set message goes through the base OK handler before the follow-up messages,
		// and each later step runs only if anyFaliures reports nothing.
		super.b_ok_actionPerformed(e);
		
		
		
		if (((systemIdDataModel) dialogDone).getGlobal().canDo50Stuff()) {
			///////////////////
			// iSCSI
			///////////////////
			if (!anyFaliures())
			{
				///////////////////
				// Get the id
				///////////////////
				Id useId = clientId;
				// A new group has no Id in this dialog, so it is looked up by the typed name in
				// the global object; a null result shows an error and the remaining messages are
				// not sent.
				if (!isEditing) {
					Client_Auth tempAuth = ((systemIdDataModel) dialogDone).getGlobal().getClientAuth(new Name(sName));
					if (tempAuth == null) {
						GUI_ErrorDialog gui_error = new GUI_ErrorDialog();
						gui_error.ShowErrorDlg(clientCreateModify_dialog.this, Master_String_Res.getMaster_String_Res().internal_error_auth_not_found_in_list, 2);
						return;
					}
					useId = tempAuth.getId();
				}

				try {
					DbdMessage msgSet =
						Operation.setClientiSCSI(
											useId,
											mod_panel.iscsi_main.jRadioButton_iSCSI_all.isSelected(),
											mod_panel.iscsi_main.jRadioButton_iSCSI_list.isSelected(),
											mod_panel.iscsi_main.jRadioButton_iSCSI_None.isSelected(),
											sList_iSCSI,
											((systemIdDataModel) dialogDone), false);

					addActionToDo(msgSet);

					// Each follow-up message is queued and passed through the base OK handler on
					// its own, so the FC step's anyFaliures check also covers the iSCSI result.
					super.b_ok_actionPerformed(e);
				}
				catch (Exception ex) {
					bailBecauseCommunicationFailed(ex);
					return;
				}
			}
		}
		
		// The FC step repeats the name lookup, since useId is local to each block.
		if (((systemIdDataModel) dialogDone).getGlobal().canDo60Stuff()) {
			///////////////////
			// FC
			///////////////////
			if (!anyFaliures())
			{
				///////////////////
				// Get the id
				///////////////////
				Id useId = clientId;
				if (!isEditing) {
					Client_Auth tempAuth = ((systemIdDataModel) dialogDone).getGlobal().getClientAuth(new Name(sName));
					if (tempAuth == null) {
						GUI_ErrorDialog gui_error = new GUI_ErrorDialog();
						gui_error.ShowErrorDlg(clientCreateModify_dialog.this, Master_String_Res.getMaster_String_Res().internal_error_fc_auth_not_found_in_list, 2);
						return;
					}
					useId = tempAuth.getId();
				}

				try {
					DbdMessage msgSet =
						Operation.setClientFC(
											useId,
											false,
											mod_panel.fc_main.jRadioButton_fc_list.isSelected(),
											mod_panel.fc_main.jRadioButton_fc_authNone.isSelected(),
											sList_fc,
											((systemIdDataModel) dialogDone), false);

					addActionToDo(msgSet);

					super.b_ok_actionPerformed(e);
				}
				catch (Exception ex) {
					bailBecauseCommunicationFailed(ex);
					return;
				}
			}
		}
		
	}
	

	
} //end public class clientCreateModify_dialog extends BaseDialog
