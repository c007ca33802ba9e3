/*
 * Collects a new SNMP user name and a password typed twice, checks them, and on OK creates that
 * user and switches the device's admin SNMP user to it. Create picks the owner window for a
 * component, and the private constructors build the layout, then size, center and show the dialog.
 * okBtnActionPerformed reads the device's current SNMP user and runs verifyFields. It then calls
 * the inherited findUser, ensureReadGroup, addNewUser and updateAdminUser in that order, stopping
 * at the first failure. Only full success stores the results in the inherited _username, _password
 * and _oldUsername fields and closes the dialog.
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

public class AddSNMPUserDialog extends SNMPUserDialog {
	private static final long serialVersionUID = -7518486071133322190L;

	/**
	 * Working copies of the typed values, refreshed from the fields on each OK press.
	 */
	private String username = new String();
	private String oldUsername = new String();
	private String newPassword = new String();
	private String confirmPassword = new String();

	private JPanel mainPanel = new JPanel();

	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	private LhnHelpBtn jButtonUserHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().SNMP_OVERVIEW_PAGE);
	private LHN_Label_Highlight usernameLabel = new LHN_Label_Highlight();
	private LHN_BaseTextField usernameTextFld = new LHN_BaseTextField();
	private LHN_Label_Highlight newPaswordLabel = new LHN_Label_Highlight();
	private LHN_BasePasswordField newPasswordField = new LHN_BasePasswordField();
	private LHN_Label_Highlight confirmPasswordLabel = new LHN_Label_Highlight();
	private LHN_BasePasswordField confirmPasswordField = new LHN_BasePasswordField();

	/**
	 * Creates and shows the dialog for the window holding the given component.
	 * 
	 * @param parent
	 * @param mgmtIp2
	 * @param nasSn
	 */
	public static AddSNMPUserDialog Create(Component parent, String mgmtIp2, String nasSn) {
		// Uses the Dialog constructor when the owner window is a Dialog and the Frame one
		// otherwise; the returned dialog has already been shown by its constructor.
		GUI_Utilities gui_Util = new GUI_Utilities();
		Window frame = gui_Util.getWindowForComponent(parent);
		AddSNMPUserDialog newDialog;
		if (frame instanceof Dialog) {
			newDialog = new AddSNMPUserDialog((Dialog) frame, mgmtIp2, nasSn);
		} else {
			newDialog = new AddSNMPUserDialog((Frame) frame, mgmtIp2, nasSn);
		}
		return newDialog;
	}

	private AddSNMPUserDialog(Dialog dialog, String mgmtIp2, String nasSn) {
		super(dialog, mgmtIp2, nasSn);
		// Any exception during setup is reported through SCC.DisplayAndWriteException instead of
		// being thrown, so the caller still gets an instance.
		try {
			this.nasSn = nasSn;
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		} catch (Exception ex) {
			SCC.DisplayAndWriteException(ex);
		}
	}

	private AddSNMPUserDialog(Frame frame, String mgmtIp2, String nasSn) {
		super(frame, mgmtIp2, nasSn);
		try {
			this.nasSn = nasSn;
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		} catch (Exception ex) {
			SCC.DisplayAndWriteException(ex);
		}
	}

	private void jbInit() throws Exception {
		// The grid has five columns: labels span columns 0 and 1, inputs span columns 2 to 4, the
		// help button sits at column 4 of row 0, and OK and Cancel share row 4 at opposite ends.
		mainPanel.setLayout(gridBagLayout1);

		usernameLabel.setText(ApplicationMessages.getString("AddSNMPUserDialog.userNameLabelText"));

		usernameTextFld.setPreferredSize(new Dimension(120, 22));
		usernameTextFld.setText("");

		newPaswordLabel.setText(ApplicationMessages.getString("AddSNMPUserDialog.newPasswordLabelText"));
		confirmPasswordLabel.setText(ApplicationMessages.getString("AddSNMPUserDialog.confirmNewPasswordLabelText"));

		newPasswordField.setPreferredSize(new Dimension(120, 22));
		newPasswordField.setText("");

		confirmPasswordField.setPreferredSize(new Dimension(120, 22));
		confirmPasswordField.setToolTipText(null);
		confirmPasswordField.setText("");

		getContentPane().add(mainPanel, null);

		mainPanel.add(jButtonUserHelp, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(usernameLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// spans three columns, just like the password fields.
		mainPanel.add(usernameTextFld, new GridBagConstraints(2, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(newPaswordLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(newPasswordField, new GridBagConstraints(2, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(confirmPasswordLabel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(confirmPasswordField, new GridBagConstraints(2, 3, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		// the following two lines are for the ok and cancel buttons
		mainPanel.add(okBtn, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(cancelBtn, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	}

	@Override
	void okBtnActionPerformed(ActionEvent e) {
		// first get the current snmp user name of the device
		String snmpUserName;
		CNUSDevice device;
		device = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		// If the device or its SNMP user name cannot be read, the press is ignored and the dialog
		// stays open.
		if (device == null) {
			return;
		}
		snmpUserName = device.getHDR_SnmpPanel(this).getSnmpUserName();
		if (snmpUserName == null) {
			return;
		}
		// The current name is kept so it can be handed on as _oldUsername after the switch.
		oldUsername = snmpUserName;

		username = usernameTextFld.getText();
		newPassword = new String(newPasswordField.getPassword());
		confirmPassword = new String(confirmPasswordField.getPassword());

		if (!verifyFields()) {
			return;

		}
		// A duplicate name clears every field, passwords included, and puts focus back on the user
		// name.
		if (findUser(username)) {
			// user already exists. We need a new name
			new GUI_ErrorDialog().ShowErrorDlg(this,
					ApplicationMessages.getString("AddSNMPUserDialog.userExistsError"),
					JOptionPane.WARNING_MESSAGE);
			resetAllFields();

			return;
		}

		// group could be wrong or not created. This needs to be read.
		if (!ensureReadGroup()) {
			resetAllFields();
			return;
		}
		// else OK
		if (addNewUser(username, newPassword)) {
			// A failure in either call keeps the dialog open with the user name kept and only the
			// passwords cleared, so the user can retry.
			if (updateAdminUser(username, newPassword)) {
				_username = username;
				_password = newPassword;
				_oldUsername = oldUsername;
			}
			else {
				resetPasswordFields();
				return;
			}
		}
		else {
			resetPasswordFields();
			return;
		}

		// The dialog closes only on this path, after both calls succeeded.
		this.dispose();
	}

	private void resetAllFields() {
		usernameTextFld.setText("");
		newPasswordField.setText("");
		confirmPasswordField.setText("");
		usernameTextFld.requestFocus();
	}

	/**
	 * Focus goes to the new-password field and both password fields are emptied; the user name is
	 * left as is.
	 */
	private void resetPasswordFields() {
		newPasswordField.requestFocus();
		newPasswordField.setText("");
		confirmPasswordField.setText("");
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: user name present, no slash in
	 * the confirm password and then the new password, both passwords present, then both equal. On
	 * a slash, only the offending field is cleared and focused.
	 */
	private boolean verifyFields() {

		if (username.length() == 0) {
			new GUI_ErrorDialog().ShowErrorDlg(this,
					ApplicationMessages.getString("AddSNMPUserDialog.missingUserNameError"),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (!LhnPasswordField.verifyNoSlash(this, confirmPassword)) {
			confirmPasswordField.setText("");
			confirmPasswordField.requestFocus();
			return false;
		}
		if (!LhnPasswordField.verifyNoSlash(this, newPassword)) {
			newPasswordField.setText("");
			newPasswordField.requestFocus();
			return false;
		}

		// When both are empty, only focus moves, since there is nothing to clear. When exactly one
		// is empty, for example new "abc" and confirm "", a different error is shown and both
		// fields are cleared.
		if (newPassword.length() == 0 && confirmPassword.length() == 0) {
			new GUI_ErrorDialog().ShowErrorDlg(this,
					ApplicationMessages.getString("AddSNMPUserDialog.missingPasswordError"),
					JOptionPane.WARNING_MESSAGE);
			newPasswordField.requestFocus();
			return false;
		}
		if (newPassword.length() == 0 || confirmPassword.length() == 0) {
			new GUI_ErrorDialog().ShowErrorDlg(this,
					ApplicationMessages.getString("AddSNMPUserDialog.newAndConfirmPasswordsRequiredError"),
					JOptionPane.WARNING_MESSAGE);
			resetPasswordFields();
			return false;
		}
		// Compared as Strings built from the char arrays, so equality is exact and case-sensitive.
		if (!newPassword.equals(confirmPassword)) {
			new GUI_ErrorDialog().ShowErrorDlg(this,
					ApplicationMessages.getString("AddSNMPUserDialog.passwordMismatchError"),
					JOptionPane.WARNING_MESSAGE);
			resetPasswordFields();
			return false;
		}
		return true;
	}

}
