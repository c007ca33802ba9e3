/*
 * Changes an SNMP user's password on a storage node. It shows a username combo box and old, new
 * and confirm password fields, and on OK it checks the input and then runs a chain of inherited
 * steps. Create picks a Dialog or Frame owner, and each constructor builds, packs, centres and
 * shows the window in one go. Input is copied into the String fields only when OK is pressed.
 * Results go back through the inherited _username, _password and _oldUsername only after every
 * step succeeds.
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

public class EditSNMPUserDialog extends SNMPUserDialog {

    private static final long serialVersionUID = 386248681120327048L;

    /**
     * Snapshots of the combo box and the three password fields, taken at the start of
     * okBtnActionPerformed so that verifyFields and the update steps all see the same values.
     */
    private String username = new String();
    private String oldUsername = new String();
    private String oldPassword = new String();
    private String newPassword = new String();
    private String confirmPassword = new String();

    /**
     * Finds the window that holds parent and passes it to the matching constructor, because the
     * owner must be either a Dialog or a Frame; any window that is not a Dialog is cast to Frame.
     */
    public static EditSNMPUserDialog Create(Component parent, String nsmLocation,
            String nasSn) {
        Window frame = new GUI_Utilities().getWindowForComponent(parent);
        if (frame instanceof Dialog) {
            return new EditSNMPUserDialog((Dialog) frame, nsmLocation, nasSn);
        } else {
            return new EditSNMPUserDialog((Frame) frame, nsmLocation, nasSn);
        }
    }

    /**
     * The dialog is built and shown before the constructor returns. An exception here is reported
     * through SCC.DisplayAndWriteException instead of being thrown, so Create still returns the
     * instance.
     */
    private EditSNMPUserDialog(Dialog frame, String nsmLocation, String nasSn) {
        super(frame, nsmLocation, nasSn);
        try {
            this.nasSn = nasSn;
            jbInit();
            pack();
            CenterFrame.CenterThisComponent(this);
            this.setVisible(true);
        } catch (Exception ex) {
            SCC.DisplayAndWriteException(ex);
        }
    }

    private EditSNMPUserDialog(Frame frame, String nsmLocation, String nasSn) {
        super(frame, nsmLocation, nasSn);
        try {
            this.nasSn = nasSn;
            jbInit();
            pack();
            CenterFrame.CenterThisComponent(this);
            this.setVisible(true);
        } catch (Exception ex) {
            SCC.DisplayAndWriteException(ex);
        }
    }

    private JPanel mainPanel = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private LhnHelpBtn jButtonUserHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().SNMPOverview);
    private LHN_Label_Highlight usernameLabel = new LHN_Label_Highlight();
    private LHN_Label_Highlight oldPasswordLabel = new LHN_Label_Highlight();
    private LHN_Label_Highlight newPasswordLabel = new LHN_Label_Highlight();
    private LHN_BasePasswordField newPasswordField = new LHN_BasePasswordField();
    private LHN_BasePasswordField oldPasswordField = new LHN_BasePasswordField();
    private LHN_Label_Highlight confirmPasswordLabel = new LHN_Label_Highlight();
    private LHN_BasePasswordField confirmPasswordField = new LHN_BasePasswordField();

    /**
     * Sets the label texts from the message bundle, fixes the password fields at 120 by 22 pixels
     * and places the controls on mainPanel with GridBag constraints.
     */
    void jbInit() throws Exception {
        usernameLabel.setText(ApplicationMessages.getString("EditSNMPUserDialog.userNameLabelText"));
        mainPanel.setLayout(gridBagLayout1);
        oldPasswordLabel.setText(ApplicationMessages.getString("EditSNMPUserDialog.oldPasswordLabelText"));
        newPasswordLabel.setText(ApplicationMessages.getString("EditSNMPUserDialog.newPasswordLabelText"));
        oldPasswordField.setPreferredSize(new Dimension(120, 22));
        oldPasswordField.setText("");
        newPasswordField.setPreferredSize(new Dimension(120, 22));
        newPasswordField.setToolTipText(null);
        newPasswordField.setText("");
        confirmPasswordLabel.setText(ApplicationMessages.getString("EditSNMPUserDialog.confirmNewPasswordLabelText"));
        confirmPasswordField.setPreferredSize(new Dimension(120, 22));


        this.getContentPane().add(mainPanel, null);
        // Screen order comes from gridy, not from the order of these add calls: help in row 0,
        // username in row 1, old, new and confirm passwords in rows 2 to 4, and buttons in row 9.
        // Rows 5 to 8 hold nothing and so take no height.
        mainPanel.add(jButtonUserHelp, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        mainPanel.add(usernameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        mainPanel.add(usernameComboBox, new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        mainPanel.add(confirmPasswordLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        mainPanel.add(confirmPasswordField, new GridBagConstraints(1, 4, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        mainPanel.add(oldPasswordLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        mainPanel.add(oldPasswordField, new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        mainPanel.add(newPasswordLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        mainPanel.add(newPasswordField, new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // OK spans columns 0 to 2 aligned left, while Cancel sits alone in column 3 aligned right,
        // under the help button.
        mainPanel.add(okBtn, new GridBagConstraints(0, 9, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        mainPanel.add(cancelBtn, new GridBagConstraints(3, 9, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        setupUsernames();
    }

    /**
     * Runs four inherited steps in a fixed order and stops at the first one that returns false.
     * Each of those failures clears all three password fields, while verifyFields does its own
     * clearing. The dialog is disposed only when every step passes.
     */
    void okBtnActionPerformed(ActionEvent e) {
        CNUSDevice gc;

        // With no device for nasSn, or no SNMP user name from its panel, OK does nothing and the
        // dialog stays open without a message.
        if ((gc = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn)) == null) {
            return;
        }
        String str = gc.getHDR_SnmpPanel(this).getSnmpUserName();
        if (str == null) {
            return;
        }
        oldUsername = str;
        username = (String) usernameComboBox.getSelectedItem();
        oldPassword = new String(oldPasswordField.getPassword());
        newPassword = new String(newPasswordField.getPassword());
        confirmPassword = new String(confirmPasswordField.getPassword());

        // No resetAllPasswords here, because verifyFields has already cleared whichever field it
        // complained about.
        if (!verifyFields())
        {
            return;
        }

        if( ensureReadGroup() == false )
        {
            resetAllPasswords();
            return;
        }

        if (!verifySNMPUserGroup(username))
        {
            resetAllPasswords();
            return;
        }

        if (!updateSNMPPassword(username, oldPassword, newPassword, true))
        {
            resetAllPasswords();
            return;
        }

        if (!updateAdminUser(username, newPassword))
        {
            resetAllPasswords();
            return;
        }

        // This is the only place in the class that sets these inherited results, so a failed
        // attempt leaves them as they were.
        _username = username;
        _password = newPassword;
        _oldUsername = oldUsername;
        this.dispose();
    }

    /**
     * Checks stop at the first failure. The slash checks go confirm, new, old, so when several
     * fields contain a slash the confirm field is cleared first. Example: old empty with new and
     * confirm both abc passes every check up to the last one, which then clears all fields. Old x
     * with new and confirm empty passes every check.
     */
    private boolean verifyFields() {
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

        if (!LhnPasswordField.verifyNoSlash(this, oldPassword)) {
            oldPasswordField.setText("");
            oldPasswordField.requestFocus();
            return false;
        }

        // Only all three empty is rejected here; a single non-empty field lets the input through
        // to the match check.
        if (newPassword.length() == 0 && oldPassword.length() == 0 && confirmPassword.length() == 0) {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("EditSNMPUserDialog.missingPasswordError"), JOptionPane.WARNING_MESSAGE);
            oldPasswordField.requestFocus();
            return false;
        }

        // A mismatch clears only new and confirm, so the old password the user typed stays in
        // place.
        if (!newPassword.equals(confirmPassword)) {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("EditSNMPUserDialog.passwordMismatchError"), JOptionPane.WARNING_MESSAGE);
            resetNewPasswords();
            return false;
        }

        if (username.length() == 0) {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("EditSNMPUserDialog.missingUserNameError"), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // A new password needs the old one as well; this failure clears all three fields.
        if (newPassword.length() > 0 && oldPassword.length() == 0) {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("EditSNMPUserDialog.oldPasswordError"), JOptionPane.WARNING_MESSAGE);
            resetAllPasswords();
            return false;
        }

        return true;
    }

    private void resetAllPasswords() {
        oldPasswordField.setText("");
        newPasswordField.setText("");
        confirmPasswordField.setText("");
        oldPasswordField.requestFocus();
    }

    /**
     * Focus goes to the new password field so that both entries can be typed again.
     */
    private void resetNewPasswords() {
        newPasswordField.setText("");
        confirmPasswordField.setText("");
        newPasswordField.requestFocus();
    }


}
