/*
 * Prompts for the password of a fixed SNMP user on the storage module identified by a serial
 * number, and reports whether it was accepted. The constructor builds the layout, packs, centers
 * and shows the dialog. The OK handler checks the user's group, then submits the typed password
 * through the inherited password update, and only if both succeed sets the logged-in flag and
 * closes. Callers read getLoggedIn afterwards; cancel or a failed check leaves it false.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.framework.GuiClient;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

public class ConfirmSNMPUserDialog extends SNMPUserDialog {

    private static final long serialVersionUID = 376249681120327048L;

    private JLabel messageLabel = new JLabel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel usernameLabel = new JLabel();
    private LHN_BaseTextField usernameTextField = new LHN_BaseTextField();
    private LHN_BasePasswordField jPasswordField = new LHN_BasePasswordField();
    private JLabel passwordLabel = new JLabel();

    private String _username;
    private boolean _loggedIn = false;

    public ConfirmSNMPUserDialog(Dialog owner, String username, String nasSn)
    throws HeadlessException {
        super(owner, ApplicationMessages.getString("ConfirmSNMPUserDialog.title"), nasSn);
        _username = username;
        // Any failure while building the layout is only printed, so the dialog may not be shown,
        // and getLoggedIn then stays false.
        try {
            jbInit();
            pack();
            CenterFrame.CenterThisComponent(this);
            this.setVisible(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Component initialization.
     */
    private void jbInit() throws Exception {
        messageLabel.setRequestFocusEnabled(true);
        // nasSn is the inherited serial passed to the superclass constructor; the message shows
        // the module's host and address, or an empty string if no device has that serial.
        messageLabel.setText(ApplicationMessages.getFormattedString("ConfirmSNMPUserDialog.messageLabelText",
                new Object[]{getNSMHostInfo(nasSn)}));
        this.getContentPane().setLayout(gridBagLayout1);
        usernameLabel.setText(ApplicationMessages.getString("ConfirmSNMPUserDialog.userNameLabelText"));
        usernameTextField.setEnabled(true);
        usernameTextField.setDoubleBuffered(true);
        // The user name is shown but cannot be edited, so the OK handler always acts on the name
        // given to the constructor.
        usernameTextField.setEditable(false);
        usernameTextField.setText(_username);
        passwordLabel.setToolTipText(null);
        passwordLabel.setText(ApplicationMessages.getString("ConfirmSNMPUserDialog.passwordLabelText"));
        jPasswordField.setText("");
        jPasswordField.setColumns(16);
        // Row 0 holds the message across both columns, rows 1 and 2 pair labels in column 0 with
        // fields in column 1, and row 3 places the inherited OK and Cancel buttons at left and
        // right.
        this.getContentPane().add(messageLabel,
                new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(usernameLabel,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(usernameTextField,
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(jPasswordField,
                new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(passwordLabel,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(okBtn,
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(cancelBtn,
                new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));

    }

    private String getNSMHostInfo(String sn) {

        CNUSDevice cnusDev = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
        return cnusDev == null ? "" : GuiClient.formatStorageModuleAndAddress(cnusDev.getHostname(), cnusDev.getConnectionAddress());
    }

    @Override
    public String getPassword() {
        // Builds a new String from the field's character array on each call.
        return new String(jPasswordField.getPassword());
    }

    public boolean getLoggedIn() {
        return _loggedIn;
    }

    @Override
    void okBtnActionPerformed(ActionEvent ae) {
        String curPswd = new String(this.jPasswordField.getPassword());

        // A failed group check ends the handler without setting the flag or closing the dialog.
        if (!verifySNMPUserGroup(_username)) {
            return;
        }

        // The typed password is passed as both the current and the new value, with the flag false;
        // a false result returns early, and the dialog stays open.
        if (!updateSNMPPassword(_username, curPswd, curPswd, false)) {
            return;
        }

        _loggedIn = true;

        dispose();
    }
}
