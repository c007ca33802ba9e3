/*
 * Shows an email settings panel for one system ID with Apply, Apply-and-Test and Cancel buttons,
 * and sends accepted settings to that system over CIM. Create picks a Dialog or Frame owner for a
 * component, and the constructor loads the given configuration into the panel and lays out the
 * window. Both action buttons read the panel and check the server and sender addresses. They then
 * call applyEmailSettings, which sends the settings through the system's first gateway.
 * Apply-and-Test then gathers the system's storage serial numbers, asks the user for a recipient
 * and sends a test email to each discovered device. The dialog closes only when each of these
 * steps returns true, and getEmailConfiguration returns the last configuration a button accepted.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_ReportingPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.cim.CIM_SetEmailConfiguration;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.event.CIMCredentials;
import com.selrenor.scc.event.CIMEventManager;
import com.selrenor.scc.event.EmailConfiguration;
import com.selrenor.scc.event.EmailPanel;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.nsmConfigGUI.MainForm;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TestEmailDialog;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class EmailConfigurationDialog extends CancelOpOnClose_dialog
{

    // Internal data storage.
    private static final long serialVersionUID = 66622581439664616L;
    /**
     * Holds the editing UI; each button press reads its contents again, so _emailConfiguration
     * changes only when a handler accepts those values.
     */
    private EmailPanel _emailPanel = new EmailPanel(true, true);
    private JButton _btnApplyButton;
    private JButton _btnApplyAndTestButton;
    private JButton _btnCancelButton;
    /**
     * Starts as the configuration passed to the constructor and is replaced once a handler accepts
     * the panel's values, before they are applied, so after a failed apply it holds the new,
     * unapplied settings.
     */
    private EmailConfiguration _emailConfiguration;
    /**
     * Remembers the recipient entered in the last test, so the next TestEmailDialog opens with it;
     * it starts empty, so the first prompt is blank.
     */
    private String toEmailAddress = ""; 

    /**
     * Chooses the system whose gateways, credentials and stores every CIM call and lookup below
     * uses.
     */
    private String _systemID;

    public static EmailConfigurationDialog Create(Component parent, String title, EmailConfiguration emailConfiguration, String systemID)
    {
        // The owner's type decides which private constructor runs; both do the same setup and
        // differ only in the superclass constructor they call.
        Window wnd = (new GUI_Utilities()).getWindowForComponent(parent);
        if (wnd instanceof Dialog) {
            return new EmailConfigurationDialog((Dialog)wnd, title, emailConfiguration, systemID);
        } else {
            return new EmailConfigurationDialog((Frame)wnd, title, emailConfiguration, systemID);
        }
    }
    private EmailConfigurationDialog(Dialog owner, String title, EmailConfiguration emailConfiguration, String systemID) {
        super(owner, title);
        _emailConfiguration = emailConfiguration;
        _emailPanel.setEmailConfiguration(_emailConfiguration);
        _systemID = systemID;
        // Layout errors are reported here and not thrown, so Create still returns a dialog,
        // possibly without its full layout.
        try {
            jbInit();
            pack();
            CenterFrame.CenterThisComponent(this);
        } catch(Exception ex) {
            SCC.DisplayAndWriteException(ex);
        }
    }
    private EmailConfigurationDialog(Frame owner, String title, EmailConfiguration emailConfiguration, String systemID) 
    {
        super (owner, title);
        _emailConfiguration = emailConfiguration;
        _emailPanel.setEmailConfiguration(_emailConfiguration);
        _systemID = systemID;
        try {
            jbInit();
            pack();
            CenterFrame.CenterThisComponent(this);
        } catch(Exception ex) {
            SCC.DisplayAndWriteException(ex);
        }
    }

    private void jbInit() throws Exception 
    {
        // The size comes from the font-based helper; the explicit minimum repeats its first pair,
        // 550 by 375.
        LhnLookAndFeel.setSizeBasedOnFont(this, 550,375, 850, 550);
        setMinimumSize(new Dimension(550,375));
        this.setLayout(new GridBagLayout());
        
        // The panel spans all three columns and rows 0 to 3 with weighty 1.0, so it takes all
        // extra height; the buttons sit in row 4 with weighty 0.0 and keep their height.
        this.add(_emailPanel, new GridBagConstraints(0, 0, 3, 4, 1.0, 1.0,GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH, new Insets(0, 1, 0, 1), 0, 0));
        // Each button column has weightx 1.0, so extra width splits into equal thirds, and the
        // WEST, CENTER and EAST anchors put Apply left, Apply-and-Test in the middle and Cancel
        // right. This relies on childInitEnterAndEscBehavior having created the buttons first.
        this.add(_btnApplyButton,    new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,GridBagConstraints.WEST, 
                    GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(_btnApplyAndTestButton, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,GridBagConstraints.CENTER, 
                    GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(_btnCancelButton, new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0,GridBagConstraints.EAST, 
                    GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    }
    
    /**
     * Returns the object passed to the constructor until a handler replaces it with the panel's
     * values.
     */
    public EmailConfiguration getEmailConfiguration()
    {
        return _emailConfiguration;
    }

    /**
     * Creates the three buttons and wires their handlers; jbInit lays these button fields out, so
     * this must run before it. The fields have no initializer, so values assigned during the
     * superclass constructor are not reset when this class's initializers run.
     */
    public void childInitEnterAndEscBehavior() 
    {
        _btnApplyButton = new JButton();
        _btnApplyButton.setText(ApplicationMessages.getString("CommonText.Apply"));
        _btnApplyButton.setMnemonic('A');
        _btnApplyAndTestButton = new JButton();
        _btnApplyAndTestButton.setText(ApplicationMessages.getString("EmailConfigurationDialog.applyAndTest"));
        _btnApplyAndTestButton.setMnemonic('T');
        _btnCancelButton = new JButton();
        _btnCancelButton.setText(ApplicationMessages.getString("CommonText.Cancel"));
        _btnCancelButton.setMnemonic('C');

        // Add event listeners.
        _btnApplyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each press builds a new configuration from the panel; nothing is stored until
                // every check below passes.
                EmailConfiguration emailConfig = _emailPanel.getEmailConfiguration();
                // An invalid server address ends the handler and leaves the dialog open.
                if(!emailConfig.isValidServerAddress(EmailConfigurationDialog.this)){
                    return;
                }
                
                String senderAddress = emailConfig.getSenderAddress();
                // The sender address is optional at this step: only a non-empty one is checked, so
                // null or an empty string passes through.
                if (senderAddress!= null && !senderAddress.isEmpty()) {
                	if(!emailConfig.isValidSenderAddress(EmailConfigurationDialog.this)){
                		return;
                    }
                }
                // Incomplete settings can still be applied if acceptIncomplete, given the error
                // text and the panel, returns true; otherwise the handler ends with nothing
                // changed.
                if (emailConfig.isValid() || 
                		EmailConfiguration.acceptIncomplete(emailConfig.getErrorText(), _emailPanel)){
                	_emailConfiguration = emailConfig;                    
                	// The dialog closes only after a successful apply; on failure it stays open
                	// with the user's edits still in the panel.
                	if (applyEmailSettings(_emailConfiguration) ) {
                		dispose();
                }
                }
            }
        });
        
        _btnApplyAndTestButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // Read data in the panel.
                EmailConfiguration emailConfig = _emailPanel.getEmailConfiguration();
                if(!emailConfig.isValidServerAddress(EmailConfigurationDialog.this)){
                    return;
                }
                String senderAddress = emailConfig.getSenderAddress();
                if (senderAddress!= null && !senderAddress.isEmpty()) {
                	if(!emailConfig.isValidSenderAddress(EmailConfigurationDialog.this)){
                		return;
                    }
                }
                // Same checks as Apply, except that validity is checked with the dialog passed in.
                if (emailConfig.isValid(EmailConfigurationDialog.this) || 
                		EmailConfiguration.acceptIncomplete(emailConfig.getErrorText(), _emailPanel)){
                    _emailConfiguration = emailConfig;
                    // The && short-circuits, so no test email is tried when apply fails, and the
                    // dialog closes only when both succeed.
                    if (applyEmailSettings(_emailConfiguration) && 
                            testEmailSettings(_emailConfiguration)) {
                        dispose();
                    }
                }
            }
        });

        _btnCancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Closes without reading the panel, so _emailConfiguration keeps whatever was last
                // accepted.
                EmailConfigurationDialog.this.dispose();
            }
        });

        // Only Apply and Cancel are given to the Enter and Esc setup; Apply-and-Test has only its
        // mnemonic.
        parentInitEnterAndEscBehavior(_btnApplyButton, _btnCancelButton); 
    }
    
    /**
     * Returns true only when the CIM call through the first gateway finishes without an exception;
     * every other path logs to the comm file, shows a warning and returns false.
     */
    private boolean applyEmailSettings(EmailConfiguration emailConfiguration) 
    {
        ArrayList gatewayAddresses;
        gatewayAddresses = CIMEventManager.getGatewayAddresses(_systemID);
        String gteways = null;
        // Send the settings through the first gateway address, if there is one.
        if(gatewayAddresses.size() > 0)
        {
            gteways = (String)gatewayAddresses.get(0);
            // Missing credentials drop out of these ifs to the same No Gateway log and warning
            // used for an empty gateway list.
            CIMCredentials cimCredentials =CIMCredentials.getCIMCredentials(_systemID);
            if(cimCredentials != null){
                CIMEventManager cimEventManager = new CIMEventManager(_systemID, gteways,
                        cimCredentials.getUsername(), cimCredentials.getPassword());
                if(cimEventManager != null)
                {
                        // The call runs on the CIM client of a manager built just for this apply,
                        // using the stored username and password for the system.
                        CIM_SetEmailConfiguration call = new CIM_SetEmailConfiguration(emailConfiguration, _systemID, gteways);
                        // Using the cimClient in the host.
                        call.execute(this, cimEventManager.getCIMConnection().getCIMClient());
                        // A failed call is written to the comm file with the system ID, the
                        // gateway and the call's own detail message before the warning is shown.
                        if (call.getException() != null) {
                            SCC.commFile.writeStringWithNewLine(
                                    "CIM_applyEmailConfiguration, system ID: = " +_systemID +", Gateway: "+ gteways 
                                    + ", " + ApplicationMessages.getString("CIM_EmailConfiguration.applyEmailConfiguration")
                                    + " " + call.getCommLogDetailMessage(), null);
                            new GUI_ErrorDialog().ShowErrorDlg(this, call.getExceptionMessage(), JOptionPane.WARNING_MESSAGE);
                            return false;
                        }
                        return true;
        
                }
            }
        }
        // Reached for an empty gateway list or missing credentials; the Gateway field is left
        // blank in this log line.
        SCC.commFile.writeStringWithNewLine(
                "EmailConfigurationDialog_applyEmailSettings, system ID: = " +_systemID +", Gateway: " 
                + ", " + ApplicationMessages.getString("CIM_EmailConfiguration.applyEmailConfiguration")
                + " No Gateway.", null);
        new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("CIM_EmailConfiguration.applyEmailConfiguration"), JOptionPane.WARNING_MESSAGE);
        return false;
    }
    
    /**
     * Shows the success message only when testEmailNodes reports that the test email went to the
     * discovered devices without a failure.
     */
    private boolean testEmailSettings(EmailConfiguration emailConfiguration) {
        // Get the list of SNs for this systemID.
        ArrayList<String> nsmsList = getNsmsList(_systemID);
        // getNsmsList returns an empty list, not null, when the system has no model or stores, so
        // testEmailNodes decides the result.
        if (nsmsList != null && testEmailNodes(nsmsList, emailConfiguration)) {
            // Give an OK message to the user.
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("SMTP_Dialog.emailSentSuccess"), JOptionPane.INFORMATION_MESSAGE);
            return true;
        }
        return false;
    }

    private ArrayList<String> getNsmsList(String systemID) {
        // Holds serial numbers from the system's stores, each once, in first-seen order; it stays
        // empty when the model, its global data or the store array is missing.
        ArrayList<String> nsmsList = new ArrayList<String>();

        systemIdDataModel sysIDModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);
        if (sysIDModel != null && sysIDModel.getGlobal() != null) {
            Store[] stores = sysIDModel.getGlobal().getStores();
            if (stores != null) {
                // Go through the storage list and add the SNs to our list.
                for (Store store : stores) {
                    String sn = store.getNsmSN().toString();
                    // Stores can share a serial number; for example, stores with A, B, A give [A,
                    // B]. contains is a linear scan, so the cost grows with the square of the
                    // store count.
                    if (!nsmsList.contains(sn)) {
                        nsmsList.add(sn);
                    }
                }
            }
        }
        return nsmsList;
    }

    private boolean testEmailNodes(ArrayList<String> nsmsList, EmailConfiguration emailConfig) { 
        String address = emailConfig.getServerAddress();
        String senderEmailAddress = emailConfig.getSenderAddress();
         // Both addresses must be non-null and non-empty; null and empty get different warnings,
         // and either ends the test before the recipient prompt.
         if (address != null && senderEmailAddress != null) {
            // Make sure we have something in the ip field.
            if ((address.length() <= 0) || (senderEmailAddress.length() <= 0)) {
               new GUI_ErrorDialog().ShowErrorDlg(this, 
            		   ApplicationMessages.getString("SMTP_Dialog.ipFieldemailError"), JOptionPane.WARNING_MESSAGE);
                return false;
            }
        } else {
            new GUI_ErrorDialog().ShowErrorDlg(this, 
            		ApplicationMessages.getString("SMTP_Dialog.invalidIPemailError"), JOptionPane.WARNING_MESSAGE);
            return false;
        }
    	
        // Make our device list, before we esablish the toEmailAddress.
        List<CNUSDevice> nsmsToGetEmail = new ArrayList<CNUSDevice>();
        // Gets one row per serial number for display in the prompt, holding host name, address and
        // a found or not-found state; only devices known to the data model go into nsmsToGetEmail.
        List<List<String>> nsmTable = new ArrayList<List<String>>();
        for (String sn : nsmsList) {
            List<String> row  = new ArrayList<String>();
            CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
            // A serial with no device in the data model is listed from the store data, marked not
            // found and never sent the email; if the system model is missing, an empty row is
            // still added.
            if (device == null) {
                // The NSM was not Discovered, get it through the DBD.
                systemIdDataModel sysIDModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
                if (sysIDModel != null && sysIDModel.getGlobal() != null) {
                    Store store = sysIDModel.getGlobal().getStoreBySn(sn);
                    // Add the data to our row. 
                   
                    row.add(store.getHostName(_systemID));
                    row.add(store.getStoreAddress());
                    row.add(ApplicationMessages.getString("DiscoveredNSMs_Dialog.notFoundState"));
                }
            } else {
                // Add the data to our row. 
                row.add(device.getHostname());
                row.add(device.getConnectionAddress());
                row.add(ApplicationMessages.getString("DiscoveredNSMs_Dialog.foundState"));
                // We found this one with Hydra, so we can send it the test email later.
                nsmsToGetEmail.add(device);
             }
            nsmTable.add(row);
        }
        
        // Get the email from the user.
        toEmailAddress = TestEmailDialog.Create(this, address, emailConfig.getServerPort(),senderEmailAddress, toEmailAddress, 
                nsmTable).getToEmailAddress();
        // Whitespace alone also counts as cancel, since the value is trimmed; the trimmed value is
        // what gets sent.
        if (toEmailAddress.trim().length() <= 0) {
            return false; // The user canceled the test.
        } 

        // Send the email.
        boolean success = !nsmsToGetEmail.isEmpty();
        // With no discovered device this loop sends nothing and success is false, so the caller
        // does not show the success message. A failure on one device is reported and the loop goes
        // on to the rest; any failure makes the whole test false.
        for (CNUSDevice device : nsmsToGetEmail) {
            try {
                GUIDataSetter_ReportingPanel guiDataSetterReportingPanel;
                guiDataSetterReportingPanel = new GUIDataSetter_ReportingPanel(device);
                guiDataSetterReportingPanel.sendTestEmail(this, toEmailAddress.trim());
            } catch (Throwable th) {
                new GUI_ErrorDialog().ShowErrorDlg(this, 
                	ApplicationMessages.getFormattedString("SMTP_Dialog.emailSendError1", new Object[]{GuiClient.formatStorageModuleAndAddress(device.getHostname(), device.getConnectionAddress()),
                    th.getMessage()}), JOptionPane.WARNING_MESSAGE);
                MainForm.onIOExceptionClose(th, this, device.getSerialNumber());
                success = false;
            }
        }
        return success;
    }
}
