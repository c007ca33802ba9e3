/*
 * Asks the user for the address to send a test email to. The mail host, port and sender appear as
 * fixed labels, along with a read-only table of discovered hosts showing IP and status. Create
 * picks the owner window, and the private constructors store the inputs, build the layout in
 * jbInit, then pack, center and show the dialog. The OK handler accepts only a trimmed, valid
 * address and Cancel sets the address to an empty string; the caller reads the result through
 * getToEmailAddress.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.framework.GuiClient;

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
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class TestEmailDialog extends CancelOpOnClose_dialog {

    private static final long serialVersionUID = -2743375089988365645L;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel messageLabel = new JLabel();
    private JLabel mailHostLabel = new LHN_Label_Highlight();
    private JLabel hostValueLabel = new JLabel();
    private JLabel portLabel = new LHN_Label_Highlight();
    private JLabel portValueLabel = new JLabel();
    private JLabel fromLabel = new LHN_Label_Highlight();
    private JLabel fromValueLabel = new JLabel();
    private JLabel toLabel = new LHN_Label_Highlight();
    private LHN_BaseTextField toTextField = new LHN_BaseTextField();
    private JButton okButton;
    private JButton cancelButton;
    
    private String mailHostServer;
    private String mailPort;
    private String fromEmailAddress;
    private String toEmailAddress;
    /**
     * Each inner list becomes one table row, read in the order hostname, IP address, status to
     * match the three columns.
     */
    private List<List<String>> hostNameIpStatus;
    private LHN_ScrollPane ipScroll = new LHN_ScrollPane();
    private LHN_Table ipTable = new LHN_Table(
          new String[] {ApplicationMessages.getString("DiscoveredNSMs_Panel.hostnameColumn"),
                ApplicationMessages.getString("DiscoveredNSMs_Panel.ipAddressColumn"),
                ApplicationMessages.getString("DiscoveredNSMs_Panel.statusColumn")}, false, null);

    /**
     * Looks up the window containing parentComponent and uses it as the owner: the Dialog
     * constructor when that window is a dialog, the Frame constructor otherwise. The dialog
     * returned has already been shown by its constructor.
     */
    public static TestEmailDialog Create(Component parentComponent, String mailHost, int port, String from, String to,
          List<List<String>> discoveredNSMs) {
       // appropriate constructor based on what was passed to us.
           Window frame = (new GUI_Utilities()).getWindowForComponent(parentComponent);
           if (frame instanceof Dialog)
              return new TestEmailDialog((Dialog)frame, mailHost, port, from, to, discoveredNSMs);
           else
              return new TestEmailDialog((Frame)frame, mailHost, port, from, to, discoveredNSMs);
    }
    
    /**
     * Stores the inputs before jbInit reads them. If building the dialog throws, the exception is
     * only printed and the dialog is neither packed nor shown, yet the object is still returned to
     * Create.
     */
    private TestEmailDialog(Dialog owner, String mailHost, int port, String from, String to,
          List<List<String>> discoveredNSMs) {
        super(owner, ApplicationMessages.getString("TestEmailDialog.testEmail"));
        mailHostServer = mailHost;
        // Converts the port to text for its label; 25 becomes "25".
        mailPort = "" + port;
        fromEmailAddress = from;
        toEmailAddress = to;
        hostNameIpStatus = discoveredNSMs;
        try {
            jbInit();
            pack();
            CenterFrame.CenterThisComponent(this);
            setVisible(true);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Same steps as the Dialog-owned constructor, for a Frame owner.
     */
    private TestEmailDialog(Frame owner, String mailHost, int port, String from, String to,
            List<List<String>> discoveredNSMs) {
        super(owner, ApplicationMessages.getString("TestEmailDialog.testEmail"));
        mailHostServer = mailHost;
        mailPort = "" + port;
        fromEmailAddress = from;
        toEmailAddress = to;
        hostNameIpStatus = discoveredNSMs;
        try {
            jbInit();
            pack();
            CenterFrame.CenterThisComponent(this);
            setVisible(true);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * Creates the OK and Cancel buttons and hands them to parentInitEnterAndEscBehavior. jbInit
	 * sets their text, so this must have run before jbInit. These two fields have no initializers,
	 * so values assigned to them during the superclass constructor are not reset afterwards.
	 */
	public void childInitEnterAndEscBehavior()
	{
		okButton = new JButton();
		cancelButton = new JButton();

		parentInitEnterAndEscBehavior(okButton, cancelButton);

	}

    /**
     * Returns the trimmed address accepted by OK, an empty string after Cancel, and otherwise the
     * address given at creation, since only the two button handlers in this class reassign it.
     */
    public String getToEmailAddress() {
        return toEmailAddress;
    }

    private void jbInit() throws Exception {
        LhnLookAndFeel.setSizeBasedOnFont(this, 320, 320, 550, 550);
        // Keeps the dialog from being resized below 320 by 320 pixels.
        this.setMinimumSize(new Dimension(320, 320));

        setLayout(gridBagLayout1);

        messageLabel
              .setText(ApplicationMessages.getFormattedHtmlString("TestEmailDialog.enterEmailLabelText1", new Object[] {}));

        mailHostLabel.setText(ApplicationMessages.getString("TestEmailDialog.ipHostnameLabelText"));
        hostValueLabel.setText(mailHostServer);
        portLabel.setText(ApplicationMessages.getString("TestEmailDialog.portLabelText"));
        portValueLabel.setText(mailPort);
        fromLabel.setText(ApplicationMessages.getString("TestEmailDialog.senderAddressLabelText"));
        fromValueLabel.setText(fromEmailAddress);
        toLabel.setText(ApplicationMessages.getString("TestEmailDialog.toAddressLabelText"));
        toTextField.setText(toEmailAddress);
        toTextField.setColumns(20);
        
        okButton.setText(ApplicationMessages.getString("TestEmailDialog.testEmailButtonText"));
        cancelButton.setText(ApplicationMessages.getString("TestEmailDialog.cancelTestButtonText"));
        
        // Each inner list is copied into a String array, so every element must be a String or
        // toArray throws ArrayStoreException.
        for (List l : hostNameIpStatus)
           ((DefaultTableModel)ipTable.getModel()).addRow(l.toArray(new String[0]));
        ipTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // the table is display only, so any selection is cleared right away
        ipTable.getSelectionModel().addListSelectionListener(
              new ListSelectionListener() {
                 public void valueChanged(ListSelectionEvent ev) {
                    ipTable.clearSelection();         
                 }
              });
        // The small preferred size is only a starting point; the scroll pane's layout weights of
        // 1.0 give it all extra space when the dialog grows.
        ipScroll.setPreferredSize(new Dimension(100, 100));
        ipScroll.getViewport().add(ipTable, null);

        add(messageLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
                ,new Insets(5, 5, 5, 5), 0, 0));

        add(ipScroll, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH 
                ,new Insets(5, 5, 5, 5), 0, 0));

        add(mailHostLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE
                ,new Insets(5, 5, 5, 5), 0, 0));

        add(hostValueLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE
                ,new Insets(5, 5, 5, 5), 0, 0));

        add(portLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE
                ,new Insets(5, 5, 5, 5), 0, 0));

        add(portValueLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE
                ,new Insets(5, 5, 5, 5), 0, 0));

        add(fromLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE
                ,new Insets(5, 5, 5, 5), 0, 0));

        add(fromValueLabel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE
                ,new Insets(5, 5, 5, 5), 0, 0));

        add(toLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE 
                ,new Insets(5, 5, 5, 5), 0, 0));

        add(toTextField, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL 
                ,new Insets(5, 5, 5, 5), 0, 0));

        // Both buttons share row 6, OK anchored left and Cancel right.
        add(okButton, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE
                ,new Insets(5, 4, 5, 5), 0, 0));

        add(cancelButton, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE
                ,new Insets(5, 5, 5, 4), 0, 0));


        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                okButton_actionPerformed(e);
            }
        });
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelButton_actionPerformed(e);
            }
        });
        // force focus on the text field
        SwingUtilities.invokeLater(new Runnable() {
           // Deferred with invokeLater so the request runs after the constructor has made the
           // dialog visible; a component that is not showing cannot take focus.
           public void run() { toTextField.requestFocus(); }
        });
    }

    private void okButton_actionPerformed(ActionEvent e) {
        if (!GuiClient.isValidEmailAddress(toTextField.getText().trim())) {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("TestEmailDialog.emailAddressInvalidError"),
                  JOptionPane.WARNING_MESSAGE);
            toTextField.requestFocus();
        } else {
            toEmailAddress = toTextField.getText().trim();
            dispose();
        }
    }

    private void cancelButton_actionPerformed(ActionEvent e) {
        // An empty string tells the caller that the test was cancelled.
        toEmailAddress = "";
        dispose();
    }
}
