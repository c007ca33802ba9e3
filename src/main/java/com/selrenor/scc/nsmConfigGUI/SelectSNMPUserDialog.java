/*
 * Shows a dialog where the user picks an SNMP user name from a combo box and types a password,
 * then runs a chain of checks and updates inherited from SNMPUserDialog against the device found
 * by the serial number. The static factory picks the constructor that matches the owner window
 * type. Each constructor builds the layout, packs, centers and shows the dialog itself. The OK
 * handler stops at the first failing step. Only when every step passes does it copy the user name,
 * password and previous user name into the inherited result fields and dispose the dialog.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This dialog lets a user select a SNMP user name and type in a password.
 */
public class SelectSNMPUserDialog extends SNMPUserDialog
{
	private static final long serialVersionUID= 218580526252173471L;
	private JPanel mainPanel = new JPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private LhnHelpBtn jButtonUserHelp;
	private LHN_Label_Highlight usernameLabel;
	private LHN_Label_Highlight passwordLabel;
	private LHN_BasePasswordField passwordTextFld;
	private String password;
	private String username;
	private String oldUsername;

	/**
	 * Resolves the window that holds the parent component. A Dialog owner goes to the Dialog
	 * constructor, and any other window is cast to Frame. The dialog has already been shown when
	 * this returns.
	 */
	public static SelectSNMPUserDialog Create(Component parent, String title, String SerialNu)
	{
		SelectSNMPUserDialog  result = null;
		{
			Window parentWindow = new GUI_Utilities().getWindowForComponent(parent);
			if (parentWindow instanceof Dialog)
				result = new SelectSNMPUserDialog((Dialog)parentWindow, title, SerialNu);
			else
				result = new SelectSNMPUserDialog((Frame)parentWindow, title, SerialNu);
		}
		return (result);

	}
	
	private SelectSNMPUserDialog(Dialog parent, String title,String SerialNu)
	{
		super(parent, title, SerialNu);
		LhnJavaHelpStrings.getLhnJavaHelpStrings();
		jButtonUserHelp= new LhnHelpBtn("SNMPOverview");
		usernameLabel= new LHN_Label_Highlight();
		passwordLabel= new LHN_Label_Highlight();
		passwordTextFld= new LHN_BasePasswordField();

		try
		{
			// Stored before jbInit; the OK handler later looks up the device by this serial
			// number.
			nasSn = SerialNu;
			jbInit();

			// Do final work
			//
			pack();

			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		}
		catch (Exception e)
		{
			// A failure during setup or display is reported here, and Create still returns the
			// partly built dialog.
			SCC.DisplayAndWriteException(e);
		}
	}

	/**
	 * Same steps as the Dialog-owned constructor; only the owner type differs.
	 */
	private SelectSNMPUserDialog(Frame parent, String title, String SerialNu)
	{
		super(parent, title, SerialNu);
		LhnJavaHelpStrings.getLhnJavaHelpStrings();
		jButtonUserHelp= new LhnHelpBtn("SNMPOverview");
		usernameLabel= new LHN_Label_Highlight();
		passwordLabel= new LHN_Label_Highlight();
		passwordTextFld= new LHN_BasePasswordField();

		try{
			nasSn = SerialNu;
			jbInit();

			// Do final work
			//
			pack();

			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		}catch (Exception e){SCC.DisplayAndWriteException(e);}
	}
	
	private void jbInit() throws Exception
	{
		mainPanel = new JPanel();
		mainPanel.setLayout(gridBagLayout1);
		////////////////////////////////////////////////////////////
		//
		// Set up the components
		//
		usernameLabel.setText(ApplicationMessages.getString("SelectSNMPUserDialog.userNameLabelText") );
		passwordLabel.setText( ApplicationMessages.getString("SelectSNMPUserDialog.passwordLabelText"));
		passwordTextFld.setPreferredSize(new Dimension(120, 22));

		////////////////////////////////////////////////////////////
		//
		// Now define the layout of the main display panel
		//
		this.getContentPane().add(mainPanel, null);
		// Labels span columns 0 to 2 and controls sit in column 3, so the help button, combo box,
		// password field and Cancel line up on the right.
		mainPanel.add(jButtonUserHelp, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(usernameLabel, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(usernameComboBox, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
		mainPanel.add(passwordLabel, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(passwordTextFld, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		mainPanel.add(okBtn, new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(cancelBtn, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		//////////////////////////////////////////////////
		// Fill the user name combo box
		setupUsernames();
	}
	
    /**
     * The action event and method called when user presses the OK button.
     */
	@Override
	void okBtnActionPerformed(ActionEvent e){
		// Make sure node is selected before doing anything
		CNUSDevice node = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		// If no device has this serial number, the click is ignored and the dialog stays open with
		// no message.
		if (node == null)
			return;
		// make sure SNMP is supported on current device
		String currentUsername = node.getHDR_SnmpPanel(this).getSnmpUserName();
		// A null current user name ends the handler silently, before any field is read.
		if (currentUsername == null)
			return;
		
		// Recorded as the previous user name so it can be handed back in _oldUsername once the
		// change succeeds.
		oldUsername = currentUsername;
		username = (String)usernameComboBox.getSelectedItem();
		password = new String( passwordTextFld.getPassword() );
		
		// The steps run in this order and each failure returns early. Every failure except the
		// user-group check clears the password field and refocuses it.
		if (! verifyFields()){
			resetFields();
			return;
		}

		// Make sure the user group is read before the user is checked.
		if (!ensureReadGroup())
		{
			resetFields();
			return;
		}

		if (! verifySNMPUserGroup(username))
		{
			return;
		}
		
		// The typed password goes into both password arguments.
		if (! updateSNMPPassword(username, password, password, false)){
			resetFields();
			return;
		}
		
		if (! updateAdminUser(username, password)){
			resetFields();
			return;
		}
		
		// Reached only after every check and update succeeds, so the result fields are set only
		// for a fully applied change.
		resetFields();
		// Save new user
		_username= username;
		_password= password;
		_oldUsername= oldUsername;
		this.dispose();
	}
	
	/**
	 * Clears the password and moves focus back to it so the user can retype; the chosen user name
	 * stays selected.
	 */
	private void resetFields( )
	{
		passwordTextFld.setText("");
		passwordTextFld.requestFocus();
	}
	
	/**
	 * Return whether fields are valid.
	 * 
	 * @return true if fields are valid; false if invalid values
	 * 
	 * Note: if the password contains a slash, this method empties the
	 * password field so the user can write a new value.
	 */
	private boolean verifyFields(){
		// Checks run in order: user name, then the slash rule, then empty password. The first
		// check that fails returns false.
		if (username.length() == 0 ){
			new GUI_ErrorDialog().ShowErrorDlg(this,
					ApplicationMessages.getString("SelectSNMPUserDialog.missingUserNameError"),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		if (!LhnPasswordField.verifyNoSlash(this, password)) {
			passwordTextFld.setText("");
			return false;
		}
		
		if (password.length() == 0) {
			new GUI_ErrorDialog().ShowErrorDlg(this,
					ApplicationMessages.getString("SelectSNMPUserDialog.missingPasswordError"),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
}
