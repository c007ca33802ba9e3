/*
 * Builds a modal dialog that checks the running interface version and each storage device's
 * software version against an upgrade list fetched from a remote server, showing one table row per
 * item. The constructor hands the Actions thread to GUIProgressDialog.Create. Then jbInit lays out
 * the controls and calls fillInTable, which looks up each row through getUpgradeLineItem against
 * the lines Actions stored in fileLines. Actions also leaves url_error for table cells and
 * dlg_error for a warning raised when the window opens. On an automatic check the dialog appears
 * only when some upgrade exists and the saved reminder time has passed; the remind button pushes
 * that time forward by remindDays.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.nsmConfigGUI.AboutDialog;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.CommandLineDefines;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

/**
 * Display a dialog with a list of upgrades that are available
 * for this SAN/iQ Software.
 */

public class PotentialUpgradesForNSMs extends CancelOpOnClose_dialog
{
    private JPanel panel1 = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * The column order must match the four-element row arrays built in fillInTable.
     */
    private String[] columnNames = {"Item", "Type", "Current Version", "Upgrade Version"};
    /**
     * Rows are added and cleared only through this table's DefaultTableModel in fillInTable.
     */
    private LHN_Table jTable1 = new LHN_Table(columnNames, true, null);
    private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
    private LhnHelpBtn jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().UpgradesAvailable);

    private Actions actions = new Actions();
    private JButton jButton_later = new JButton();
    private JLabel label_upgrade_location = new JLabel("You can check for upgrades from the main 'Help' menu.");
    /**
     * Used both for the remind button's label and for the delay stored by
     * waitSomeTimeBeforeShowingOnNextLoginToManagementGroup, so one change keeps the two in step.
     */
    private int remindDays = 7;
    /**
     * Not built in a field initializer: childInitEnterAndEscBehavior creates it and jbInit uses
     * it, so that method must run before jbInit.
     */
    private JButton jButton_done;

    /**
     * Picks the constructor that matches the owning window of comp, and casts any window that is
     * not a Dialog to Frame. With manualCheck true the dialog always shows and the remind button
     * is left out.
     */
    public static PotentialUpgradesForNSMs showPotentialUpgradesForNSMs(Component comp, boolean manualCheck)
    {
        Window window = new GUI_Utilities().getWindowForComponent(comp);
        if(window instanceof Dialog)
            return new PotentialUpgradesForNSMs((Dialog)window, manualCheck);
        else
            return new PotentialUpgradesForNSMs((Frame)window, manualCheck);
    }

    /**
     * The actions thread is handed to GUIProgressDialog.Create before jbInit builds the table from
     * the fields that thread fills. The dialog is packed and shown only when manualCheck is true
     * or jbInit reports an upgrade whose reminder time has passed. Any exception is reported
     * through SCC and not rethrown.
     */
    private PotentialUpgradesForNSMs(Dialog parent, boolean manualCheck)
    {
        super(parent, "Available Upgrades", ModalityType.APPLICATION_MODAL);
        try
        {
            GUIProgressDialog.Create(parent, actions, false);
            boolean doDialog = jbInit(parent, manualCheck);
            if (manualCheck || doDialog)
            {
                pack();
                CenterFrame.CenterThisComponent(this);
                setVisible(true);
            }
        } catch (Exception e)
        {
            SCC.DisplayAndWriteException(e);
        }
    }

    /**
     * Same sequence as the Dialog-owned constructor, for a Frame owner.
     */
    private PotentialUpgradesForNSMs(Frame parent, boolean manualCheck)
    {
        super(parent, "Available Upgrades", ModalityType.APPLICATION_MODAL);
        try
        {
            GUIProgressDialog.Create(parent, actions, false);
            boolean doDialog = jbInit(parent, manualCheck);
            if (manualCheck || doDialog)
            {
                pack();
                CenterFrame.CenterThisComponent(this);
                setVisible(true);
            }
        } catch (Exception e)
        {
            SCC.DisplayAndWriteException(e);
        }
    }

    /**
     * Creates the Close button and passes it as both arguments to parentInitEnterAndEscBehavior,
     * so Close is the only button wired to the keys.
     */
    public void childInitEnterAndEscBehavior()
    {
        jButton_done = new JButton();
        parentInitEnterAndEscBehavior(jButton_done, jButton_done);
    }

    /**
     * Lays out a three-column grid and returns whether an automatic check should show the dialog.
     * Row 0 holds the help button in column 2 beside the first text line in columns 0 and 1. Each
     * further text line takes a row, then comes the table across all three columns, then the
     * button row.
     */
    private boolean jbInit(Component myparent, boolean manualCheck) throws Exception
    {
        panel1.setLayout(gridBagLayout1);
        getContentPane().add(panel1);

        jButton_done.setText("Close");
        jButton_later.setText("Remind Me In " + remindDays + " Days");

        jScrollPane1.setPreferredSize(new Dimension(500, 200));

        jScrollPane1.getViewport().add(jTable1, null);

        int cnt = 0;
        panel1.add(jButtonHelp, new GridBagConstraints(2, cnt, 1, 1, 0.0, 0.0
                                                       , GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        // Each piece of the split text gets its own row, and cnt counts those rows so the table
        // lands below the last one.
        String[] infoParts = new GUI_ErrorDialog().BreakStringIntoArray(
                "The following upgrades" +
                " are available:");
        for (int i = 0; i < infoParts.length; i++)
        {
            panel1.add(new JLabel(infoParts[i]), new GridBagConstraints(0, cnt, 2, 1, 0.0, 0.0
                       , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
            cnt++;
        }

        panel1.add(jScrollPane1, new GridBagConstraints(0, cnt, 3, 1, 1.0, 1.0
                                                        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        cnt++;

        // If this manual check, we want to show done button and not later button since the question does not apply.
        if (!manualCheck)
        {
            panel1.add(jButton_later, new GridBagConstraints(0, cnt, 1, 1, 0.0, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            // The hint label sits in column 1 next to the remind button, leaving column 2 free for
            // Close.
            panel1.add(label_upgrade_location, new GridBagConstraints(1, cnt, 1, 1, 0.0, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        }
        // Close starts at column 2 and ends the row.
        panel1.add(jButton_done, new GridBagConstraints(2, cnt, GridBagConstraints.REMAINDER, 1, 0.0, 0.0
                                                        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        cnt++;

        // Saves the new reminder time before closing, so later automatic checks keep the dialog
        // hidden until that time passes.
        jButton_later.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                waitSomeTimeBeforeShowingOnNextLoginToManagementGroup();
                dispose();
            }
        });

        jButton_done.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });


        // The warning is raised once the dialog is visible so that it can use this dialog as
        // owner; dlg_error is empty when the fetch succeeded.
        this.addWindowListener(new WindowAdapter()
        {
            public void windowOpened(WindowEvent e)
            {
                if (actions.dlg_error.length() > 0)
                    new GUI_ErrorDialog().ShowErrorDlg(PotentialUpgradesForNSMs.this, actions.dlg_error, JOptionPane.WARNING_MESSAGE);
            }
        });


        // Compares the current time with the saved reminder time, both in milliseconds; a saved
        // time at or before now counts as passed.
        boolean timePassed = false;
        if (System.currentTimeMillis() >= CommandLineDefines.getCommandLineDefines(myparent).NextTimeToCheckForUpgrades)
            timePassed = true;
        // fillInTable is evaluated first, so the table is filled even when the reminder time has
        // not passed; the result is true only when an upgrade exists and the time has passed.
        boolean showDialog = fillInTable() && timePassed;
        return showDialog;
    }

    /**
     * Stores now plus remindDays days as the earliest time an automatic check may show the dialog
     * again. With remindDays 7, delta is 7 × 86,400,000 = 604,800,000 ms.
     */
    private void waitSomeTimeBeforeShowingOnNextLoginToManagementGroup()
    {
        long now = System.currentTimeMillis();

        // The int product 86,400,000 fits before widening, and because millisInDay is long,
        // remindDays * millisInDay is computed in long.
        long millisInDay = 1000 * 60 * 60 * 24;
        long delta = remindDays * millisInDay;

        CommandLineDefines.getCommandLineDefines(this).saveNextTimeToCheckForUpgrades(this, now + delta);
    }

    // Fills in table with the contents of the file.
    // Returns true if there are some available upgrades
    private boolean fillInTable()
    {
        final String GUI_TYPE = "GUI_ONLY";
        final String ALLMODEL_TYPE = "ALL_MODELS";
        boolean itemsToDisplay = false;
        ((DefaultTableModel) jTable1.getModel()).setRowCount(0);
        // The interface version is matched against list entries in the form spec.build.
        String guiVersion = AboutDialog.getSpecVersion() + "." + AboutDialog.getBuildVersion();
        StringBuffer guiUpgrade = new StringBuffer();
        // The interface row is always added and shows either the upgrade version, the fetch error
        // text or the no-upgrade text.
        if (getUpgradeLineItem(guiUpgrade, guiVersion, GUI_TYPE))
            // Found an upgrade for this item
            itemsToDisplay = true;
        String[] guiLine = {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, "Graphical User Interface", guiVersion, guiUpgrade.toString()};
        ((DefaultTableModel) jTable1.getModel()).addRow(guiLine);

        // Adds one row per device. A model-specific entry is tried first and an ALL_MODELS entry
        // only when none matches, so a model entry wins over a general one for the same version.
        for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); i++)
        {
            CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(i);
            StringBuffer upgrade = new StringBuffer();
            if (getUpgradeLineItem(upgrade, device.getNsmSoftwareVersion(), device.getModelName()))
            {
                // Found an upgrade for this item
                itemsToDisplay = true;
            } else if (getUpgradeLineItem(upgrade, device.getNsmSoftwareVersion(), ALLMODEL_TYPE))
            {
                // Found an upgrade for any model. If we get here, don't check more
                // since this is the last item.
                // Found an upgrade for this item
                itemsToDisplay = true;
            }
            // Columns are the device name with address, the display model name, the current
            // version, and whatever text getUpgradeLineItem left in upgrade.
            String[] nsmLine =
            {
                GuiClient.formatStorageModuleAndAddress(HydraDataModel.getOurDataModel()
                            .getNsmOrStoreHostName(device.getSerialNumber(), "", ""), device.getConnectionAddress()),
                IconsByModelName.getIconsByModelName().getDisplayModelName(device.getModelName()), device.getNsmSoftwareVersion(), upgrade.toString()
            };

            ((DefaultTableModel) jTable1.getModel()).addRow(nsmLine);
        }

        return itemsToDisplay;
    }

    // Finds the one matching entry in the fileLines array list
    // and returns the upgradeTo version.
    // Returns true if an upgrade was found. False otherwise.
    private boolean getUpgradeLineItem(StringBuffer retUpgradeVersion, String currentVersion, String type)
    {
        // With no list, the cell gets url_error and the result is false, so a failed fetch never
        // counts as an upgrade.
        if (actions.fileLines == null)
        {
            retUpgradeVersion.setLength(0);
            retUpgradeVersion.append(actions.url_error);
            return false;
        } else
        {
            // Scans in file order and returns on the first line whose trimmed first and third
            // fields equal currentVersion and type. For example, with currentVersion 1.0 and type
            // GUI_ONLY, the line "1.0, 2.0, GUI_ONLY" splits into "1.0", " 2.0", " GUI_ONLY",
            // matches after trimming, and leaves 2.0 in the buffer.
            for (int j = 0; j < actions.fileLines.size(); j++)
            {
                String fileLine = actions.fileLines.get(j);
                StringTokenizer st = new StringTokenizer(fileLine, ",");
                // Lines with fewer than three fields are skipped and fields past the third are
                // ignored. StringTokenizer drops empty fields, so "1.0,,GUI_ONLY" yields only two
                // fields and is skipped.
                if (st.countTokens() >= 3)
                {
                    String current = st.nextToken();
                    String upgrade = st.nextToken();
                    String itemType = st.nextToken();
                    String curTrim = current.trim();
                    String upTrim = upgrade.trim();
                    String typeTrim = itemType.trim();
                    if (curTrim.equals(currentVersion) && typeTrim.equals(type))
                    {
                        retUpgradeVersion.setLength(0);
                        retUpgradeVersion.append(upTrim);
                        return true;
                    }
                }
            }
        }
        // Reached only when a list exists but no line matched both version and type.
        retUpgradeVersion.setLength(0);
        retUpgradeVersion.append("--No Upgrade--");
        return false;
    }


    /////////////////////////////////////////////////////////////////////////////////////////////
    // Thread to get the upgrade information from the FTP server.
    // On return
    //    dlg_error, url_error = error strings or "" if success
    //    fileLines = upgrade line items or null on error
    /////////////////////////////////////////////////////////////////////////////////////////////
    private class Actions extends GUI_Thread
    {
        /**
         * Stays null until the header line is seen and a non-blank line follows it, and is reset
         * to null on each failure.
         */
        ArrayList<String> fileLines = null;
        /**
         * Short text placed in the table's upgrade cells when the fetch failed.
         */
        String url_error = "";
        /**
         * Longer text shown in a warning once the dialog opens.
         */
        String dlg_error = "";

        public Actions()
        {
            al = new GUI_Interface()
            {
                public boolean actionPerformed()
                {
                    updateState("Searching...");
                    String urlStr = "ftp://ftp.upgrades.example/UpgradeVersions_2.txt";
                    InputStream is = null;
                    try
                    {
                        URL url = new URL(urlStr);
                        URLConnection conn = url.openConnection();
                        is = conn.getInputStream();
                        InputStreamReader isr = new InputStreamReader(is);
                        BufferedReader br = new BufferedReader(isr);
                        // Read in upgrade list. We will look for the version of the interested component.
                        // We are looking for a line:
                        //    <current ver>,<upgrade to ver>,key
                        // If it exists, we have an upgrade for it!
                        String line;
                        boolean readingLineItems = false;
                        for (line = br.readLine(); line != null; line = br.readLine())
                        {
                            String trimmed = line.trim();
                            if (trimmed.length() > 0)   // don't process blank lines
                            {
                                // Only lines after the exact header "Upgrade Paths Version 1" are
                                // kept; any lines before it are dropped.
                                if (trimmed.equals("Upgrade Paths Version 1"))
                                    readingLineItems = true;
                                else if (readingLineItems)
                                {
                                    // Save line items.
                                    if (fileLines == null)
                                        fileLines = new ArrayList<String>();
                                    fileLines.add(trimmed);
                                }
                            }
                        }

                        br.close();
                        // A source without the header line is treated as invalid, and nothing from
                        // it is kept.
                        if (!readingLineItems)
                        {
                            dlg_error = "Upgrade information could not be obtained because no valid upgrade information file was found.";
                            url_error = "No valid upgrade information file was found.";
                            fileLines = null;
                        }
                    } catch (FileNotFoundException result404Err)
                    {
                        // FileNotFoundException and MalformedURLException both extend IOException,
                        // so they must be caught before the general IOException handler to get
                        // their own messages.
                        dlg_error = "Upgrade information could not be obtained because the upgrade information file does not exist.";
                        url_error = "The upgrade information file does not exist.";
                        fileLines = null;
                    } catch (MalformedURLException malFormErr)
                    {
                        dlg_error = "Upgrade information could not be obtained because the URL is malformed. ";
                        url_error = "The URL is malformed.";
                        fileLines = null;
                    } catch (IOException no404Err)
                    {
                        dlg_error = "Upgrade information could not be obtained because the FTP server could not be reached.";
                        url_error = "The FTP server could not be reached.";
                        fileLines = null;
                    } finally
                    {
                        // Closes the stream on every path; an error while closing is ignored
                        // because the outcome has already been recorded in the fields.
                        if (is != null)
                        {
                            try
                            {
                                is.close();
                            } catch (IOException closeErr)
                            {
                            }
                        }
                    }
                    updateState("Finished");
                    // Always reports success; failures are signalled only through the error
                    // strings and a null fileLines.
                    return true;
                }
            };
        }
    }
}
