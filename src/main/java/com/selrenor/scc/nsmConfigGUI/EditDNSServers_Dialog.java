/*
 * Shows a dialog for editing an ordered list of at most three DNS server addresses, taken either
 * from one device found by serial number or from a global DNSConfiguration object. The static
 * factories pick the parent window type, and the private constructors store exactly one of the two
 * sources, build the layout, load the current list into a shared list model and show the dialog.
 * The add, edit, delete and move buttons all change that model, and each change or selection
 * change recomputes which buttons are enabled. OK compares the edited list with the source and
 * pushes changes only when they differ; the dialog closes and okPressed is set only when that
 * apply step returns true.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_NetworkPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.event.DNSConfiguration;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The list is built with this dialog as its double-click handler; doDoubleAction serves both that
 * interface and the Edit button.
 */
public class EditDNSServers_Dialog extends CancelOpOnClose_dialog implements LHN_Table_DoubleClickInterface
{
    private static final long serialVersionUID = 7351613036789493959L;
    /**
     * Selects the mode: when non-null, the list is loaded from and saved to the device with this
     * serial number, and dnsGlobalConfig is ignored.
     */
    private String nasSn;
    /**
     * Used only when nasSn is null; the serial-number constructors leave it null.
     */
    private DNSConfiguration dnsGlobalConfig;
    private LhnHelpBtn jButtonDNSHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().UseDNSServer);

    // CONTROLS for DNSservers panel
    private JPanel jPanel_DNSservers = new JPanel();
    private TitledBorder titledBorder2;
    /**
     * Backing model for the list, holding address strings; its order is the server order that gets
     * saved, and every add, edit, delete and move works on it directly.
     */
    private DefaultListModel list_dns = new DefaultListModel();
    private LHN_ScrollPane jScrollPane_DNS_Server = new LHN_ScrollPane();
    /**
     * Shares list_dns as its model, so model changes show up immediately in the list.
     */
    private LHN_List jList_DNS_Server = new LHN_List(list_dns, this);
    private JButton jButton_DNS_Add = new JButton();
    private JButton jButton_DNS_Edit = new JButton();
    private JButton jButton_DNS_Delete = new JButton();
    private JButton jButtonDNSMoveServerUp = new JButton();
    private JButton jButtonDNSMoveServerDown = new JButton();


    private JButton okButton;
    private JButton cancelButton;

    /**
     * Stays false on Cancel, on closing the window, or when the apply step returns false.
     */
    private boolean okPressed = false;

    /**
     * OK and Cancel are created here rather than at their declarations, and jbInit and
     * setupListeners both use them, so this must run before jbInit; the pair is handed to the
     * parent class for its Enter and Escape handling.
     */
    public void childInitEnterAndEscBehavior()
    {
        okButton = new JButton(ApplicationMessages.getString("CommonText.OK"));
        cancelButton = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
        parentInitEnterAndEscBehavior(okButton, cancelButton);
    }

    /**
     * Finds the window that holds errorParent and uses the Dialog constructor when it is a Dialog;
     * any other window is cast to Frame.
     */
    public static EditDNSServers_Dialog createEditDNSServersDialogBySN(Component errorParent, String nasSn)
    {
        Window w = new GUI_Utilities().getWindowForComponent(errorParent);
        if (w instanceof Dialog) return (new EditDNSServers_Dialog((Dialog) w, nasSn));
        return (new EditDNSServers_Dialog((Frame) w, nasSn));
    }

    /**
     * Builds, packs, centers and shows the dialog in one go; any exception during setup is
     * reported through SCC.DisplayAndWriteException instead of being thrown, so the caller still
     * gets an instance.
     */
    private EditDNSServers_Dialog(Frame frame, String nasSn) throws HeadlessException
    {
        super(frame, ApplicationMessages.getString("EditDNSServers_Dialog.title"));
        this.nasSn = nasSn;
        try
        {
            jbInit();
            pack();
            CenterFrame.CenterThisComponent(this);
            setVisible(true);
        }
        catch (Exception e)
        {
            SCC.DisplayAndWriteException(e);
        }
    }

    /**
     * Same steps as the Frame variant, with a Dialog parent.
     */
    private EditDNSServers_Dialog(Dialog dialog, String nasSn) throws HeadlessException
    {
        super(dialog, ApplicationMessages.getString("EditDNSServers_Dialog.title"));
        this.nasSn = nasSn;
        try
        {
            jbInit();
            pack();
            CenterFrame.CenterThisComponent(this);
            setVisible(true);
        }
        catch (Exception e)
        {
            SCC.DisplayAndWriteException(e);
        }
    }

    /**
     * Counterpart of the serial-number factory for editing a global DNSConfiguration; nasSn stays
     * null, which selects the global branch in the load and apply methods.
     */
    public static EditDNSServers_Dialog createEditDNSServersDialog(Component errorParent, DNSConfiguration dnsGlobalConfig)
    {
        Window w = new GUI_Utilities().getWindowForComponent(errorParent);
        if (w instanceof Dialog) return (new EditDNSServers_Dialog((Dialog) w, dnsGlobalConfig));
        return (new EditDNSServers_Dialog((Frame) w, dnsGlobalConfig));
    }

    /**
     * Stores the global configuration before jbInit, because jbInit ends by loading the list from
     * it.
     */
    private EditDNSServers_Dialog(Frame frame, DNSConfiguration dnsGlobalConfig) throws HeadlessException
    {
        super(frame, ApplicationMessages.getString("EditDNSServers_Dialog.title"));
        this.dnsGlobalConfig = dnsGlobalConfig;
        try
        {
            jbInit();
            pack();
            CenterFrame.CenterThisComponent(this);
            setVisible(true);
        }
        catch (Exception e)
        {
            SCC.DisplayAndWriteException(e);
        }
    }

    /**
     * Same as the Frame variant, with a Dialog parent.
     */
    private EditDNSServers_Dialog(Dialog dialog, DNSConfiguration dnsGlobalConfig) throws HeadlessException
    {
        super(dialog, ApplicationMessages.getString("EditDNSServers_Dialog.title"));
        this.dnsGlobalConfig = dnsGlobalConfig;
        try
        {
            jbInit();
            pack();
            CenterFrame.CenterThisComponent(this);
            setVisible(true);
        }
        catch (Exception e)
        {
            SCC.DisplayAndWriteException(e);
        }
    }

    /**
     * Lets callers tell, after the dialog is disposed, whether OK completed: either the changes
     * were applied or the list was unchanged.
     */
    public boolean getOkPressed()
    {
        return okPressed;
    }

    /**
     * Order matters: the panel is built first, then the buttons are placed, then listeners are
     * attached, and the list is loaded last so the final button-state pass sees the filled model.
     */
    private void jbInit() throws Exception
    {
        setLayout(new GridBagLayout());

        setupDNSPanel();

        // Nothing is selected when the dialog opens, so edit, delete, up and down start disabled.
        jButton_DNS_Edit.setEnabled(false);
        jButton_DNS_Delete.setEnabled(false);
        jButtonDNSMoveServerUp.setEnabled(false);
        jButtonDNSMoveServerDown.setEnabled(false);

        // set location on the dialog for the three outer panels
        // top line on dialog - help button
        add(jButtonDNSHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        // panel for listing DNS Servers
        add(jPanel_DNSservers, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 3, 0, 3), 0, 0));

        // ok, cancel
        add(okButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
        // OK in column 0 and Cancel in column 2 put them under the left and right edges of the
        // panel, which spans columns 0 to 2.
        add(cancelButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));

        // After loading, selfSetAllValuesInThis refreshes the buttons, which replaces the disabled
        // state set above when loading succeeds.
        setupListeners();
        selfSetAllValuesInThis();
    } // end of jbInit

    /**
     * The list fills columns 0 to 2 across rows 0 and 1; Up sits in column 3, row 0 anchored south
     * and Down in row 1 anchored north, so the pair meets beside the middle of the list; Add, Edit
     * and Remove share row 2.
     */
    private void setupDNSPanel()
    {
        jPanel_DNSservers.setLayout(new GridBagLayout());
        titledBorder2 = new TitledBorder(ApplicationMessages.getString("EditDNSServers_Dialog.dnsServersBorderText"));
        jPanel_DNSservers.setBorder(titledBorder2);

        jScrollPane_DNS_Server.getViewport().add(jList_DNS_Server, null);
        // The scroll pane and the list both take the border title as their component name.
        jScrollPane_DNS_Server.setName(titledBorder2.getTitle());
        jList_DNS_Server.setName(titledBorder2.getTitle());
        jPanel_DNSservers.add(jScrollPane_DNS_Server, new GridBagConstraints(0, 0, 3, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5),
                0, 0));
        jPanel_DNSservers.add(jButtonDNSMoveServerUp, new GridBagConstraints(3, 0, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        jPanel_DNSservers.add(jButtonDNSMoveServerDown, new GridBagConstraints(3, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        jPanel_DNSservers.add(jButton_DNS_Add, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
        jPanel_DNSservers.add(jButton_DNS_Edit, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        jPanel_DNSservers.add(jButton_DNS_Delete, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
        jButton_DNS_Add.setText(ApplicationMessages.getString("EditDNSServers_Dialog.addButtonText"));
        jButton_DNS_Edit.setText(ApplicationMessages.getString("EditDNSServers_Dialog.editButtonText"));
        jButton_DNS_Delete.setText(ApplicationMessages.getString("EditDNSServers_Dialog.removeButtonText"));

        // Icons and arrow-key bindings for the move buttons are set up once, together with the
        // rest of the panel.
        setupButtonIcons();
    }

    private void setupListeners()
    {
        okButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                // A false result leaves the dialog open with the edits still in place, so the user
                // can correct them or cancel.
                if (jButtonApply_actionPerformed(e))
                {
                    okPressed = true;
                    dispose();
                }
            }
        });

        cancelButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                // Cancel only disposes; nothing is written back to the device or the global
                // configuration.
                dispose();
            }
        });

        jList_DNS_Server.getSelectionModel().addListSelectionListener((new ListSelectionListener()
        {

            public void valueChanged(ListSelectionEvent arg0)
            {
                // Any selection change, including one made by a move, delete or mouse click,
                // recomputes button enablement.
                setDNSButtonStates();
            }
        }));

        jButton_DNS_Add.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jButton_DNS_Add_actionPerformed(e);
            }
        });

        jButton_DNS_Edit.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                // Edit goes through the same path as a double-click on a row.
                doDoubleAction();
            }
        });

        jButton_DNS_Delete.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jButton_DNS_Delete_actionPerformed(jList_DNS_Server, list_dns);
                // Deleting may leave no selection or a shorter list, so the button states are
                // recomputed afterward.
                setDNSButtonStates();
            }
        });

        jButtonDNSMoveServerUp.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                // An offset of -1 swaps the selected row with the one above it, and +1 swaps it
                // with the one below.
                moveTheSelectedRow(jList_DNS_Server, list_dns, -1);
            }
        });

        jButtonDNSMoveServerDown.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                moveTheSelectedRow(jList_DNS_Server, list_dns, +1);
            }
        });

    }

    /**
     * Expects exactly one selected row; setButtonStates enables Up and Down only in that case. The
     * guard turns the offset into a boundary index: for -1, (0/2)*(size-1) is 0, so a move up from
     * the first row is ignored; for +1, (2/2)*(size-1) is the last index. For example, with 3 rows
     * and row 2 selected, a move down gives 1*2 == 2 and returns.
     */
    private void moveTheSelectedRow(JList theList, DefaultListModel defaultListModel, int offset)
    {
        int selectedIndex = theList.getSelectedIndex();
        int modelSize = defaultListModel.getSize();
        // do nothing if the user selects the first item and hits up
        // or if the user selects the last item and hits down
        if (((offset + 1) / 2) * (modelSize - 1) == selectedIndex) return;
        // Swaps the two entries through a temporary value, then selects the moved entry so
        // repeated presses keep moving the same server and the selection listener updates Up and
        // Down.
        String temp = (String) defaultListModel.get(selectedIndex + offset);
        defaultListModel.set(selectedIndex + offset, (String) defaultListModel.get(selectedIndex));
        defaultListModel.set(selectedIndex, temp);
        theList.setSelectedIndex(selectedIndex + offset);
    }

    private void jButton_DNS_Add_actionPerformed(ActionEvent e)
    {
        // Enforces the three-server limit here, since the Add button itself stays enabled at any
        // size; the count 3 is also passed to the plural message.
        if (list_dns.getSize() >= 3)
        {
            new GUI_ErrorDialog().ShowErrorDlg(this, PluralMessage.getFormattedString("EditDNSServers_Dialog.tooManyServersError", 3L), JOptionPane.WARNING_MESSAGE);
        }

        else
        {
            // add this IP Address to the list
            String theNewIPAddress = IPAddEditDialog.ShowIPAddEditDialog(this, ApplicationMessages.getString("EditDNSServers_Dialog.addIpDialogTitle"), "");
            // A null result or an empty string from the address dialog adds nothing; a duplicate
            // is rejected by itemExists, which shows its own warning.
            if (theNewIPAddress != null && !theNewIPAddress.equals(""))
            {
                if (!itemExists(list_dns, theNewIPAddress)) list_dns.addElement(theNewIPAddress);
            }
        }
        setDNSButtonStates();
    }

    private void setDNSButtonStates()
    {
        setButtonStates(jList_DNS_Server, list_dns, jButton_DNS_Add, jButton_DNS_Edit, jButton_DNS_Delete, jButtonDNSMoveServerUp, jButtonDNSMoveServerDown);
    }

    /**
     * Compares exact strings against every model entry and stops at the first match; showing the
     * duplicate warning is a side effect of a true result, so callers don't show one themselves.
     */
    private boolean itemExists(DefaultListModel theTable, String theNewIPAddress)
    {
        Object[] theArray = theTable.toArray();
        int maxArrayCount = theArray.length;
        for (int i = 0; i < maxArrayCount; i++)
        {
            if (theNewIPAddress.equals(theArray[i]))
            {
                new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("EditDNSServers_Dialog.itemExistsError"), JOptionPane.WARNING_MESSAGE);
                return true;
            }
        }
        return false;
    }

    public void doDoubleAction()
    {

        // getSelectedIndex gives the lowest selected index, and -1 when nothing is selected.
        int rowCount = jList_DNS_Server.getSelectedIndex();
        // make sure they selected a row
        if (rowCount == -1)
        {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("EditDNSServers_Dialog.makeSelectionError"), JOptionPane.WARNING_MESSAGE);
        }
        else
        {
            // Reads through the list's model, which is list_dns, and passes the old value to the
            // address dialog as its starting text.
            String OldIPAddressValue = (jList_DNS_Server.getModel().getElementAt(rowCount)).toString();
            // go edit the item
            String theNewIPAddress = IPAddEditDialog.ShowIPAddEditDialog(this, ApplicationMessages.getString("EditDNSServers_Dialog.editIpDialogTitle"), OldIPAddressValue);
            if (theNewIPAddress != null && !theNewIPAddress.equals(""))
            {
                // Replaces the entry in place, so its position in the server order is kept.
                if (!itemExists(list_dns, theNewIPAddress)) list_dns.setElementAt(theNewIPAddress, rowCount);
            }
            setDNSButtonStates();
        }
    }

    /**
     * Removes every selected row after a single OK/Cancel confirmation; nothing is removed when
     * the user cancels.
     */
    private void jButton_DNS_Delete_actionPerformed(JList theList, DefaultListModel defaultListModel)
    {
        int[] rowsSelected = theList.getSelectedIndices();
        if (rowsSelected.length < 1)
        {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("EditDNSServers_Dialog.makeSelectionError"), JOptionPane.WARNING_MESSAGE);
        } // if they didn't select a row
        else
        {
            // confirm they really want to remove these items
            int confirmValue = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
                    new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString("EditDNSServers_Dialog.confirmRemoveText")),
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            if (confirmValue == JOptionPane.OK_OPTION)
            {
                // count down and delete the elements from the end to the beginning
                // so we don't have to adjust the index values as we remove items
                for (int j = rowsSelected.length - 1; j >= 0; j--)
                {
                    // getSelectedIndices returns indices in ascending order, so walking backward
                    // keeps the remaining indices valid; with rows 0 and 2 selected, row 2 goes
                    // first and then row 0.
                    defaultListModel.remove(rowsSelected[j]);
                }
            }
        }
    }

    /**
     * The return value controls whether OK closes the dialog. In both modes a missing source
     * returns false, and the edited list counts as modified only when the source list is null, its
     * size differs, or any position holds a different string; for example, [a, b] against [b, a]
     * differs at index 0.
     */
    private boolean jButtonApply_actionPerformed(ActionEvent e)
    {
        if (nasSn == null)
        {
            // With no global configuration there is nothing to compare or save, so the dialog
            // stays open.
            if (dnsGlobalConfig == null) return false;
            ArrayList alreadyCurrentDnsServerList = dnsGlobalConfig.getDnsServerList();
            try
            {
                String[] newServers = new String[list_dns.toArray().length];
                for(int i=0; i< newServers.length; i++)// copy the new list into a single array
                {
                    newServers[i]=(String)list_dns.toArray()[i];
                }
                // if the number of dns list entries have changed or the any of the new list entries don't compare to the old list entries
                boolean listModified=false;
                if (alreadyCurrentDnsServerList == null) listModified = true;
                else if (alreadyCurrentDnsServerList.size() == (newServers.length))// same number as former list
                {
                    for(int j=0; j<newServers.length; j++)
                    {
                        if (!newServers[j].equals(alreadyCurrentDnsServerList.get(j)))
                        {
                            listModified = true;
                            break;
                        }
                    }
                }else listModified = true;
                // An unchanged list closes the dialog without calling applyDnsConfig.
                if (listModified == false)
                {
                    return true;
                }
                ArrayList newDnsServerList = new ArrayList();
                for (int i=0; i<newServers.length; i++)
                {
                    newDnsServerList.add(newServers[i]);
                }
                // The new list is set on the configuration before applyDnsConfig runs, and the
                // result of that call decides whether the dialog closes.
                dnsGlobalConfig.setDnsServerList(newDnsServerList);
                if (dnsGlobalConfig.applyDnsConfig(this))
                {
                    return true;
                } else return false;
            }
            catch (Throwable ee)
            {
                new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("EditDNSServers_Dialog.listNotModifiedError", new Object[]
                {
                    ee.getMessage()
                }), JOptionPane.WARNING_MESSAGE);
                // After an error the warning is shown and true is still returned, so OK closes the
                // dialog and okPressed becomes true.
                return true;
            }
        }else
        {
            // The device is looked up again at apply time by serial number; if it is no longer
            // found, the dialog stays open.
            CNUSDevice myNas = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
            if (myNas == null) return false;
            ArrayList alreadyCurrentDnsServerList = myNas.getHDR_NetworkPanel(this).getDNSServerList();
            try
            {
                String[] newServers = new String[list_dns.toArray().length];
                for(int i=0; i< newServers.length; i++)// copy the new list into a single array
                {
                    newServers[i]=(String)list_dns.toArray()[i];
                }
                // if the number of dns list entries have changed or the any of the new list entries don't compare to the old list entries
                boolean listModified=false;
                if (alreadyCurrentDnsServerList == null) listModified = true;
                else if (alreadyCurrentDnsServerList.size() == (newServers.length))// same number as former list
                {
                    for(int j=0; j<newServers.length; j++)
                    {
                        if (!newServers[j].equals(alreadyCurrentDnsServerList.get(j)))
                        {
                            listModified = true;
                            break;
                        }
                    }
                }else listModified = true;
                if (listModified == true)
                {
                    // The result of setDNSServerInfo is not checked; only an exception reaches the
                    // error path.
                    new GUIDataSetter_NetworkPanel(myNas).setDNSServerInfo(this, newServers);
                }

            }
            catch (Throwable ee)
            {
                new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("EditDNSServers_Dialog.listNotModifiedError", new Object[]
                {
                    ee.getMessage()
                }), JOptionPane.WARNING_MESSAGE);
                // check to see if this exception should cause the dialog to go away
                MainForm.onIOExceptionClose(ee, this, myNas.getSerialNumber());
            }
            // Every path past the null-device check returns true in this mode, whether the list
            // was unchanged, sent, or failed with an exception.
            return true;
        }
    }

    /**
     * parameter theList is a JList containing certain strings; parameter defaultListModel is the model which contains those same strings; parameters add_button,
     * edit_button, and delete_button get their properties based on the selected rows in theList; parameters up_button & down_button get their
     * properties depending on which IP address is selected
     **/
    private void setButtonStates(JList theList, DefaultListModel defaultListModel, JButton add_button, JButton edit_button, JButton delete_button, JButton up_button,
            JButton down_button)
    {
        // The selected count decides Edit and Remove, and the count together with the single
        // selected index decides Up and Down.
        int[] intArrayRowsSelected = theList.getSelectedIndices();
        int countRowsInTable = defaultListModel.getSize();
        // Add stays enabled even at three entries; the limit is checked when Add is pressed.
        add_button.setEnabled(true); // always enabled
        /****************************** edit_button & delete_button Enabling ***************************************************************************/
        /*** no items in list selected ***/
        if (intArrayRowsSelected.length <= 0)
        {
            edit_button.setEnabled(false);
            delete_button.setEnabled(false);
        }
        /*** only one item in list selected ~ many items in list selected ***/
        else if (intArrayRowsSelected.length == 1)
        {
            edit_button.setEnabled(true);
            delete_button.setEnabled(true);
        }
        else
        {
            edit_button.setEnabled(false);
            delete_button.setEnabled(true);
        }
        /******************************
         * UP & DOWN BUTTONS ENABLING
         ***************************************************************************/
        /*** only enabled when exactly one item is selected and the list has at least two items ***/
        if ((intArrayRowsSelected.length == 1) && (countRowsInTable >= 2))
        {
            // With exactly one row selected, getSelectedIndex is that row. With 3 rows, row 0
            // enables only Down, row 2 only Up, and row 1 both.
            int rowSelected = theList.getSelectedIndex();
            if (rowSelected == 0) // first item in list selected
            {
                down_button.setEnabled(true); // if there are more list items,
                // the down_button is enabled
                up_button.setEnabled(false); // if first item in list is
                // selected, the up_button
                // remains disabled
            }
            /*** rowSelected == last item in list value means that last item was selected ***/
            else if (rowSelected == countRowsInTable - 1) // last item in list
            // selected
            {
                down_button.setEnabled(false);
                up_button.setEnabled(true); // if last item in list is selected,
                // the down_button is always
                // disabled
            }
            else
            // middle list item selected
            {
                down_button.setEnabled(true);
                up_button.setEnabled(true);
            }
        }
        else
        {
            up_button.setEnabled(false);
            down_button.setEnabled(false);
        }
    }

    /**
     * Each move button gets separate normal, pressed and disabled icons, and the Up and Down arrow
     * keys are bound to the matching buttons through GUI_Utilities.setKeyHitButtonAction.
     */
    private void setupButtonIcons()
    {
        jButtonDNSMoveServerUp.setIcon(IconNames.getIconNames().UpArrow_Btn_Up_28);
        jButtonDNSMoveServerUp.setPressedIcon(IconNames.getIconNames().UpArrow_Btn_Down_29);
        jButtonDNSMoveServerUp.setDisabledIcon(IconNames.getIconNames().UpArrow_Btn_Disabled_30);
        new GUI_Utilities().setKeyHitButtonAction(KeyEvent.VK_UP, jButtonDNSMoveServerUp, "lhn_up_button", 0);

        jButtonDNSMoveServerDown.setIcon(IconNames.getIconNames().DownArrow_Btn_Up_31);
        jButtonDNSMoveServerDown.setPressedIcon(IconNames.getIconNames().DownArrow_Btn_Down_32);
        jButtonDNSMoveServerDown.setDisabledIcon(IconNames.getIconNames().DownArrow_Btn_Disabled_33);
        new GUI_Utilities().setKeyHitButtonAction(KeyEvent.VK_DOWN, jButtonDNSMoveServerDown, "lhn_down_button", 0);
    }

    /**
     * Clears the model first, then fills it in source order from the device or from the global
     * configuration, using the same nasSn test as the apply step. It returns false early when the
     * device, the configuration or its list is missing; then the model stays empty and the buttons
     * keep the state set in jbInit. jbInit ignores the return value.
     */
    private boolean selfSetAllValuesInThis()
    {
        list_dns.removeAllElements();
        if(nasSn != null)
        {
            CNUSDevice currentDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
            if (currentDevice == null) return false;
            ArrayList currentDnsArraylist = currentDevice.getHDR_NetworkPanel(this).getDNSServerList();
            if(currentDnsArraylist == null) return false;
            for (int i = 0; i < currentDnsArraylist.size(); i++)
            {
                list_dns.addElement(currentDnsArraylist.get(i));
            }
        } else
        {
            if(dnsGlobalConfig == null) return false;
            ArrayList currentDnsArraylist = dnsGlobalConfig.getDnsServerList();
            if(currentDnsArraylist == null) return false;
            for (int i = 0; i < currentDnsArraylist.size(); i++)
            {
                list_dns.addElement(currentDnsArraylist.get(i));
            }
        }
        // Refreshes the buttons after filling; with no selection, only Add ends up enabled.
        setDNSButtonStates();
        return true;
    }
}
