package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ProcessReturnedData.ProcessAdminGroups;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminGroup;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_AdminPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.event.CIMCredentials;
import com.selrenor.scc.scc_dialogs.HydraCommand_Interface;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog used to add or edit an Admin User
 * 
 */
public class JPnl_AddAdminUser extends BaseDialog {
	
	private static final long serialVersionUID = -88165629675886300L;
	
	private userFields fields 		   	= null;
	private boolean adding              = true;
	private String  nasSn               = "";
	private Info_AdminUser origUser     = null;
	private boolean firstUserForce      = false;
	
	public boolean okHit				= false;
	public boolean userAdded			= false;
	private boolean addUserToOldMG		= false;		// the system does not support SANIQ, but we are adding this user to a mgr group
	private boolean _bButtonsEnabled    = true;    



	/**
	 * Short form: bAddUserToOldMG is false and the buttons are enabled.
	 */
	public static JPnl_AddAdminUser Create(Component owner, boolean bAdding, Info_AdminUser origUser, String sSn, systemIdDataModel dataModel, boolean firstUserForce) {
		return Create(owner, bAdding, origUser, sSn, dataModel, firstUserForce, false,true);
	}
	
	public static JPnl_AddAdminUser Create(Component owner, boolean bAdding, Info_AdminUser origUser, String sSn, systemIdDataModel dataModel, boolean firstUserForce, boolean bAddUserToOldMG, boolean buttonsEnabled) {
		// A Dialog owner keeps the Dialog constructor; any other window is cast to Frame.
		Window parent = new GUI_Utilities().getWindowForComponent(owner);
		if (parent instanceof Dialog)
			return new JPnl_AddAdminUser((Dialog)parent, bAdding, origUser, sSn, dataModel, firstUserForce, bAddUserToOldMG,buttonsEnabled);
		return new JPnl_AddAdminUser((Frame)parent, bAdding, origUser, sSn, dataModel, firstUserForce, bAddUserToOldMG,buttonsEnabled);
	}

	private JPnl_AddAdminUser(Dialog owner, boolean bAdding, Info_AdminUser origUser, String sSn, systemIdDataModel dataModel, boolean firstUserForce, boolean bAddUserToOldMG, boolean buttonsEnabled) {
		super(owner, dataModel, "");
		this.nasSn        = sSn;
		this.adding       = bAdding;
		this.origUser     = origUser;
		this.firstUserForce = firstUserForce;
		this.addUserToOldMG = bAddUserToOldMG;
		_bButtonsEnabled	= buttonsEnabled;
		// jbInit ends by making the dialog visible, so every field it reads must be assigned
		// before this call.
		jbInit();
	}

