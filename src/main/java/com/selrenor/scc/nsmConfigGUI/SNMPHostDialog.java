/*
 * Lets the user enter one SNMP host entry, either as an IP network address with a netmask or as a
 * host name. Create picks a constructor by the owner's window type. The constructor stores the
 * initial host and mask plus the existing host and mask lists, then jbInit lays out the controls,
 * wires listeners and calls populateFields to choose the starting mode. OK validates the input,
 * rejects duplicates found in the parallel lists and stores the result for getHost and getMask;
 * Cancel sets both to null. A mask of "-" marks a host-name entry.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SNMPHostDialog extends CancelOpOnClose_dialog {
    private final String CVS_INFO_STR = "$Id: SNMPHostDialog.java,v 1.18 2006/06/01 15:53:24 jdoe Exp $";

    private JPanel panel1 = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    static String[] ipMaskArray = { "Single Host",
                "128.0.0.0",
                "192.0.0.0",
                "224.0.0.0",
                "240.0.0.0",
                "248.0.0.0",
                "252.0.0.0",
                "254.0.0.0",
                "255.0.0.0",
                "255.128.0.0",
                "255.192.0.0",
                "255.224.0.0",
                "255.240.0.0",
                "255.248.0.0",
                "255.252.0.0",
                "255.254.0.0",
                "255.255.0.0",
                "255.255.128.0",
                "255.255.192.0",
                "255.255.224.0",
                "255.255.240.0",
                "255.255.248.0",
                "255.255.252.0",
                "255.255.254.0",
                "255.255.255.0",
                "255.255.255.128",
                "255.255.255.192",
                "255.255.255.224",
                "255.255.255.240",
                "255.255.255.248",
                "255.255.255.252",
                "255.255.255.254", };
    private JComboBox ipMaskCmbBox = new JComboBox(new DefaultComboBoxModel(ipMaskArray));
    private static int MAX_STR_LEN = 80;

    private JRadioButton ipMaskRadioBtn = new JRadioButton("By Address");
    private JRadioButton hostnameRadioBtn =
            new JRadioButton("By Name");
    private ButtonGroup snmpIPHostGroup = new ButtonGroup();
    private IPJTextField ipMaskTextFld = new IPJTextField();
    private LhnTextField hostnameTextFld = new LhnTextField();

    /**
     * True means address mode. do_ok_action reads it to choose which validation to run, and
     * toggleIpMaskHostnameFields reads it to enable the fields. Only populateFields and the two
     * radio handlers change it.
     */
    private boolean isIpMask = false;
    private SNMPDocumentListener documentListener = new SNMPDocumentListener();

    private JLabel ipMaskLabel = new JLabel();
    private JLabel ipAddrLabel = new JLabel();
    private JLabel hostnameLabel = new JLabel();

    /**
     * Uses a Dialog owner when the window containing windowCntr is a Dialog, and a Frame owner
     * otherwise. The two lists are stored as given and are only read, for the duplicate checks.
     */
    static public SNMPHostDialog Create(Component windowCntr, String windowName, String host, String mask,
            ArrayList<String> host_arr, ArrayList<String> mask_arr) {
        Window jOwner = new GUI_Utilities().getWindowForComponent(windowCntr);

        if (jOwner instanceof Dialog) {
            return new SNMPHostDialog((Dialog) jOwner, windowName, host, mask, host_arr, mask_arr);
        } else {
            return new SNMPHostDialog((Frame) jOwner, windowName, host, mask, host_arr, mask_arr);
        }
    }

    /**
     * A null mask (or the "-" mask) opens the dialog in host-name mode.
     *
     */

    private SNMPHostDialog(Dialog owner, String windowName, String host, String mask, ArrayList<String> host_arr,
            ArrayList<String> mask_arr) {
        super(owner, windowName);

        _host = host;
        _mask = mask;
        this.hostArrayList = host_arr;
        this.maskArrayList = mask_arr;
        // Any exception while building is reported and not rethrown, so the caller still gets a
        // dialog object.
        try {
            jbInit();
            pack();
            CenterFrame.CenterThisComponent(this);
        } catch (Exception exception) {
            SCC.DisplayAndWriteException(exception);
        }
    }

    private SNMPHostDialog(Frame owner, String windowName, String host, String mask, ArrayList<String> host_arr,
            ArrayList<String> mask_arr) {
        super(owner, windowName);

        _host = host;
        _mask = mask;
        this.hostArrayList = host_arr;
        this.maskArrayList = mask_arr;
        try {
            jbInit();
            pack();
            CenterFrame.CenterThisComponent(this);
        } catch (Exception exception) {
            SCC.DisplayAndWriteException(exception);
        }
    }

    // creates the OK and Cancel buttons for the enter/escape handling
    // has to be public, used by parent
    @Override
    public void childInitEnterAndEscBehavior() {
        okBtn = new JButton();
        cancelBtn = new JButton();
        parentInitEnterAndEscBehavior(okBtn, cancelBtn);
    }

    /**
     * Returns null after Cancel and the entered host after a successful OK. Before either, it
     * returns the host given to Create.
     */
    public String getHost() {
        return _host;
    }

    public String getMask() {
        return _mask;
    }

    //===============================helper, private stuff start========================
    private JButton okBtn;
    private JButton cancelBtn;
    /**
     * These hold the initial values from Create, are overwritten by OK, and are set to null by
     * Cancel.
     */
    private String _host, _mask;

    /**
     * Parallel lists: index i of each describes one existing entry. A "-" in maskArrayList marks a
     * host-name entry.
     */
    private ArrayList<String> hostArrayList, maskArrayList;

    private LhnHelpBtn jButtonHelp = new LhnHelpBtn("SNMPOverview");

    /**
     * GridBag rows are 0 for the help button, 1 for the address, 2 for the mask, 3 for the host
     * name and 4 for OK and Cancel. Listeners are attached before populateFields runs, so the text
     * and combo changes made while populating reach performValuesChanged.
     */
    void jbInit() throws Exception {
        panel1.setLayout(gridBagLayout1);
        ipAddrLabel.setText("IP Network Address");
        ipMaskLabel.setText("IP Netmask");
        hostnameLabel.setText("Host Name");
        okBtn.setText("OK");
        cancelBtn.setText("Cancel");

        getContentPane().add(panel1, BorderLayout.CENTER);
        ipMaskRadioBtn.setEnabled(true);
        hostnameRadioBtn.setEnabled(true);
        ipMaskTextFld.getDocument().addDocumentListener(documentListener);
        hostnameTextFld.getDocument().addDocumentListener(documentListener);

        // add all to panel
        panel1.add(ipMaskRadioBtn, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(ipAddrLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(ipMaskTextFld, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        panel1.add(ipMaskLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(ipMaskCmbBox, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        panel1.add(hostnameRadioBtn, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(hostnameLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(hostnameTextFld, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        panel1.add(okBtn, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(cancelBtn, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(1, 0, 0, 1), 0, 0));

        // Grouping makes the two radio buttons mutually exclusive.
        snmpIPHostGroup.add(ipMaskRadioBtn);
        snmpIPHostGroup.add(hostnameRadioBtn);

        setupListeners();
        populateFields();
    }

    protected void setupListeners() {
        ipMaskRadioBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ipMaskRadioBtnActionPerformed(e);
            }
        });
        hostnameRadioBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                hostnameRadioBtnActionPerformed(e);
            }
        });
        ipMaskCmbBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                performValuesChanged();
            }
        });
        okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                do_ok_action();
            }

        });
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                b_cancel_actionPerformed(e);
            }

        });
    }

    /**
     * Nulling both values lets the caller detect a cancel through getHost returning null.
     */
    public void b_cancel_actionPerformed(ActionEvent e) {
        _host = _mask = null;

        dispose();
    }

    /**
     * Any failed check shows a warning and returns without dispose. The dialog then stays open and
     * _host and _mask keep their previous values.
     */
    private void do_ok_action() {
        if (isIpMask) {
            // chk if ip is valid and unique
            if (ipMaskTextFld.isValidIP(IPJTextField.validIPSection1, IPJTextField.TYPES.INCLUSIVE, IPJTextField.validIPSection2, IPJTextField.TYPES.INCLUSIVE,
                    IPJTextField.validIPSection3, IPJTextField.TYPES.INCLUSIVE, IPJTextField.validIPSection4, IPJTextField.TYPES.INCLUSIVE) == null)
            {
                GUI_ErrorDialog dialog = new GUI_ErrorDialog();

                dialog.ShowErrorDlg(this, "The IP address is not valid", JOptionPane.WARNING_MESSAGE);
                return;
            }

            // check the list is not a duplicate
            for (int i = 0; i < hostArrayList.size(); i++) {
                if (hostArrayList.get(i).equals(ipMaskTextFld.getText())
                        && maskArrayList.get(i).equals((String) ipMaskCmbBox.getSelectedItem())) {
                    GUI_ErrorDialog dialog = new GUI_ErrorDialog();

                    dialog.ShowErrorDlg(this, "This entry already exists.",
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }
            }
            _host = ipMaskTextFld.getText();
            _mask = (String) ipMaskCmbBox.getSelectedItem();
        } else {
            // chk if its non-empty and unique
            if (hostnameTextFld.getText().length() <= 0) {
                GUI_ErrorDialog dialog = new GUI_ErrorDialog();

                dialog.ShowErrorDlg(this, "The host name is not valid", JOptionPane.WARNING_MESSAGE);
                return;
            }

            // check the list is not a duplicate
            for (int i = 0; i < hostArrayList.size(); i++) {
                if (!hostArrayList.get(i).equals(hostnameTextFld.getText())) {
                    continue;
                }

                if (!maskArrayList.get(i).equals("-")) {
                    continue;
                }

                // the host is duplicate.

                GUI_ErrorDialog dialog = new GUI_ErrorDialog();

                dialog.ShowErrorDlg(this, "This entry already exists.",
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
            _host = hostnameTextFld.getText();
            // Storing "-" marks the entry as a host name, which is how populateFields and the
            // duplicate check tell the two kinds apart.
            _mask = "-";
        }
        dispose();
    }
    //===============================helper, private stuff ends========================

    private class SNMPChangeListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            performValuesChanged();
        }
    }

    /**
     * Any insert, removal or attribute change in either text field enables OK.
     */
    private class SNMPDocumentListener implements DocumentListener {
        public void changedUpdate(DocumentEvent evt) {
            performValuesChanged();
        }

        public void removeUpdate(DocumentEvent evt) {
            performValuesChanged();
        }

        public void insertUpdate(DocumentEvent evt) {
            performValuesChanged();
        }
    }

    /**
     * Enables the controls of the active mode and disables the other mode's controls. The other
     * mode's text and selection are kept, so switching back restores them.
     */
    void toggleIpMaskHostnameFields() {
        ipMaskLabel.setEnabled(isIpMask);
        ipAddrLabel.setEnabled(isIpMask);

        ipMaskTextFld.setEnabled(isIpMask);
        ipMaskCmbBox.setEnabled(isIpMask);
        hostnameLabel.setEnabled(!isIpMask);
        hostnameTextFld.setEnabled(!isIpMask);

        return;
    }

    /**
     * Acts only when the mode actually changes. setSelected in populateFields does not fire this
     * ActionEvent, which is why populateFields calls toggleIpMaskHostnameFields itself.
     */
    void ipMaskRadioBtnActionPerformed(ActionEvent e) {
        if (isIpMask == false) {
            isIpMask = true;
            performValuesChanged();

            toggleIpMaskHostnameFields();
        }
    }

    void hostnameRadioBtnActionPerformed(ActionEvent e) {
        if (isIpMask == true) {
            isIpMask = false;
            performValuesChanged();

            toggleIpMaskHostnameFields();
        }
    }

    /**
     * Only ever enables OK. The sole place that disables it is the end of populateFields.
     */
    void performValuesChanged() {
        okBtn.setEnabled(true);

        return;
    }

    void populateFields() {
        String text = "";
        String maskStr = ipMaskArray[0];

        isIpMask = false;

        // we populate as host-name or ip-mask mode.
        if (_host != null) {
            isIpMask = (_mask != null && !_mask.equals("-"));

            text = isIpMask ? _host : "";
            maskStr = isIpMask ? _mask : ipMaskArray[0];

            ipMaskTextFld.setText(text);
            ipMaskCmbBox.setSelectedItem(maskStr);

            hostnameTextFld.setText(!isIpMask ? _host : "");
        }
        ipMaskRadioBtn.setSelected(isIpMask);
        hostnameRadioBtn.setSelected(!isIpMask);

        toggleIpMaskHostnameFields();

        // This must come last: the setText and setSelectedItem calls above fire listeners that
        // enable OK. Disabling it here keeps OK off until the user changes a field or switches
        // mode.
        okBtn.setEnabled(false);
        cancelBtn.setEnabled(true);
    }
}
