/*
 * Collects which threshold actions to apply (a GUI alert, an SNMP trap, email to a list of
 * addresses) through a dialog that is built, laid out, centred and made visible inside its
 * constructor. Create picks the Frame or the Dialog constructor from the window that holds the
 * given component. OK checks the entries, sets actionsOK and disposes the dialog; Cancel clears
 * actionsOK and disposes it. getAction then turns the checkbox states and parsed addresses into an
 * Action, or returns null when OK never succeeded.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.beans.Action;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ApplyThresholdActions_Dialog extends CancelOpOnClose_dialog {

    private static final long serialVersionUID = -2977009277097981075L;
    private JLabel messageLabel = new JLabel();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private LHN_CheckBox cmcAlertCheckBox = new LHN_CheckBox();
    private LHN_CheckBox snmpTrapCheckBox = new LHN_CheckBox();
    private LHN_CheckBox emailCheckBox = new LHN_CheckBox();
    private JLabel enterEmailLabel = new JLabel();
    private LHN_TextArea emailTextArea = new LHN_TextArea();
    private LHN_ScrollPane emailScrollPane = new LHN_ScrollPane(emailTextArea);
    private final String EMAIL_VALIDATION_TEXT = ApplicationMessages.getString("ApplyThresholdActions_Dialog.emailInvalidError");
    /**
     * Written only by the two button listeners; it becomes true only on OK's success path, right
     * before dispose, so every other way of ending the dialog leaves getAction returning null.
     */
    private boolean actionsOK = false;
    private static final String strTITLE = ApplicationMessages.getString("ApplyThresholdActions_Dialog.title");

    /**
     * The component must sit inside a Frame or a Dialog. Any other owner window fails the Dialog
     * cast.
     */
    public static ApplyThresholdActions_Dialog Create(Component parentComp) {
        Window owner = new GUI_Utilities().getWindowForComponent(parentComp);

        if (owner instanceof Frame) {
            return new ApplyThresholdActions_Dialog((Frame) owner);
        }
        return new ApplyThresholdActions_Dialog((Dialog) owner);
    }

    /**
     * Both constructors run the same steps: jbInit builds the layout, pack sizes it, and the
     * dialog is centred only after it has a size, because centring works from the current size.
     */
    private ApplyThresholdActions_Dialog(Dialog parent)
            throws HeadlessException {
        super(parent, strTITLE);
        try {
            jbInit();
            pack();
            CenterFrame.CenterThisComponent(this);
            // The dialog is shown from the constructor. getAction() only returns a result once OK
            // has passed validation.
            this.setVisible(true);
        } catch (Exception ex) {
            // A failure while building is only printed, so the caller still gets a dialog object
            // holding whatever was added before the exception.
            ex.printStackTrace();
        }
    }

    private ApplyThresholdActions_Dialog(Frame parent)
            throws HeadlessException {
        super(parent, strTITLE);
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
     * Left without initializers because childInitEnterAndEscBehavior creates them, and jbInit only
     * sets their text and places them.
     */
    private JButton okButton;
    private JButton cancelButton;

    /**
     * jbInit() dereferences okButton and cancelButton, so this method must have run before it.
     */
    @Override
    public void childInitEnterAndEscBehavior() {
        okButton = new JButton();
        cancelButton = new JButton();
        parentInitEnterAndEscBehavior(okButton, cancelButton);
    }

    /**
     * Adds the message, three checkboxes, the address label and area, and the buttons in rows 0 to
     * 6 of one GridBagLayout, then wires the listeners once every component exists.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(gridBagLayout2);

        // The GUI alert box starts ticked, so pressing OK without changes passes the
        // at-least-one-action check.
        cmcAlertCheckBox.setSelected(true);

        messageLabel.setText(ApplicationMessages.getString("ApplyThresholdActions_Dialog.messageLabelText"));
        cmcAlertCheckBox.setActionCommand("emailCheckBox");
        cmcAlertCheckBox.setText(ApplicationMessages.getFormattedString("ApplyThresholdActions_Dialog.guiAlertCheckBoxText", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name}));
        snmpTrapCheckBox.setText(ApplicationMessages.getString("ApplyThresholdActions_Dialog.snmpCheckBoxText"));
        emailCheckBox.setText(ApplicationMessages.getString("ApplyThresholdActions_Dialog.emailCheckBoxText"));
        // The address area and its label start disabled. The emailCheckBox listener keeps them in
        // step with the box from then on.
        emailTextArea.setEnabled(false);
        emailTextArea.setEditable(false);
        enterEmailLabel.setEnabled(false);
        enterEmailLabel.setText(ApplicationMessages.getString("ApplyThresholdActions_Dialog.enterEmailLabelText"));
        // The area's own sizes only matter inside the scroll pane; the pane's preferred 200 by 55
        // size is what pack uses for this row.
        emailTextArea.setMinimumSize(new Dimension(20, 15));
        emailTextArea.setPreferredSize(new Dimension(60, 40));
        emailTextArea.setText("");
        emailTextArea.setColumns(25);
        emailTextArea.setLineWrap(true);
        emailTextArea.setRows(4);
        emailScrollPane.setPreferredSize(new Dimension(200, 55));
        okButton.setText(ApplicationMessages.getString("CommonText.OK"));
        cancelButton.setText(ApplicationMessages.getString("CommonText.Cancel"));

        this.getContentPane().add(messageLabel,
                new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(cmcAlertCheckBox,
                new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(snmpTrapCheckBox,
                new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(emailCheckBox,
                new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(enterEmailLabel,
                new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 25, 5, 0), 0, 0));
        // Only the scroll pane has weight, so it takes all extra space when the dialog grows.
        this.getContentPane().add(emailScrollPane,
                new GridBagConstraints(0, 5, 3, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 26, 5, 25), 0, 0));
        // OK is anchored west in column 0 and Cancel east in column 2, so the two buttons sit at
        // opposite ends of the width the checkboxes and scroll pane span.
        this.getContentPane().add(okButton,
                new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 4, 5, 0), 0, 0));
        this.getContentPane().add(cancelButton,
                new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 4), 0, 0));

        //Do the setup of the Listeners, etc.
        setupListeners();
    }

    /**
     * The OK listener validates in a fixed order: addresses first, then the at-least-one-action
     * rule. A failure shows a warning with this dialog as parent and returns, leaving the dialog
     * open for correction.
     */
    private void setupListeners() {
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                okButton_actionPeformed();
            }

            private void okButton_actionPeformed() {
                String[] emails;
                //If Email checkbox has been selected, the user must enter
                //at least one valid email address

                if (emailCheckBox.isSelected()) {
                    // No error is shown while parsing here. Both an invalid entry (null) and no
                    // entries (empty array) lead to the missing-address message.
                    emails = parseEmails(false);
                    if (emails == null || emails.length == 0) {
                        // Returning here keeps the dialog open and actionsOK unchanged, so the
                        // user can fix the addresses and press OK again.
                        new GUI_ErrorDialog().ShowErrorDlg(ApplyThresholdActions_Dialog.this,
                                ApplicationMessages.getString("ApplyThresholdActions_Dialog.missingEmailAddressError"),
                                JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                }

                // At least one of the three actions must be ticked. This check runs after the
                // address check.
                if (!cmcAlertCheckBox.isSelected()
                        && !snmpTrapCheckBox.isSelected()
                        && !emailCheckBox.isSelected()) {
                    new GUI_ErrorDialog().ShowErrorDlg(ApplyThresholdActions_Dialog.this,
                            ApplicationMessages.getString("ApplyThresholdActions_Dialog.missingThresholdActionError"),
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }

                //destroy window
                actionsOK = true;
                dispose();
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Clearing the flag makes getAction return null even though the checkboxes keep
                // their states.
                actionsOK = false;
                //destroy window
                dispose();
            }
        });

        // Each click copies the box's current state to the area's enabled and editable flags and
        // to the label, so an unticked box leaves the addresses visible but not editable.
        emailCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                emailTextArea.setEnabled(emailCheckBox.isSelected());
                emailTextArea.setEditable(emailCheckBox.isSelected());
                enterEmailLabel.setEnabled(emailCheckBox.isSelected());
            }
        });
    }

    /**
     * Returns null unless OK succeeded. The text is parsed again only when the email box is
     * ticked; otherwise emails is an empty array.
     */
    public Action getAction() {
        //if the user selection is not OK just return null
        if (!actionsOK) {
            return null;
        }
        // The alert box maps to setUdp and the SNMP box to setTrap; each flag is copied as it
        // stood when OK closed the dialog.
        Action action = new Action();
        action.setUdp(cmcAlertCheckBox.isSelected());
        action.setTrap(snmpTrapCheckBox.isSelected());
        // This pass shows a warning for any invalid entry and then yields null addresses; the same
        // text already passed the silent check when OK was pressed.
        action.setEmails(emailCheckBox.isSelected() ? parseEmails(true) : new String[0]);
        return action;
    }

    /**
     * Returns the trimmed, valid addresses in entry order, an empty array when there are none, or
     * null as soon as one entry fails validation; showError decides whether that failure also
     * shows a warning.
     */
    private String[] parseEmails(boolean showError) {
        String emails = emailTextArea.getText();
        StringTokenizer str = new StringTokenizer(emails, ",", false);
        Vector emailList = new Vector();
        while (str.hasMoreTokens()) {
            String email = str.nextToken().trim();
            if (email.length() == 0) {
                continue;
            }
            if (GuiClient.isValidEmailAddress(email)) {
                emailList.addElement(email);
            } else {
                if (showError) {
                    new GUI_ErrorDialog().ShowErrorDlg(ApplyThresholdActions_Dialog.this, EMAIL_VALIDATION_TEXT, JOptionPane.WARNING_MESSAGE);
                }
                emailList = null;
                break;

            }

        }

        if (emailList != null) {
            // The Vector is copied into a String array sized to its element count; empty text
            // produces zero tokens and so an empty array, which OK treats as missing addresses.
            String[] parsedEmails = (String[]) emailList.toArray(new String[emailList.size()]);
            return parsedEmails;
        }
        return null;
    }
}
