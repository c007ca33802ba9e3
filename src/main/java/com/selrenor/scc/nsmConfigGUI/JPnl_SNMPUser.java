/*
 * Shows the node's SNMP user name in a read-only text field, with Select, Add, Edit and Delete
 * buttons that each open a dialog keyed by the serial number in ubase. jbInit wires the button
 * listeners and places everything on a GridBag grid. setAllValuesInThisPanel reads the user name
 * from the device, then enables Delete only when a name is shown. Before opening its dialog,
 * Delete also checks that the device exists and that its software is 6.1-capable, and shows a
 * warning otherwise.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class JPnl_SNMPUser extends uniqueId_panel implements updatePanel_interface {
	private static final long serialVersionUID = -8534960095206408182L;

	private JLabel jLabel2 = new JLabel();
	private JButton jButtonChangeUser = new JButton();
	private LhnTextField userTextField = new LhnTextField();
	private LhnHelpBtn jButtonUserHelp;
	private JButton jButtonSelectUser;
	private JButton jButtonAddUser;
	private JButton deleteUserButton;

    public JPnl_SNMPUser( unique_Id_Base i ) {
		super(i.getIdString(), i.systemID, i.serialNum);
		jButtonUserHelp = new LhnHelpBtn(
		        LhnJavaHelpStrings.getLhnJavaHelpStrings().SNMPOverview);
		jButtonSelectUser = new JButton();
		jButtonAddUser = new JButton();
		deleteUserButton = new JButton();
		try {
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException( e );
		}
	}

	private void jbInit() throws Exception {
		setLayout(new GridBagLayout());
		// The text field is given this panel's serial number before the rest of its setup.
		userTextField.setNsmSerialNumbers(ubase.serialNum);
		jLabel2.setText(ApplicationMessages.getString("JPnl_SNMPUser.snmpUserLabelText"));
		jButtonChangeUser.setText(ApplicationMessages.getString("JPnl_SNMPUser.editUserText"));
		jButtonChangeUser.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EditSNMPUserDialog.Create(JPnl_SNMPUser.this, ApplicationMessages.getString("JPnl_SNMPUser.editSNMPUser"),
								ubase.serialNum);
			}
		});
		// The field is read-only, so the name changes only through setAllValuesInThisPanel.
		userTextField.setEditable(false);
		jButtonSelectUser.setText(ApplicationMessages.getString("JPnl_SNMPUser.selectUserText"));
		jButtonSelectUser.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SelectSNMPUserDialog.Create(JPnl_SNMPUser.this, ApplicationMessages.getString("JPnl_SNMPUser.selectSNMPUser"),
						ubase.serialNum);
			}
		});
		jButtonAddUser.setText(ApplicationMessages.getString("JPnl_SNMPUser.addUserText"));
		jButtonAddUser.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AddSNMPUserDialog.Create(JPnl_SNMPUser.this,
						ApplicationMessages.getString("JPnl_SNMPUser.addSNMPUser"), ubase.serialNum);
			}
		});
		deleteUserButton.setText(ApplicationMessages.getString("JPnl_SNMPUser.deleteUserText"));
		deleteUserButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
                // The device is looked up at click time. A missing device produces a warning, and
                // no delete dialog opens.
                CNUSDevice nsmDev = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
                if (nsmDev == null) {
                    new GUI_ErrorDialog().ShowErrorDlg(JPnl_SNMPUser.this,
                            ApplicationMessages.getString("JPnl_SNMPUser.missingStorageNodeError"), JOptionPane.WARNING_MESSAGE);
                    return;
                }
                HardwareVersion hwVersion = new HardwareVersion();
                // If the node's software is not 6.1-capable, a warning with "6.1" formatted into
                // its message is shown, and no delete dialog opens.
                if (!hwVersion.isHardwareVersion61Capable(nsmDev.getNsmSoftwareVersion())){
                    new GUI_ErrorDialog().ShowErrorDlg(
                            JPnl_SNMPUser.this,
                            ApplicationMessages.getFormattedString(
                                    "JPnl_SNMPUser.upgradeSoftwareRequiredError", new Object[] {"6.1"}), 
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }
				// The delete dialog receives the name currently shown in the text field. That name
				// was set by the last successful refresh.
				DeleteSNMPUserDialog.Create(JPnl_SNMPUser.this, ubase.serialNum, userTextField.getText());
			}
		});
		
		// Grid rows: help at row 3 (columns 6-7), label and name field at row 4, and the four
		// action buttons at row 5.
		add(jButtonUserHelp, new GridBagConstraints(6/*col*/, 3/*row*/, 2,
                        1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                        new Insets(5, 5, 5, 5), 0, 0));
        add(jLabel2, new GridBagConstraints(1/*col*/, 4/*row*/, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        // The name field spans columns 3-7 with 150 pixels of extra minimum width. It fills
        // horizontally but has no weight.
        add(userTextField, new GridBagConstraints(3, 4, 5, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 150, 0));
        add(jButtonSelectUser, new GridBagConstraints(1/*col*/, 5/*row*/, 2,
                        1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(5, 5, 5, 5), 0, 0));
        add(jButtonAddUser, new GridBagConstraints(3, 5, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 4), 0, 0));
        add(jButtonChangeUser,
                        new GridBagConstraints(5, 5, 2, 1, 0.0, 0.0
                                ,GridBagConstraints.WEST, 
                                GridBagConstraints.HORIZONTAL,
                                new Insets(5, 5, 5, 0), 0, 0));
        add(deleteUserButton, new GridBagConstraints(7/*col*/, 5/*row*/, 1, 1, 0.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(5, 7, 5, 5), 0, 0));
	}

    /**
     * Only Delete depends on the shown name: it is enabled for any non-empty text, and disabled
     * for null or empty text. The other buttons are never changed here.
     */
    private void enableButtons() {
		String s = userTextField.getText();
		// enable button states
        if (s != null && s.length() > 0) {
			deleteUserButton.setEnabled(true);
        } else {
			deleteUserButton.setEnabled(false);
		}
    }
	
	/**
	 * Returns early if there is no device or the user name is null. It then skips enableButtons,
	 * so the field and the Delete button keep their previous state.
	 */
	public void setAllValuesInThisPanel() {
        // get reference to the appliance, and if non-null. Do for safety
        CNUSDevice nsm_Dev = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
        if (nsm_Dev == null)
            return;

        // get SNMP User Name
        String user_Name = nsm_Dev.getHDR_SnmpPanel(this).getSnmpUserName();
        if (user_Name == null)
            return;

        //display the values we want to show
        userTextField.setText(user_Name);

		//update buttons states
		enableButtons();
	}
}
