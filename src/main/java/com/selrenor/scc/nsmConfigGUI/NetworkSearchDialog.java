/*
 * Lets the user search the network again for one device, identified by its serial number, after
 * that device's network settings changed. The static factory picks a Dialog or Frame owner, and
 * the constructor builds and shows the window. The Search button either searches the typed
 * hostname and address or runs an auto-discover search over the subnets that DeviceIPList_Panel
 * reports. After a search, the device is looked up in HydraDataModel by serial number; when found
 * it is kept for getDevice and the dialog disposes itself. When it is not found, or when the user
 * presses Cancel, NetworkSearchQuitDialog asks whether to try again or give up.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;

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
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 *  This is the dialog used when a IP change needs to be done.  There are 2 search
 *  modes in here, either a search on specific IP address(es), or a search based on
 *  an existing subnet mask address.
 */
public class NetworkSearchDialog
    extends CancelOpOnClose_dialog
{
    private static final long serialVersionUID = 358366438663803179L;

    /*
    Local Variables
    */
    private JPanel          mainPanel               = new JPanel();
    private JPanel          messagePanel            = new JPanel();
    private LhnHelpBtn      jButtonUserHelp         = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().NetworkEditTCPIPConfig);
    private TitledBorder    titledBorder1;
    private LHN_TextArea    messageText             = new LHN_TextArea();
    private GridBagLayout   gridBagLayout1          = new GridBagLayout();
    private JPanel          ipModePanel             = new JPanel();
    private GridBagLayout   gridBagLayout2          = new GridBagLayout();
    private TitledBorder    titledBorder2;
    private ButtonGroup     modeButtonGroup         = new ButtonGroup();
    private JRadioButton    addressRadioButton      = new JRadioButton();
    private JRadioButton    subnetMaskRadioButton   = new JRadioButton();
    private LHN_BaseTextField    hostnameTextField       = new LHN_BaseTextField();
    private LHN_BaseTextField    ipAddressTextField      = new LHN_BaseTextField();
    /**
     * Key that deviceCheck uses to look the device up in HydraDataModel after each search; the
     * hostname and address fields only steer where the search looks.
     */
    private String          serialNumber;
    /**
     * Set only by deviceCheck, and stays null unless a search left this serial number in the data
     * model; this is what the caller gets from getDevice.
     */
    private CNUSDevice      device                  = null;
    /**
     * Localized label of the address radio button, also used as its action command so that
     * searchUDPButton_actionPerformed can tell which search mode is selected.
     */
    private final String    hostnameAddress_C       = ApplicationMessages.getString("NetworkSearchDialog.hostNameIPAddress");
    /**
     * Created in childInitEnterAndEscBehavior rather than at declaration; jbInit sets their text,
     * so that method has to have run before initAll.
     */
    private JButton         searchUDPButton;
    private JButton         quitButton;

    /**
     * Resolves the window that holds owner and passes it on as a Dialog when it is one, otherwise
     * casts it to Frame. Building the dialog also shows it, because the constructor ends in
     * initAll.
     */
    public static NetworkSearchDialog createNSMSearchIPDialog(final Component owner, final String serialNumber, final String origHostname, final String newServerAddress)
    {
        Window w = new GUI_Utilities().getWindowForComponent(owner);
        if (w instanceof Dialog)
        {
            return new NetworkSearchDialog((Dialog)w,serialNumber, origHostname, newServerAddress);
        }
        return new NetworkSearchDialog((Frame)w,serialNumber, origHostname, newServerAddress);
    }

    /**
     * serialNumber is assigned before initAll shows the dialog, so it is in place before any
     * Search click can reach deviceCheck.
     */
    private NetworkSearchDialog(final Frame owner, final String serialNumber, final String origHostname, final String newServerAddress)
    {
        super(owner,ApplicationMessages.getString("NetworkSearchDialog.searchNetwork"));
        this.serialNumber   = serialNumber;
        initAll(origHostname,newServerAddress);
    }

    /**
     * Same setup as the Frame constructor, for an owner window that is itself a dialog.
     */
    private NetworkSearchDialog(final Dialog dlg, final String serialNumber, final String origHostname, final String newServerAddress)
    {
        super(dlg,ApplicationMessages.getString("NetworkSearchDialog.searchNetwork"));
        this.serialNumber   = serialNumber;
        initAll(origHostname,newServerAddress);
    }

    /*
    Standard Methods
    */
    @Override
    public void childInitEnterAndEscBehavior()
    {
        // Both buttons go to the parent class for its Enter and Escape handling, with Search as
        // the first argument and Cancel as the second.
        searchUDPButton = new JButton();
        quitButton = new JButton();
        parentInitEnterAndEscBehavior(
            searchUDPButton,
            quitButton
        );
    }

    public CNUSDevice getDevice()
    {
        // Null when the user gave up before the device reappeared in the data model, or when
        // building the dialog threw.
        return device;
    }

    /*
    Local Methods
    */
    private void initAll(String origHostname, String newServerAddress)
    {
        // Any exception while building or showing the dialog is only printed. device then stays
        // null, so the caller sees the same result as a search the user abandoned.
        try
        {
            jbInit(origHostname,newServerAddress);
            pack();

            CenterFrame.CenterThisComponent(this);
            this.setVisible(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit(String origHostname, String newServerAddress)
    throws Exception
    {
        titledBorder1 = new TitledBorder(ApplicationMessages.getString("NetworkSearchDialog.searchInfo"));
        titledBorder2 = new TitledBorder(ApplicationMessages.getString("NetworkSearchDialog.searchCriteria"));
        messagePanel.setBorder(titledBorder1);
        messagePanel.setLayout(new GridBagLayout());
        messageText.setOpaque(false);
        messageText.setText(ApplicationMessages.getString("NetworkSearchDialog.networkChangeMsg"));
        messageText.setColumns(40);
        messageText.setLineWrap(true);
        messageText.setRows(5);
        messageText.setWrapStyleWord(true);
        messageText.setEditable(false);
        messageText.setSelectionColor(messagePanel.getBackground());
        messagePanel.add(
            messageText,
            new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,
                new Insets(5,5,5,5),0,0)
        );

        // The address mode starts selected, and its action command is the value the search handler
        // compares to choose the search.
        addressRadioButton.setText(hostnameAddress_C);
        addressRadioButton.setActionCommand(hostnameAddress_C);
        addressRadioButton.setSelected(true);
        hostnameTextField.setColumns(24);
        ipAddressTextField.setColumns(24);
        // With neither value supplied, both fields are blanked. Otherwise only the non-empty
        // values are copied in, and the fields are enabled for the address mode.
        if (
            (origHostname == null || origHostname.length() == 0) &&
            (newServerAddress == null || newServerAddress.length() == 0)
        )
        {
            /*
            If the data is not set then just show a empty text field.
            */
            hostnameTextField.setText("");
            ipAddressTextField.setText("");
        }
        else
        {
            if (origHostname != null && origHostname.length() > 0)
            {
                hostnameTextField.setText(origHostname);
            }
            if (newServerAddress != null && newServerAddress.length() > 0)
            {
                ipAddressTextField.setText(newServerAddress);
            }
            enableAddressFields();
        }

        // The auto-discover list is probed here only to label and enable the subnet option;
        // searchBySubnetMask builds it again at click time. A non-empty reason is shown in the
        // radio text, and an empty list disables the option, which leaves address search as the
        // only choice.
        ArrayList autoDiscoverList = new ArrayList();
        String reason = DeviceIPList_Panel.addAutoDiscoverInfo(autoDiscoverList);
        if (reason != null && reason.length() > 0)
        {
            subnetMaskRadioButton.setText(ApplicationMessages.getFormattedString("NetworkSearchDialog.autoDiscoverErrorReason",new Object[]{reason}));
        }
        else
        {
            subnetMaskRadioButton.setText(ApplicationMessages.getHtmlString("NetworkSearchDialog.autoDiscover"));
        }
        if (autoDiscoverList.size() <= 0)
        {
            subnetMaskRadioButton.setEnabled(false);
        }
        // Grouping the two buttons makes them mutually exclusive, so the search handler can treat
        // any selection other than the address command as subnet mode.
        modeButtonGroup.add(addressRadioButton);
        modeButtonGroup.add(subnetMaskRadioButton);

        searchUDPButton.setText(ApplicationMessages.getString("NetworkSearchDialog.searchButtonText"));
        quitButton.setText(ApplicationMessages.getString("CommonText.Cancel"));
        mainPanel.setLayout(gridBagLayout1);
        ipModePanel.setLayout(gridBagLayout2);
        ipModePanel.setBorder(titledBorder2);
        ipModePanel.add(
            addressRadioButton,
            new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,
                new Insets(5,5,5,5),0,0)
        );
        ipModePanel.add(
            hostnameTextField,
            new GridBagConstraints(2,0,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                new Insets(5,5,5,5),0,0)
        );
        ipModePanel.add(
            ipAddressTextField,
            new GridBagConstraints(2,1,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                new Insets(5,5,5,5),0,0)
        );
        ipModePanel.add(
            subnetMaskRadioButton,
            new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,
                new Insets(5,5,5,5),0,0)
        );
        mainPanel.add(
            jButtonUserHelp,
            new GridBagConstraints(2,0,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,
                new Insets(5,5,5,5),0,0)
        );
        mainPanel.add(
            messagePanel,
            new GridBagConstraints(0,1,3,2,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                new Insets(5,3,5,3),0,0)
        );
        mainPanel.add(
            ipModePanel,
            new GridBagConstraints(0,3,3,2,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                new Insets(5,3,5,3),0,0)
        );
        // Search and Cancel share row 5, in columns 0 and 2, below the two panels that each span
        // all three columns.
        mainPanel.add(
            searchUDPButton,
            new GridBagConstraints(0,5,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,
                new Insets(5,4,5,5),0,0)
        );
        mainPanel.add(
            quitButton,
            new GridBagConstraints(2,5,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,
                new Insets(5,5,5,4),0,0)
        );

        this.getContentPane().add(mainPanel,BorderLayout.CENTER);

        setupListeners();
    }

    private void setupListeners()
    {
        addressRadioButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    addressRadioButton_actionPerformed(ae);
                }
            }
        );
        subnetMaskRadioButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    subnetMaskRadioButton_actionPerformed(ae);
                }
            }
        );
        searchUDPButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    searchUDPButton_actionPerformed(ae);
                }
            }
        );
        quitButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    quitButton_actionPerformed(ae);
                }
            }
        );
    }

    /*
    Control Listener Methods
    */
    private void addressRadioButton_actionPerformed(ActionEvent e)
    {
        enableAddressFields();
    }

    private void subnetMaskRadioButton_actionPerformed(ActionEvent e)
    {
        enableSubnetFields();
    }

    /**
     * Only toggles whether the fields can be edited. Text already typed stays in them, and the
     * search handler reads the mode from the button group, not from these states.
     */
    private void enableAddressFields()
    {
        hostnameTextField.setEnabled(true);
        ipAddressTextField.setEnabled(true);
    }

    private void enableSubnetFields()
    {
        hostnameTextField.setEnabled(false);
        ipAddressTextField.setEnabled(false);
    }

    private void searchUDPButton_actionPerformed(ActionEvent e)
    {
        boolean success = false;

        // The mode comes from the selected button's action command. Only the address button
        // carries hostnameAddress_C, so any other selection runs the subnet search.
        ButtonModel selected = modeButtonGroup.getSelection();
        if (hostnameAddress_C.equals(selected.getActionCommand()))
        {
            success = searchAddressUDP();
        }
        else
        {
            success = searchBySubnetMask();
        }

        // A search that could not start, because input was missing or no subnets were found, keeps
        // the dialog open. A search that did start closes the dialog only when deviceCheck finds
        // the device or the user chooses to quit.
        if (success && deviceCheck())
        {
            this.dispose();
        }
    }

    private boolean
    searchAddressUDP()
    {
        String hostname = hostnameTextField.getText();
        String ipAddr = ipAddressTextField.getText();
        // At least one of hostname or address is required; if both are empty, a warning is shown
        // and false keeps the dialog open.
        if (
            (hostname == null || hostname.length() == 0) &&
            (ipAddr == null || ipAddr.length() == 0)
        )
        {
            new GUI_ErrorDialog().ShowErrorDlg
            (
                this,ApplicationMessages.getString("NetworkSearchDialog.hostMissingError"),JOptionPane.WARNING_MESSAGE
            );
            return false;
        }

        // Each non-empty entry becomes a search target, hostname first: filling both fields gives
        // a two-entry list, and filling only the address gives a one-entry list.
        ArrayList ipAddrs = new ArrayList();
        if (hostname != null && hostname.length() > 0)
        {
            ipAddrs.add(hostname);
        }
        if (ipAddr != null && ipAddr.length() > 0)
        {
            ipAddrs.add(ipAddr);
        }

        // The subnet list is empty in this mode, and the typed targets go in the second list.
        // Returning true only means the search was started; deviceCheck decides whether it found
        // the device.
        new ActiveSearch(this,new ArrayList(),ipAddrs,false,true,false);
        return true;
    }

    private boolean
    searchBySubnetMask()
    {
        // Rebuilt at click time rather than reusing the list from jbInit; the returned reason is
        // put into the warning when no subnet entries are available.
        ArrayList autoDiscoverList = new ArrayList();
        String reason = DeviceIPList_Panel.addAutoDiscoverInfo(autoDiscoverList);
        if (autoDiscoverList.size() <= 0)
        {
            new GUI_ErrorDialog().ShowErrorDlg
            (
                this,ApplicationMessages.getFormattedString("NetworkSearchDialog.autoDiscoverFailureError",new Object[]{reason}),JOptionPane.WARNING_MESSAGE
            );
            return false;
        }

        // Mirror of the address search: the discovered subnets go in the first list and no
        // explicit targets in the second.
        new ActiveSearch(this,autoDiscoverList,new ArrayList(),false,true,false);
        return true;
    }

    private boolean
    deviceCheck()
    {
        // Finding the device means the search registered it in the data model under the same
        // serial number. It is stored here so that getDevice returns it after the dialog is
        // disposed.
        device = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
        if (device != null)
        {
            return true;
        }
        else
        {
            /*
            Failed to find device even after the search so something isnt working right, ask the user what they want to do
            */
            NetworkSearchQuitDialog nsqd = new NetworkSearchQuitDialog
            (
                this,ApplicationMessages.getString("NetworkSearchDialog.networkSearchFailure"),true
            );
            // Returning true on quit disposes this dialog with device still null, so the caller's
            // getDevice returns null. Any other choice returns false, and the dialog stays up for
            // another search.
            if (nsqd.getChoice().equals(ApplicationMessages.getString("NetworkSearchDialog.QuitText")))
            {
                /*
                Quit requested so get out
                */
                return true;
            }
            /*
            Wasnt quit, so keep this dialog open to try again
            */
            return false;
        }
    }

    private void quitButton_actionPerformed(ActionEvent e)
    {
        // Cancel asks for confirmation using the non-failure message, and this dialog closes only
        // when that confirmation returns quit_C. device keeps whatever value it already had.
        NetworkSearchQuitDialog nsqd = new NetworkSearchQuitDialog
        (
            this,ApplicationMessages.getString("NetworkSearchDialog.networkSearchFailure"),false
        );
        if (nsqd.getChoice().equals(nsqd.quit_C))
        {
            this.dispose();
        }
    }
}
