/*
 * Shows an application-modal dialog that collects an iSCSI initiator name and an optional secret,
 * writing them back into two StringBuffers the caller owns. The constructor stores the buffers and
 * the adding flag, builds the layout in jbInit, centers the dialog and shows it. Because the
 * dialog is modal, setVisible does not return until dispose is called. In edit mode the fields
 * start from the buffers' contents; in add mode they start empty. OK copies the fields into the
 * buffers only when a name is entered, and Cancel leaves them untouched; callers then read
 * GetReturnVal.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LHN_BasePasswordField;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.iSCSI_InitiatorName_TextField;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This code is intended to present a simple interface which asks for
 * an iqn name and a CHAP secret.
 */
public class HostAndInitiatorSecret_dialog extends CancelOpOnClose_dialog {
    private final java.lang.String CVS_INFO_STR =
        "$Id: HostAndInitiatorSecret_dialog.java,v 1.16 2006/06/02 20:07:00 jsmith Exp $";

    // Which button was pushed to close this dialog

    public final int BUTTON_OK = 0;
    public final int BUTTON_CANCEL = 1;

    private JPanel mainDialogPanel = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private LHN_ScrollPane dialogScrollPane = new LHN_ScrollPane();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private iSCSI_InitiatorName_TextField jTextField_host = new iSCSI_InitiatorName_TextField();
    private LHN_BasePasswordField jTextField_secret = new LHN_BasePasswordField();

    /**
     * Starts as BUTTON_CANCEL, so any close that does not pass the OK check reports cancel.
     */
    private int returnVal = BUTTON_CANCEL;

    // The buttons created in childInitEnterAndEscBehavior
    private JButton jButtonOK;
    /**
     * These have no initializer, so a value assigned before the constructor body runs is not
     * overwritten; jbInit dereferences both, so they must already be set when it runs.
     */
    private JButton jButtonCancel;

    /**
     * Serve as input in edit mode and as output on OK. They must not be null when editing or when
     * OK succeeds, because they are read with toString and cleared with setLength.
     */
    private StringBuffer host;
    private StringBuffer secret;
    private boolean adding;

    public int GetReturnVal() { return returnVal; }

    public HostAndInitiatorSecret_dialog(Dialog owner, boolean adding, StringBuffer host, StringBuffer secret) {
        // APPLICATION_MODAL blocks input to the application's other windows while this dialog is
        // showing.
        super(owner, "", ModalityType.APPLICATION_MODAL);
        try {
            this.adding = adding;
            this.host = host;
            this.secret = secret;
            jbInit();
            pack();
            CenterFrame.CenterThisComponent(this);
            // For a modal dialog this call blocks until dispose runs, so the buffers and returnVal
            // are final when the constructor returns.
            setVisible(true);
        } catch(Exception e) {
            // A failure while building is only reported; returnVal then stays BUTTON_CANCEL and
            // the buffers are unchanged.
            SCC.DisplayAndWriteException(e);
        }
    }


    public void childInitEnterAndEscBehavior()
    {

        jButtonOK = new JButton();
        jButtonCancel = new JButton();

        parentInitEnterAndEscBehavior(jButtonOK, jButtonCancel);
    }


    void jbInit() throws Exception {
        jButtonOK.setText("OK");
        jButtonCancel.setText("Cancel");
        jLabel2.setText("Initiator Name");
        jLabel3.setText("Initiator Secret [Optional]");
        mainDialogPanel.setLayout(gridBagLayout1);
        dialogScrollPane.getViewport().add(mainDialogPanel);

        this.getContentPane().add(dialogScrollPane);

        mainDialogPanel.add(jLabel2,
                            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                   new Insets(5, 5, 5, 5), 0, 0));
        // An ipadx of 300 widens the name field by 300 pixels beyond its preferred width, which
        // also sets the width of the single column.
        mainDialogPanel.add(jTextField_host,
                            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                   new Insets(5, 5, 5, 5), 300, 0));
        mainDialogPanel.add(jLabel3,
                            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                   new Insets(5, 5, 5, 5), 0, 0));
        mainDialogPanel.add(jTextField_secret,
                            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                   new Insets(5, 5, 5, 5), 0, 0));
        // OK and Cancel share cell (0, 4). The WEST and EAST anchors place OK at the left edge and
        // Cancel at the right edge of the column's width.
        mainDialogPanel.add(jButtonOK,
                            new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(5, 5, 5, 5),
                                                   0, 0));
        mainDialogPanel.add(jButtonCancel,
                            new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.EAST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(5, 5, 5, 5),
                                                   0, 0));
        jButtonOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });
        jButtonCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                b_cancel_actionPerformed(e);
            }
        });

        // Focus is requested only after the window has opened, because a component that is not yet
        // showing cannot take focus.
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                jTextField_host.requestFocus();
            }
        });

        // Edit mode pre-fills both fields from the caller's buffers; add mode clears them and
        // ignores the buffers' contents.
        if (adding == false) {
            setTitle("Edit Initiator Name and Initiator Secret");
            jTextField_host.setText(host.toString());
            jTextField_secret.setText(secret.toString());
        }
        else {
            setTitle("Add Initiator Name and Initiator Secret");
            jTextField_host.setText("");
            jTextField_secret.setText("");
        }
    }//jbInit()


    void jButtonOK_actionPerformed(ActionEvent e) {
        // Only emptiness is checked. For example, "" shows a warning and the dialog stays open,
        // while a single space passes and is stored.
        if(jTextField_host.getText() == null || jTextField_host.getText().length()<1) {
            GUI_ErrorDialog ged = new GUI_ErrorDialog();
            ged.ShowErrorDlg(this,
                             "Enter an initiator name.",
                             JOptionPane.WARNING_MESSAGE);
        } else {
            // Each buffer is cleared before appending, so its contents are replaced rather than
            // extended. An empty secret is allowed and leaves the buffer empty.
            secret.setLength(0);
            secret.append(jTextField_secret.getPassword());
            host.setLength(0);
            host.append(jTextField_host.getText());
            returnVal = BUTTON_OK;
            dispose();
        }

    }


    /**
     * Cancel, like any close that skips the OK path, leaves both buffers exactly as the caller
     * passed them.
     */
    public void b_cancel_actionPerformed(ActionEvent e){
        returnVal = BUTTON_CANCEL;
        dispose();
    }
}//class
