/*
 * Swing panel that schedules, and cancels, a reboot or power-off of one storage module, identified
 * by the serial number passed to the constructor. The module's record is looked up again in
 * HydraDataModel on every action rather than kept. setAllValuesInShutDown reads the module's
 * pending-shutdown flag and saved delay into the controls. The action button then sends either a
 * timed Reboot/PowerOff or a Cancel through GUIDataSetter_ModulePanel, after a chain of
 * confirmation dialogs, and refreshes the panel. A document listener copies every edit of the
 * minutes field back into the module record.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.DataRetrieverAndSetter;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_ModulePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.dialog.ShutDownMG_Dialog;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.scc_dialogs.NsmPowerConfirmation_dialog;
import com.selrenor.scc.scc_dialogs.NsmQuorumLossConfirmation_dialog;
import com.selrenor.scc.scc_interface.Master_String_Res;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class is used to shutdown or reboot the Network Storage Module.
 */
public class JPnl_ShutDown extends JPanel
{

    private final String CVS_INFO_STR = "$Id: JPnl_ShutDown.java,v 1.49 2006/07/20 20:31:32 devuser Exp $";

    /**
     * Help button opened on the "ShutdownHardware" topic; it sits alone in the top-right grid
     * cell.
     */
    private LhnHelpBtn jButtonShutdownHelp = new LhnHelpBtn("ShutdownHardware");

    /**
     * Both radio buttons share rebootStr/powerOffStr with the action button text. Since those are
     * compile-time constants, these initializers may use them even though they are declared
     * further down.
     */
    private JRadioButton jRadioReboot = new JRadioButton(rebootStr);

    private JRadioButton jRadioShutdown = new JRadioButton(powerOffStr);

    private JLabel minutesLabel = new JLabel();

    private JLabel inLabel = new JLabel();

    private JPanel jPanel1 = new JPanel();

    /**
     * Serial number used as the lookup key into HydraDataModel by every handler; an empty or
     * unknown value makes the handlers return without acting.
     */
    private String nasSn = "";

    /**
     * Minutes to wait before the power command runs. Its text is checked by onlyNums and parsed by
     * the two action handlers.
     */
    private IntTextField jTextFieldshutdowntime = new IntTextField(9);

    /**
     * Set only by setAllValuesInShutDown. When true, the action button reads "Cancel" and a click
     * routes to cancelShutdown instead of starting a new operation.
     */
    private boolean shuttingDown = false;

    private JButton shutdownActionButton = new JButton();

    private ButtonGroup shutdownButtonGroup = new ButtonGroup();

    private static final String rebootStr = "Reboot";

    private static final String powerOffStr = "Power Off";

    /**
     * Construction only builds the controls; values are loaded later by calling
     * setAllValuesInShutDown.
     */
    public JPnl_ShutDown(String inServerSn)
    {
        try
        {
            nasSn = inServerSn;

            jbInit();
        } catch (Exception e)
        {
            // A failure in jbInit is reported here and leaves the panel partly built rather than
            // throwing to the caller.
            SCC.DisplayAndWriteException(e);
        }
    }