	private JPnl_AddAdminUser(Frame owner, boolean bAdding, Info_AdminUser origUser, String sSn, systemIdDataModel dataModel, boolean firstUserForce, boolean bAddUserToOldMG,  boolean buttonsEnabled) {
		super(owner, dataModel, "");
		this.nasSn        = sSn;
		this.adding       = bAdding;
		this.origUser     = origUser;
		this.firstUserForce = firstUserForce;
		this.addUserToOldMG = bAddUserToOldMG;
		_bButtonsEnabled	= buttonsEnabled;
		jbInit();
	}
	
	
	private void jbInit() {
		this.setSize(550, 600);
		this.setMinimumSize(new Dimension(500,575));
		
		if ( addUserToOldMG )
		{
			String sWarning = ApplicationMessages.getHtmlString("JPnl_AddAdminUser.addUserToOldMGText");
			topTextJLabel.setText( sWarning );
		}	
			
		// doSaniqWay reads dialogDone, so it only works after the super constructor has set that
		// field.
		fields = new userFields(doSaniqWay());
		fields.setButtonsEnabled(_bButtonsEnabled);
		if(adding) {
			jButtonHelp.setHelpID("AddAdmUser");
			setTitle(ApplicationMessages.getString("JPnl_AddAdminUser.newUserTitle"));
			fields.jPassFieldNew.setText("");
			fields.jPassFieldConfirm.setText("");

		}
		else {
			jButtonHelp.setHelpID("EditAdmUser");
			setTitle(ApplicationMessages.getString("JPnl_AddAdminUser.editUserText"));
			if(doSaniqWay())
			{
				fields.jPassFieldNew.setText( origUser.getPassword() );
				fields.jPassFieldConfirm.setText( origUser.getPassword() );
			}
			else
			{
				// Editing without SANIQ shows a fixed placeholder instead of the real password.
				// AddEditAdminUser compares the new password against this same literal to skip the
				// password change, so both literals must stay identical.
				fields.jPassFieldNew.setText( "3h7ozt1lbku3cj9j" );
				fields.jPassFieldConfirm.setText( "3h7ozt1lbku3cj9j" );
			}
		}
		// In first-user mode, group membership is limited to the rows loaded from origUser below.
		if(firstUserForce) {
			fields.jButton_Add.setEnabled(false);
			fields.jButton_Remove.setEnabled(false);
		}
		fields.jButton_Add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ArrayList<Info_AdminGroup> adminGroups = getAdminGroupsArray();
				if(adminGroups != null) new JPnl_AddGrpsToAdminUsr(JPnl_AddAdminUser.this, adminGroups);
			}
		});
		fields.jButton_Remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_Remove_actionPerformed(e);
			}
		});
		
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				if(adding)
					fields.jTextField_UserName.requestFocus();
				else
					fields.jTextField_desc.requestFocus();
			}
		});
		
		// origUser is dereferenced even when adding, so callers must always pass a non-null user,
		// which may be empty.
		fields.jTextField_UserName.setText(this.origUser.getAdminUserName());
		fields.jTextField_desc.setText(this.origUser.getDescription());

		for(int i=0; i<this.origUser.getAdminGroupList().size(); i++) {
			addTableRow(this.origUser.getAdminGroupList().get(i));
		}
		
		// Only a new user's name can be typed; an edited user keeps its name.
		if(adding)
			fields.jTextField_UserName.setEnabled(true);
		else
			fields.jTextField_UserName.setEnabled(false);
		
        this.addCenterComponent(fields);

		CenterFrame.CenterThisComponent(this);

		this.setVisible(true);
	}
	
	
	

	/**
	 * Determine whether in the future, the logged in user can change ANY password in the 
	 * User Manager
	 * @return true if one of the logged in user's groups has access level 2 or 3 at index 1
	 */
	public boolean canUserChangePasswords()
	{
		String sLoggedInIP        = ((systemIdDataModel)dialogDone).getConnectedAddress();
		String sLoggedInUser      = HydraDataModel.getOurDataModel().GetDeviceByIP(sLoggedInIP).getNsmUserName();
		Info_AdminUser loggedInAU = null;
		
		ArrayList a = getAdminUsersArray();
		for ( int i=0; i<a.size(); i++ )
		{
			Info_AdminUser au = (Info_AdminUser)a.get(i);
			if ( au.getAdminUserName().equals( sLoggedInUser) )
			{
				loggedInAU = au;
				break;
			}
		}
		
		if ( loggedInAU == null )
		{
			return false;
		}
		
		
		// if any of my groups have sufficient access,
		// then I COULD change any password
		ArrayList arrMyGroups = loggedInAU.getAdminGroupList();
		
		ArrayList arrGroups = getAdminGroupsArray();
		
		for ( int ix=0; ix<arrMyGroups.size(); ix++ )
		{
			String sGroupName = (String)arrMyGroups.get(ix);
			for ( int j=0; j<arrGroups.size(); j++ )
			{
				Info_AdminGroup oGroup = (Info_AdminGroup)arrGroups.get(j);
				
				if ( sGroupName.equals( oGroup.getAdminGroupName()) )
				{
					// Only index 1 of the access array is checked, against the values 2 and 3. One
					// matching group is enough. Group names must match exactly, and names not
					// found among the groups are ignored.
					if ( oGroup.getAccess()[1] == 2 ||
						 oGroup.getAccess()[1] == 3 )
					{
						return true;
					}
						
				}
				
			}
		}
		return false;
	}
	



	
	/**
	 * Check to see if a string is already in the given table
	 * 
	 * @param newGrp : the group we want to check
	 * @return false  :  the group is NOT in the table
	 * @return true,  : the group IS in the table
	 */
	public boolean isAlreadyInTheTable(String newGrp) {
		boolean newGrpAlreadyInTable = false;

		int numRows = fields.jTable_grps.getRowCount();
		for(int i=0; i<numRows; i++) {
			String thisRow = (String)fields.jTable_grps.getValueAt(i, 0);
			// Both sides are trimmed, so names that differ only by surrounding spaces count as
			// duplicates.
			newGrp = newGrp.trim();
			thisRow = thisRow.trim();
			if(newGrp.equals(thisRow)) {
				newGrpAlreadyInTable = true;
				break;
			}
		}

		return newGrpAlreadyInTable;
	}
	
	/**
	 * Add a row to the table
	 * 
	 * @param temp : string to be added to the last row of the matrix
	 */
	public void addTableRow(String temp) {
 		final String [] tempMat = {temp};
		((DefaultTableModel)fields.jTable_grps.getModel()).addRow(tempMat);
	}
	
	/**
	 * What happens when user hits "remove" button
	 * 
	 * @param e : not used
	 */
	private void jButton_Remove_actionPerformed(ActionEvent e) {
		int [] selectedRows = fields.jTable_grps.getSelectedRows();
		if (selectedRows.length < 1)
		{
			// give the error dialog
			GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
			errDlg.ShowErrorDlg(this, ApplicationMessages.getString("JPnl_AddAdminUser.makeSelectionError"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// Rows are removed from the last selected index down to the first, so each removal leaves
		// the lower indices still to be removed unchanged. This relies on the selected indices
		// being in ascending order.
		int j = selectedRows.length-1;
		for (int i=j; i>=0; i--) {
			int currentRow = selectedRows[i];
			((DefaultTableModel)fields.jTable_grps.getModel()).removeRow(currentRow);
		}
	}
	
	/**
	 * Get the user name for this dialog
	 * 
	 * @return the user name for this dialog
	 */
	public String getUserName() {
		return fields.jTextField_UserName.getText();
	}
	
	/**
	 * Get the password for this dialog
	 * 
	 * @return the password for this dialog
	 */
	public String getPassword() {
		return new String(fields.jPassFieldNew.getPassword());
	}
	
	/**
	 * Validates the entered user and saves it when the user hits "OK"
	 */
	public void b_ok_actionPerformed(ActionEvent e) {
		systemIdDataModel data = (systemIdDataModel)dialogDone;
		
		final String newUser          = getUserName();
		final String newDescription   = fields.jTextField_desc.getText();
		final String newPassword      = getPassword();
		final String newConfPassword  = new String(fields.jPassFieldConfirm.getPassword());
		final ArrayList<String> newGrps     = new ArrayList<String>();

		for(int i=0; i<((DefaultTableModel)fields.jTable_grps.getModel()).getRowCount(); i++) {
			newGrps.add(((fields.jTable_grps.getModel().getValueAt(i, 0)).toString()));
		}
		
		// Checks run in this order: name and description, duplicate name (only when adding),
		// password, then at least one group. The first failure shows an error and stops without
		// changing anything.
		if(!fields.validateAdminUser(newDescription, newUser, true))
			return;

		// make sure user add is new
		if(adding) {
			ArrayList<Info_AdminUser> users = getAdminUsersArray();
			if(users != null) {
				for(int i=0; i<users.size(); i++) {
					Info_AdminUser thisUser = users.get(i);
					// The duplicate test is an exact, case-sensitive name match.
					if(thisUser.getAdminUserName().equals(newUser)) {
						GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
						errDlg.ShowErrorDlg(JPnl_AddAdminUser.this, ApplicationMessages.getString("JPnl_AddAdminUser.duplicateUsernameError"), JOptionPane.WARNING_MESSAGE);
						return;
					}
				}
			}
		}
		
		if(!fields.validatePWD(newPassword, newConfPassword, true ))
			return;
		
		if(newGrps.size() <= 0)
		{
			// give the error dialog
			GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
			errDlg.ShowErrorDlg(this, ApplicationMessages.getString("JPnl_AddAdminUser.mustBeGroupMember"), JOptionPane.WARNING_MESSAGE);
			return;			
		}

		if(firstUserForce && isVisible()) {
			// when forcing the first user with the dialog visible, only
			// confirm that the fields are filled in correctly and go back
			// with the okHit field set
			okHit = true;
			dispose();
			return;
		}
		
		// make sure none of the chosen groups exceeds the permissions of the logged in user
		Info_AdminGroup newHighestChoice = JPnl_AddAdminGroup.getHighestPermission(((systemIdDataModel)dialogDone).getLoggedInUserName(), (systemIdDataModel)dialogDone);
		Info_AdminGroup realHighestChoice = JPnl_AddAdminGroup.getHighestPermission(null, (systemIdDataModel)dialogDone);
		for(int i=0; i<newGrps.size(); i++)
		{
			Info_AdminGroup aagp = ((systemIdDataModel)dialogDone).getGlobal().getAdminGroups(newGrps.get(i));
			if ( realHighestChoice.isNewAccessGreater(aagp.getAccess()) && newHighestChoice.isNewAccessGreater(aagp.getAccess()))
			{
				GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
				errDlg.ShowErrorDlg(this, ApplicationMessages.getString("JPnl_AddAdminGroup.cannotAddUserPermissionLevel"), JOptionPane.WARNING_MESSAGE);
				return;
			}
		}

		boolean didSomething = false;
		
		// addUserToOldMG forces the Hydra path even when the system would otherwise use SANIQ.
		if(doSaniqWay() && !addUserToOldMG) {
			didSomething = doSaniqStuff(newGrps, newDescription, newUser, newPassword);
			if ( didSomething == false )
			{
				return;
			}
		}
		else
		{
			// The Hydra command is only queued here; it runs during super.b_ok_actionPerformed.
			addHydraCommand(new AddEditUserViaHydra(newGrps, newDescription, newUser, newPassword));
		}
		// Stored credentials change before the queued work runs, and are restored below if
		// anything fails.
		if ( newUser.equals( data.getLoggedInUserName() ) && !newPassword.equals(data.getLoggedInPassword()) )
		{
			CIMCredentials.setCIMCredntials( data.getSystemID(), newPassword );
		}
		super.b_ok_actionPerformed(e);
		
		if ( anyFaliures() )
		{
			// on failure, set back the password credentials
			// if this is the logged in user
			if ( origUser != null && 
				 origUser.getAdminUserName().equals(data.getLoggedInUserName()) &&
				 !origUser.getPassword().equals(data.getLoggedInPassword()) )
			{
				SCC.commFile.writeStringWithNewLine("Revert/Keep the original password of Store after problem occurred in CMC data model", null);
				CIMCredentials.setCIMCredntials( data.getSystemID(), origUser.getPassword() );
			}
		}
		else
		{
			// userAdded is set only when no queued action reported a failure.
			userAdded = true;
		}
	}
	
	
	private boolean doSaniqStuff(ArrayList<String> newGrps,String newDescription, String newUser, String newPassword)
	{
		// An edit is refused unless, with this user's new groups substituted for the old ones, at
		// least one user's group list satisfies isAnyGroupFullyProvisioned. The loop stops at the
		// first user for whom it does.
		if(! adding) {		
			// scan to see if at least one group stays fully provisioned after the edit
			ArrayList<Info_AdminGroup> allGroups = getAdminGroupsArray();
			ArrayList<Info_AdminUser> allUsers = getAdminUsersArray();
			boolean atLeastOneGroupDestroyed = false;
			for(int i=0; i<allUsers.size(); i++) {
				ArrayList<String> thisAdminGroups = allUsers.get(i).getAdminGroupList();
				if(allUsers.get(i).getId() == origUser.getId()) {
					// this is the admin group of the user we are editing
					// substitute the new edits into the list
					thisAdminGroups = newGrps;
				}
				atLeastOneGroupDestroyed = new ProcessAdminGroups().isAnyGroupFullyProvisioned(thisAdminGroups, allGroups);
				if(atLeastOneGroupDestroyed)
					break;
			}

			if(!atLeastOneGroupDestroyed) {
				GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
				errDlg.ShowErrorDlg(this, ApplicationMessages.getString("JPnl_AddAdminUser.groupRemoveError"), JOptionPane.WARNING_MESSAGE);
				return false;
			}
			
			try {
				// The update carries origUser's lTime along with its id.
				addActionToDo(Operation.propertySet(new Id(origUser.getId()), Info_AdminUser.getPropertyValue(newUser, newPassword, true , newGrps, newDescription), origUser.getlTime(), (systemIdDataModel)dialogDone,false));
			} catch (Exception e) {
				// Nothing is queued after an exception, and returning false stops
				// b_ok_actionPerformed before it closes or saves anything.
				bailBecauseCommunicationFailed(e);
				SCC.commFile.writeThrowable(e);
				
				return false;
			}

		}
		else {		
			try {
				addActionToDo(Operation.propertyAdd(Info_AdminUser.getPropertyName(), Info_AdminUser.getPropertyValue(newUser, newPassword, true , newGrps, newDescription), (systemIdDataModel)dialogDone,false));
			} catch (Exception e) {
				bailBecauseCommunicationFailed(e);
				SCC.commFile.writeThrowable(e);
				return false;
			}
		}
		return true;
	}
	

	/**
	 * Adding stops at the first error. Editing tries description, password and groups
	 * independently, shows an error for each step that fails, and returns false if any step
	 * failed; steps that already succeeded stay applied.
	 */
	private boolean AddEditAdminUser(final ArrayList<String> newGrps, String newDescription, String newUser, String newPassword) {		
		boolean added = true;
		final CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		// With no device for the serial number, false is returned without any error dialog.
		if(device == null) return false;
		
		if(adding) {
			try {
				new GUIDataSetter_AdminPanel(device).addAdminUser(this, newUser, newDescription, newPassword, newGrps);
			}  catch (Throwable th) {
				GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
				errDlg.ShowErrorDlg(JPnl_AddAdminUser.this, 
						ApplicationMessages.getFormattedString("JPnl_AddAdminUser.addAdminUserError", 
								new Object[] { th.getMessage() }), JOptionPane.WARNING_MESSAGE);
				
				
				MainForm.onIOExceptionClose( th, this, device.getSerialNumber() );
				return false;
			}
		}
		else {
			// do we need to modify the description
			if(!newDescription.equals(origUser.getDescription())) {
				try {
					new GUIDataSetter_AdminPanel(device).modifyAdminUserDesc(
						JPnl_AddAdminUser.this, newUser, newDescription);
				}
				catch (Throwable th) {
					added = false;
					GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
					errDlg.ShowErrorDlg(JPnl_AddAdminUser.this, 
							ApplicationMessages.getFormattedString("JPnl_AddAdminUser.adminUserDescModifyError", 
									new Object[] { th.getMessage() }), JOptionPane.WARNING_MESSAGE);
					
					MainForm.onIOExceptionClose( th, this, device.getSerialNumber() );
				}
			}
			
			// do we need to modify the password
			// note that the password will only be the "dummied" value ("3h7ozt1lbku3cj9j")
			// if the password is NOT modified
			if(!newPassword.equals("3h7ozt1lbku3cj9j")) {
				try {
					new GUIDataSetter_AdminPanel(device).modifyAdminUserPassword(JPnl_AddAdminUser.this, newUser, newPassword);
				}
				catch (Throwable th) {
					added = false;
					GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
					errDlg.ShowErrorDlg(JPnl_AddAdminUser.this, 
							ApplicationMessages.getFormattedString("JPnl_AddAdminUser.adminUserPasswordModifyError", 
									new Object[] { th.getMessage() }), JOptionPane.WARNING_MESSAGE);
					
					MainForm.onIOExceptionClose( th, this, device.getSerialNumber() );
				}
			}

			
			// modify whatever groups need modifying
			try {
				// Groups are always sent, with the old list, so the device side can work out which
				// memberships changed.
				new GUIDataSetter_AdminPanel(device).adminUser_ModifyGroups(
						JPnl_AddAdminUser.this, newUser, newGrps, origUser.getAdminGroupList());
			}
			catch (Throwable th) {
				added = false;
				GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
				errDlg.ShowErrorDlg(JPnl_AddAdminUser.this, 
						ApplicationMessages.getFormattedString("JPnl_AddAdminUser.adminGroupsAssignError", 
								new Object[] { th.getMessage() }), JOptionPane.WARNING_MESSAGE);
				MainForm.onIOExceptionClose( th, this, device.getSerialNumber() );
			}
			
		}
		return added;
	}


	/**
	 * The user user dialog has additional abilities if the system supports
	 * SANIQ.
	 * @return true if the system supports SANIQ; false if we are in
	 * the old, non-SANIQ system world
	 */
	private boolean doSaniqWay() {
		// The first user of a new system always takes the SANIQ path, even without a data model.
		if ( firstUserForce )
		{
			// we are setting the first user of a NEW system
			return true;
		}
		// Otherwise the SANIQ path is chosen exactly when a data model is present.
		return ((systemIdDataModel)dialogDone) != null; 
	}
	
	/**
	 * If the system supports SANIQ, return the admin users from the data model.
	 * If we are talking to a non-SANIQ system, return the admin users from the device
	 * @return the admin users, or null if they are not available
	 */
	private ArrayList<Info_AdminUser> getAdminUsersArray()
	{
		if ( doSaniqWay() )
		{
			// Null means no data model is available; callers must handle it.
			if ( dialogDone == null || 
				((systemIdDataModel)dialogDone).getGlobal() == null )
			{
				return null;
			}
			return ((systemIdDataModel)dialogDone).getGlobal().getAdminUsers();
		}
		else
		{
			// Without SANIQ the list is read from the device found by serial number; null when no
			// device matches.
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
			if(device == null) return null;
			return device.getHDR_AdminUsersAndGroupsPanel(JPnl_AddAdminUser.this, true).getAdminUsers();
		}
	}
	
	/**
	 * If the system supports SANIQ, return the admin groups from the data model.
	 * If we are talking to a non-SANIQ system, return the admin groups from the device
	 * @return the admin groups, or null if they are not available
	 */
	private ArrayList<Info_AdminGroup> getAdminGroupsArray()
	{
		if ( doSaniqWay() )
		{
			if ( dialogDone == null || 
				((systemIdDataModel)dialogDone).getGlobal() == null )
			{
				return null;
			}
			return ((systemIdDataModel)dialogDone).getGlobal().getAdminGroups();
		}
		else
		{
			// Same device lookup as getAdminUsersArray; null when no device matches.
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
			if(device == null) return null;
			return device.getHDR_AdminUsersAndGroupsPanel(JPnl_AddAdminUser.this, true).getAdminGroups();
		}

	}




	
	private class AddEditUserViaHydra implements HydraCommand_Interface
	{
		private ArrayList<String> newGrps;
		private String newUser;
		private String newDescription;
		private String newPassword;
		

		public AddEditUserViaHydra(ArrayList<String> newGrps,String newDescription, String newUser, String newPassword)
		{
			this.newGrps = newGrps;
			this.newDescription = newDescription;
			this.newUser        = newUser;
			this.newPassword    = newPassword;
			
		}
		
		
		
		@Override
		public boolean doHydraCommand(Component parent) {
			// The Hydra command delegates to the device-based add or edit, so it returns false on
			// any failed step.
			return AddEditAdminUser( newGrps, newDescription, newUser, newPassword );
		}
		
	}
	


}