    /**
     * Lays out the radio pair on row 1 and the help button at the top right. The "in [minutes]
     * minutes" row and the action button sit in the nested jPanel1 on row 2, and the listeners are
     * wired last.
     */
    void jbInit() throws Exception
    {
        setLayout(new GridBagLayout());

        add(jRadioReboot, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 5, 5), 0, 0));
        add(jRadioShutdown, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 2), 0, 0));
        add(jButtonShutdownHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        add(jPanel1, new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        jPanel1.setLayout(new GridBagLayout());

        jPanel1.add(inLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        jPanel1.add(jTextFieldshutdowntime, new GridBagConstraints(1,
                0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));

        jPanel1.add(minutesLabel, new GridBagConstraints(2, 0, 1,
                1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        jPanel1.add(shutdownActionButton, new GridBagConstraints(0, 1,
                3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(30, 5, 5, 5), 0, 0));

        // The ButtonGroup makes the two choices mutually exclusive, so exactly one is selected
        // once reboot is selected below.
        shutdownButtonGroup.add(jRadioReboot);
        shutdownButtonGroup.add(jRadioShutdown);

        minutesLabel.setText("minutes");
        inLabel.setText("in");

        // Registered before any text is set, so the setText call in setAllValuesInShutDown also
        // fires it and writes the same text back to the module.
        jTextFieldshutdowntime.getDocument().addDocumentListener(new ShutdownDocumentListener());
        // Programmatic setSelected fires no ActionEvent, and the listeners are not attached yet,
        // which is why setButtonText is called explicitly at the end.
        jRadioReboot.setSelected(true);

        jRadioReboot.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                setButtonText();
            }
        });
        jRadioShutdown.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                setButtonText();
            }
        });

        shutdownActionButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                shutdownActionButton_actionPerformed(ae);
            }
        });
        // Gives the button its first label, "Reboot", because shuttingDown starts false and reboot
        // is selected.
        setButtonText();
    }

    /**
     * Label priority: a pending shutdown always shows "Cancel"; otherwise the label follows the
     * selected radio button.
     */
    private void setButtonText()
    {
        if (shuttingDown)
            shutdownActionButton.setText("Cancel");
        else
        {
            if (jRadioReboot.isSelected())
                shutdownActionButton.setText(rebootStr);
            else
                shutdownActionButton.setText(powerOffStr);
        }
    }

    /**
     * Returns false, changing nothing, when the serial number is not in the data model; otherwise
     * it syncs the controls and returns true.
     */
    public boolean setAllValuesInShutDown()
    {
        CNUSDevice theNSM = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
        if (theNSM == null)
            return false;

        // The pending shutdown state is only read from 4.2 capable module software
        HardwareVersion rebootingnot = new HardwareVersion();
        // For older module software this whole block is skipped, so shuttingDown keeps whatever
        // value it had before and the controls keep their enabled state.
        if (rebootingnot.isHardwareVersion42Capable(theNSM.getNsmSoftwareVersion()))
        {
            // Reset first so that a null answer from the module panel counts as "not shutting
            // down".
            shuttingDown = false;
            Boolean isShuttingDown = (theNSM.getHDR_ModulePanel(JPnl_ShutDown.this)).getShuttingDown();
            if (isShuttingDown != null)
                shuttingDown = isShuttingDown.booleanValue();
            // While an operation is pending, the choice and delay controls are greyed out and only
            // the Cancel button stays active.
            if (shuttingDown)
            {
                jRadioReboot.setEnabled(false);
                jRadioShutdown.setEnabled(false);
                jTextFieldshutdowntime.setEnabled(false);
                minutesLabel.setEnabled(false);
                inLabel.setEnabled(false);
            } else
            {
                jRadioReboot.setEnabled(true);
                jRadioShutdown.setEnabled(true);
                jTextFieldshutdowntime.setEnabled(true);
                minutesLabel.setEnabled(true);
                inLabel.setEnabled(true);
            }
        }

        // Restores the delay last typed for this module, because the document listener stores each
        // edit on the device record.
        jTextFieldshutdowntime.setText(theNSM.getShutdownTime());
        setButtonText();
        return true;
    }

    /**
     * Dispatches on the current state, then re-reads the module state whether or not the user went
     * through with the action, so the button label and enabled controls reflect the result.
     */
    void shutdownActionButton_actionPerformed(ActionEvent ae)
    {

        if (shuttingDown)
            cancelShutdown();
        else if (jRadioReboot.isSelected())
            jButtonReboot_actionPerformed(ae);
        else
            jButtonShutdown_actionPerformed(ae);
        setAllValuesInShutDown();
    }

    /**
     * Cancelling sends PowerCommand.Cancel with a zero delay and names the operation being
     * cancelled. Which operation is chosen comes from the radio button, which stays fixed while
     * the controls are disabled.
     */
    void cancelShutdown()
    {
        CNUSDevice theNSM = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);

        if (theNSM == null)
            return;

        if (jRadioReboot.isSelected())
        {
            int isOk = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this), (new GUI_ErrorDialog())
                    .BreakStringIntoArray("Are you sure that you want to cancel the Reboot operation on "
                            + GuiClient.formatStorageModuleAndAddress(theNSM.getHostname(), theNSM.getConnectionAddress())
                            + "?"), Multi_Use_Strings_Res
                    .getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

            // With OK_CANCEL_OPTION, the OK button returns OK_OPTION, which equals YES_OPTION (0),
            // so this comparison accepts OK; Cancel or closing the window aborts.
            if (isOk != JOptionPane.YES_OPTION)
                return;
        } else
        {
            int isOk = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this), (new GUI_ErrorDialog())
                    .BreakStringIntoArray("Are you sure that you want to cancel the Power Off operation on "
                            + GuiClient.formatStorageModuleAndAddress(theNSM.getHostname(), theNSM.getConnectionAddress())
                            + "?"), Multi_Use_Strings_Res
                    .getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

            if (isOk != JOptionPane.YES_OPTION)
                return;
        }

        try
        {

            // The fourth argument tells PowerTheModule which pending command the Cancel applies
            // to.
            if (jRadioReboot.isSelected())
                new GUIDataSetter_ModulePanel(theNSM.getDataRetrieverAndSetter()).PowerTheModule(this,
                        DataRetrieverAndSetter.PowerCommand.Cancel, 0, DataRetrieverAndSetter.PowerCommand.Reboot,
                        IconNames.getIconNames().Animating_Logo);
            else
                new GUIDataSetter_ModulePanel(theNSM.getDataRetrieverAndSetter()).PowerTheModule(this,
                        DataRetrieverAndSetter.PowerCommand.Cancel, 0, DataRetrieverAndSetter.PowerCommand.PowerOff,
                        IconNames.getIconNames().Animating_Logo);

            return;

        } catch (Throwable t)
        {
            // On failure, the message names the operation from the radio selection, and
            // onIOExceptionClose is given the exception and serial number to handle a lost
            // connection.
            if (jRadioReboot.isSelected())
            {
                (new GUI_ErrorDialog())
                        .ShowErrorDlg(
                                this,
                                "Reboot not cancelled because " + t.getMessage(),
                                JOptionPane.WARNING_MESSAGE);

                MainForm.onIOExceptionClose(t, this, theNSM.getSerialNumber());
            } else
            {
                (new GUI_ErrorDialog()).ShowErrorDlg(this,
                        "Power off not cancelled because " + t.getMessage(),
                        JOptionPane.WARNING_MESSAGE);

                MainForm.onIOExceptionClose(t, this, theNSM.getSerialNumber());
            }
            return;
        }
    }

    /**
     * The order of checks is: the text must be all digits, then fit an int, then the module must
     * still exist, then confirmations, then the quorum-loss check, then an extra prompt for a zero
     * delay. Any refusal returns before anything is sent.
     */
    void jButtonReboot_actionPerformed(ActionEvent ae)
    {

        String waitTimeString = jTextFieldshutdowntime.getText();
        int waitTime = 0;

        // Rejects an empty field and any non-digit character, including a minus sign, so negative
        // delays never reach parseInt.
        if (!onlyNums(waitTimeString))
        {
            (new GUI_ErrorDialog()).ShowErrorDlg(this,
                    "Enter the number of minutes to wait before rebooting.",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        try
        {
            // Can still fail after onlyNums passes: "99999999999" is all digits but exceeds
            // Integer.MAX_VALUE, so parseInt throws and the user sees the "is not a number"
            // message.
            waitTime = Integer.parseInt(waitTimeString);
        } catch (NumberFormatException nfe)
        {
            (new GUI_ErrorDialog()).ShowErrorDlg(this, waitTimeString + " is not a number.",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        String serverSerialNumber = nasSn;
        CNUSDevice theNSM = HydraDataModel.getOurDataModel().GetDeviceBySN(serverSerialNumber);
        if (theNSM == null)
            return;

        // Modules in a management group first get the specialised power dialog. Only when that
        // dialog reports NOT_DISPLAYED does the plain yes/no confirmation appear.
        if (theNSM.isInManagementGroup())
        {
            String option = "Reboot Storage Module";

            String message = "reboot Storage Module " + theNSM.getHostname();

            NsmPowerConfirmation_dialog.RETURN_VALUES dialogResult = NsmPowerConfirmation_dialog.create(this, theNSM,
                    option, message, false);

            // Any result other than POWER_CANCEL or NOT_DISPLAYED counts as consent and goes on to
            // the quorum check without a further prompt.
            if (dialogResult == NsmPowerConfirmation_dialog.RETURN_VALUES.POWER_CANCEL)
                return;
            else if (dialogResult == NsmPowerConfirmation_dialog.RETURN_VALUES.NOT_DISPLAYED)
            {
                int isOk = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this), (new GUI_ErrorDialog())
                        .BreakStringIntoArray("Are you sure that you want to reboot "
                                + GuiClient.formatStorageModuleAndAddress(theNSM.getHostname(), theNSM.getConnectionAddress())
                                + " in " + waitTime
                                + " minutes?"), Multi_Use_Strings_Res
                        .getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

                if (isOk != JOptionPane.YES_OPTION)
                    return;
            }
        } else
        {
            int isOk = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this), (new GUI_ErrorDialog())
                    .BreakStringIntoArray("Are you sure that you want to reboot "
                            + GuiClient.formatStorageModuleAndAddress(theNSM.getHostname(), theNSM.getConnectionAddress())
                            + " in " + waitTime
                            + " minutes?"), Multi_Use_Strings_Res
                    .getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

            if (isOk != JOptionPane.YES_OPTION)
                return;
        }

        // Applies to both branches above; a CANCEL answer aborts the reboot even after the earlier
        // confirmation.
        NsmQuorumLossConfirmation_dialog.RETURN_VALUES quorumAnswer = NsmQuorumLossConfirmation_dialog.create(this,
                theNSM, "reboot");
        if (quorumAnswer == NsmQuorumLossConfirmation_dialog.RETURN_VALUES.CANCEL)
            return;

        // A zero delay needs one more confirmation because the session ends right away.
        if (waitTime == 0)
        {
            int isOk = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this), (new GUI_ErrorDialog())
                    .BreakStringIntoArray("Are you sure you want to wait zero minutes? You will be logged out."),
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE);

            if (isOk != JOptionPane.YES_OPTION)
                return;

        }

        try
        {
            // The fourth argument is null because no earlier operation is being cancelled. Errors
            // come back as any Throwable and are shown with the resource prefix followed by the
            // exception message.
            new GUIDataSetter_ModulePanel(theNSM.getDataRetrieverAndSetter()).PowerTheModule(this,
                    DataRetrieverAndSetter.PowerCommand.Reboot, waitTime, null, IconNames.getIconNames().Animating_Logo);
        } catch (Throwable t)
        {
            (new GUI_ErrorDialog()).ShowErrorDlg(this,
                    Master_String_Res.getMaster_String_Res().lhn_str_1111
                            + t.getMessage(), JOptionPane.WARNING_MESSAGE);
            MainForm.onIOExceptionClose(t, this, theNSM.getSerialNumber());
            return;
        }

        // After a zero-minute reboot the module is dropped from the data model and this dialog is
        // closed, since nothing more can be done with it.
        if (waitTime == 0)
        {
            // Clear this now, because it is being forcibly logged off.
            HydraDataModel.getOurDataModel().RemoveDevice(theNSM, true, this);

            MainForm.kilThisDialog(this);
        }
    }

    // Called to shutdown the network storage module
    private void jButtonShutdown_actionPerformed(ActionEvent ae)
    {
        // Unlike the reboot path, the module is looked up before the minutes field is validated,
        // so an unknown module returns silently even when the field holds bad input.
        CNUSDevice theNSM = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
        if (theNSM == null)
            return;

        String waitTimeString = jTextFieldshutdowntime.getText();
        int waitTimeShutdown = 0;
        // Same validation as for reboot: digits only, and the parse below catches values too large
        // for an int.
        if (!onlyNums(waitTimeString))
        {
            (new GUI_ErrorDialog()).ShowErrorDlg(this,
                    "Enter the number of minutes to wait before powering off.",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        try
        {
            waitTimeShutdown = Integer.parseInt(waitTimeString);
        } catch (NumberFormatException nfe)
        {
            (new GUI_ErrorDialog()).ShowErrorDlg(this, waitTimeString + " is not a number.",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Inside a management group, the user first chooses between powering off this module and
        // shutting down the whole group. Only the first choice goes on to the power confirmations.
        if (theNSM.isInManagementGroup())
        {
            String[] part1 = (new GUI_ErrorDialog())
                    .BreakStringIntoArray("Powering off this storage module prepares it for maintenance or relocation. For data integrity and availability it is recommended that only one storage module be off at any one time.");
            String[] part2 = (new GUI_ErrorDialog())
                    .BreakStringIntoArray("If you intended to power off all the storage modules in the management group, this can be safely accomplished by shutting down the management group. Shutting down the management group places it in maintenance mode and automatically powers off each storage module in the management group.");
            String[] part3 = (new GUI_ErrorDialog())
                    .BreakStringIntoArray("Maintenance mode offers the highest degree of data protection when servicing storage modules in the management group.");
            ArrayList<String> warnings = new ArrayList<String>();
            warnings.add("Hosts are not connected to volumes or snapshots");
            warnings.add("Volumes and snapshots are not restriping");

            String part4 = new GUI_ErrorDialog().DisplayMessageWithBullets(
                    "Before shutting down the management group verify that:", warnings, "", false, 60, false);

            String[] part5 = (new GUI_ErrorDialog())
                    .BreakStringIntoArray("To power off this storage module click \"Power Off Module\". To shut down the management group click \"Shut Down Group\".");

            // Builds the message as a list of lines. Blank entries separate parts 1 to 3. The
            // bulleted part4 is a single string added as one entry, and part5 follows it directly.
            ArrayList<String> allStrings = new ArrayList<String>();
            for (int i = 0; i < part1.length; i++)
                allStrings.add(part1[i]);
            allStrings.add(" ");
            for (int i = 0; i < part2.length; i++)
                allStrings.add(part2[i]);
            allStrings.add(" ");
            for (int i = 0; i < part3.length; i++)
                allStrings.add(part3[i]);
            allStrings.add(" ");
            allStrings.add(part4);
            for (int i = 0; i < part5.length; i++)
                allStrings.add(part5[i]);
            allStrings.add(" ");
            // JOptionPane shows each element of an array message on its own row.
            String[] infoStrs = (String[]) allStrings.toArray(new String[allStrings.size()]);

            String buttonMG = "Shut Down Group...";
            String buttonNSM = "Power Off Module...";
            String buttonCancel = "Cancel";
            // The button order sets the return value: index 0 is "Power Off Module..."
            // (YES_OPTION), 1 is "Shut Down Group..." (NO_OPTION), and 2 is Cancel; Cancel is also
            // the default focus.
            Object buttons[] = { buttonNSM, buttonMG, buttonCancel };
            int isOk = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this), infoStrs,
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE, null, buttons, buttons[2]);
            // Choosing the group option leaves this flow entirely. Cancel (2) or closing the
            // window (CLOSED_OPTION, -1) fails the YES_OPTION test below and returns.
            if (isOk == JOptionPane.NO_OPTION)
            {
                systemIdDataModel mgSys = HydraDataModel.getOurDataModel().getSystemIdModel(theNSM.getDBManagerId());

                // Opening the group shutdown dialog requires the group's system model and its
                // global data; without them the user is told to log in to the group first.
                if (mgSys != null && mgSys.getGlobal() != null)
                    ShutDownMG_Dialog.Create(this, mgSys, false);
                else
                    (new GUI_ErrorDialog()).ShowErrorDlg(this,
                            "You must log in to the management group before you can shut it down.",
                            JOptionPane.WARNING_MESSAGE);
                return;
            } else if (isOk != JOptionPane.YES_OPTION)
                return;

            String option = "Power Off Storage Module";

            String message = "power off Storage Module " + theNSM.getHostname();

            // As with reboot, only NOT_DISPLAYED leads to the plain confirmation, and any other
            // result except POWER_CANCEL proceeds.
            NsmPowerConfirmation_dialog.RETURN_VALUES dialogResult = NsmPowerConfirmation_dialog.create(this, theNSM,
                    option, message, false);

            if (dialogResult == NsmPowerConfirmation_dialog.RETURN_VALUES.POWER_CANCEL)
                return;
            else if (dialogResult == NsmPowerConfirmation_dialog.RETURN_VALUES.NOT_DISPLAYED)
            {
                isOk = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this), (new GUI_ErrorDialog())
                        .BreakStringIntoArray("Are you sure that you want to power off "
                                + GuiClient.formatStorageModuleAndAddress(theNSM.getHostname(), theNSM.getConnectionAddress())
                                + " in " + waitTimeShutdown
                                + " minutes?"), Multi_Use_Strings_Res
                        .getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

                if (isOk != JOptionPane.YES_OPTION)
                    return;
            }
        } else
        {
            int isOk = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this), (new GUI_ErrorDialog())
                    .BreakStringIntoArray("Are you sure that you want to power off "
                            + GuiClient.formatStorageModuleAndAddress(theNSM.getHostname(), theNSM.getConnectionAddress())
                            + " in " + waitTimeShutdown
                            + " minutes?"), Multi_Use_Strings_Res
                    .getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

            if (isOk != JOptionPane.YES_OPTION)
                return;
        }

        // Reached from the management-group path and the standalone path alike; CANCEL aborts
        // before the command is sent.
        NsmQuorumLossConfirmation_dialog.RETURN_VALUES quorumAnswer = NsmQuorumLossConfirmation_dialog.create(this,
                theNSM, "power off");
        if (quorumAnswer == NsmQuorumLossConfirmation_dialog.RETURN_VALUES.CANCEL)
            return;

        // A zero delay logs the user out, so it gets a separate confirmation.
        if (waitTimeShutdown == 0)
        {
            int isOk = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this), (new GUI_ErrorDialog())
                    .BreakStringIntoArray("Are you sure you want to wait zero minutes? You will be logged out."),
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE);

            if (isOk != JOptionPane.YES_OPTION)
                return;
        }

        try
        {
            // Sends PowerOff with the parsed delay and no earlier command. A failure is reported
            // with the resource prefix and passed to onIOExceptionClose, and the panel is left
            // unchanged.
            new GUIDataSetter_ModulePanel(theNSM.getDataRetrieverAndSetter()).PowerTheModule(this,
                    DataRetrieverAndSetter.PowerCommand.PowerOff, waitTimeShutdown, null,
                    IconNames.getIconNames().Animating_Logo);
        } catch (Throwable t)
        {
            (new GUI_ErrorDialog()).ShowErrorDlg(
                    this,
                    Master_String_Res.getMaster_String_Res().lhn_str_1115 + t.getMessage(),
                    JOptionPane.WARNING_MESSAGE);
            MainForm.onIOExceptionClose(t, this, theNSM.getSerialNumber());
            return;
        }
        // An immediate power-off removes the module from the model and closes this dialog, as the
        // reboot path does.
        if (waitTimeShutdown == 0)
        {
            HydraDataModel.getOurDataModel().RemoveDevice(theNSM, true, this);

            MainForm.kilThisDialog(this);
        }
    }

    /**
     * Returns true only for a non-empty string whose every byte is an ASCII digit. For example,
     * "15" passes, while "1.5", " 5" and "-3" fail.
     */
    private boolean onlyNums(String str)
    {
        if (str == null || str.equals(""))
            return false;
        // Works on the encoded bytes, not the chars. Any non-ASCII character encodes to bytes
        // outside '0' to '9' and is rejected.
        byte[] strAsAr = str.getBytes();
        for (int i = 0; i < strAsAr.length; i++)
            if (strAsAr[i] < '0' || strAsAr[i] > '9')
                return false;

        return true;
    }

    /**
     * All three callbacks do the same thing: they store the field's current text on the module
     * record, so the typed delay survives a reload of the panel. An unknown serial number makes
     * each a no-op.
     */
    private class ShutdownDocumentListener implements DocumentListener
    {
        public void removeUpdate(DocumentEvent de)
        {
            CNUSDevice theNSM = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
            if (theNSM == null)
                return;
            // A removal stores the text as it stands afterwards. For example, deleting the "5"
            // from "15" saves "1", and clearing the field saves an empty string.
            theNSM.setShutdownTime(jTextFieldshutdowntime.getText());
        }

        public void insertUpdate(DocumentEvent de)
        {
            CNUSDevice theNSM = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);

            if (theNSM == null)
                return;
            theNSM.setShutdownTime(jTextFieldshutdowntime.getText());
        }

        public void changedUpdate(DocumentEvent de)
        {
            CNUSDevice theNSM = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
            if (theNSM == null)
                return;
            theNSM.setShutdownTime(jTextFieldshutdowntime.getText());
        }
    }
}
