/*
 * Builds a Swing panel that lists the disks of one node, found by serial number in the shared data
 * model, and offers menu actions on the selected rows: power on, power off or remove, add to RAID
 * (or add with a tier choice on VSA nodes), toggle drive ID LEDs, and view details.
 * setAllValuesInThisPanel refills the table in one of two ways. It either uses a plain disk list,
 * with one Info_Disk per cell drawn by DiskTableRenderer1, or a HAL disk setup report of string
 * rows drawn by DiskTableRenderer2. That refill writes columnNames, oneBased, isSSD and
 * specialCol, which the renderers, the action handlers and the details dialog read later, so those
 * fields only hold real values after a refill. The power, LED and add actions each fetch the
 * device again, check the selection and ask for confirmation, call GUIDataSetter_StoragePanel, and
 * then call fireNsmChanged for the serial number so the views are refreshed.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.hp.lhn.util.Pair;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Disk;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_DiskPreQual;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_DriveIdLed;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_PowerButtonModes;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_ProcessIfRemoveDiskStopsStore;
import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_Misc;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_StoragePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.i18n.UserLocale;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.dialog.DialogDone;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_dialogs.DiskDetailsDialog;
import com.selrenor.scc.scc_dialogs.HydraCommand_Interface;
import com.selrenor.scc.scc_dialogs.NsmPowerConfirmation_dialog;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;
import com.selrenor.scc.util.TriStateMenuItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.basic.BasicProgressBarUI;
import javax.swing.table.DefaultTableModel;

/**
 * Implements updatePanel_interface so the enclosing view can call setAllValuesInThisPanel to
 * refresh the panel. It also implements LHN_Table_DoubleClickInterface, and the table below is
 * built with this panel as its callback target, so a double click on a row reaches doDoubleAction.
 */
public class JPnl_Storage_Disks extends uniqueId_panel implements updatePanel_interface, LHN_Table_DoubleClickInterface
{

    /**
     * Serialization id required because the panel is a Serializable Swing component; it has no
     * bearing on behaviour.
     */
    private static final long serialVersionUID = -7888032009317147443L;

    /**
     * Shown when an action needs at least one selected row; getSelectText picks this message when
     * the device allows several disks to be selected at once.
     */
    private static final String strSELECT_A_DISK            = ApplicationMessages.getString("JPnl_Storage_Disks.selectDiskError");
    /**
     * Shown when an action accepts only one row; power off always demands exactly one, and
     * getSelectText returns it when the device does not allow multi-select.
     */
    private static final String strSELECT_ONE_DISK          = ApplicationMessages.getString("JPnl_Storage_Disks.selectOneDiskError");
    /**
     * Title of every DiskSetupMenu instance, both the one in the menu bar and the one used as the
     * table's context menu.
     */
    private static final String strMenuTITLE                = ApplicationMessages.getString("JPnl_Storage_Disks.menuTitle"); //$NON-NLS-1$

    // Column names for devices without the HAL disk report
    private String[] columnNames1 = {ApplicationMessages.getString("JPnl_Storage_Disks.diskColumn"), //$NON-NLS-1$

                                     ApplicationMessages.getString("JPnl_Storage_Disks.modelColumn"), //$NON-NLS-1$

                                     ApplicationMessages.getString("JPnl_Storage_Disks.serialNumberColumn"), //$NON-NLS-1$

                                     ApplicationMessages.getString("JPnl_Storage_Disks.classColumn"), //$NON-NLS-1$

                                     ApplicationMessages.getString("JPnl_Storage_Disks.rawSpaceColumn"), //$NON-NLS-1$

                                     ApplicationMessages.getString("JPnl_Storage_Disks.statusColumn") //$NON-NLS-1$
    };

    // Column names currently shown in the table
    private String[]          columnNames = new String[0];

    /**
     * The table starts with the six legacy headings; setAllValuesInThisPanel replaces them with
     * the report headings when the HAL path is used. Passing this panel lets the table call
     * doDoubleAction.
     */
    private LHN_Table         jTable_Storage_DiskReport      = new LHN_Table(columnNames1, false, this);
    /**
     * Scroll pane that hosts the table; jbInit puts the table into its viewport.
     */
    private LHN_ScrollPane    jScrollPane_Storage_DiskReport = new LHN_ScrollPane();

    /**
     * Created in the constructor before jbInit runs, because jbInit adds it to the layout.
     */
    private LhnHelpBtn        jButtonDSHelp                  = null;

    /**
     * Menu shown in the menu bar built by doMenu; the table's context menu is a separate
     * DiskSetupMenu instance created in jbInit.
     */
    private DiskSetupMenu     diskSetupMenu                  = new DiskSetupMenu();

    /**
     * Whether disk numbers shown to the user start at 1. It defaults to true and is only replaced
     * when the device reports a non-null value. With true, table row 0 is shown and reported as
     * disk 1; with false it is disk 0.
     */
    private Boolean           oneBased                       = true;

    /**
     * True when the report has a progress-bar column at an index above 0. DiskTableRenderer2 only
     * looks for a progress bar in columns 3 and beyond while this is set.
     */
    private boolean           isSSD                          = false;
    /**
     * Index of the column whose heading equals the progress-bar name from the report, or -1 when
     * there is none. It is also handed to DiskDetailsDialog together with the table.
     */
    private int               specialCol                     = -1;

    /**
     * Constructor
     * 
     * @param id
     */
    public JPnl_Storage_Disks(unique_Id_Base id)
    {
        // Copies the id string, system id and serial number from the given id; ubase.serialNum is
        // later used for every device lookup in this panel.
        super(id.getIdString(), id.systemID, id.serialNum);

        // Must exist before jbInit, because Container.add throws a NullPointerException for a null
        // component.
        jButtonDSHelp = new LhnHelpBtn("ManageDisks");
        try
        {
            // Any layout failure is reported through SCC and swallowed, so the constructor still
            // returns a panel, possibly only partly built.
            jbInit();
        }
        catch (Exception ex)
        {
            SCC.DisplayAndWriteException(ex);
        }
    }

    private void jbInit() throws Exception
    {
        // Grid layout with three rows in column 0: help button at row 0, table at row 1 and the
        // menu bar at row 2.
        this.setLayout(new GridBagLayout());

        // The table is placed in the scroll pane's viewport so that its header and scrolling work.
        jScrollPane_Storage_DiskReport.getViewport().add(jTable_Storage_DiskReport);

        // Weights of 1.0 in both directions make the table take all spare space in the panel.
        this.add(jScrollPane_Storage_DiskReport, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 5, 2), 0, 0));
        // The help button keeps its preferred size and sits in the top right corner of row 0.
        this.add(jButtonDSHelp, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        // The right-click menu is a new DiskSetupMenu, separate from the diskSetupMenu field that
        // goes into the menu bar.
        jTable_Storage_DiskReport.setBaseMenu(new DiskSetupMenu());

        // Puts the menu bar in row 2, under the table.
        doMenu(this, 0, 2, 1);
    }

    /**
     * Wraps diskSetupMenu in a menu bar and adds it to parent at grid cell (x, y), spanning w
     * columns, with horizontal fill and no vertical weight.
     */
    private void doMenu(JPanel parent, int x, int y, int w)
    {
        // JMenuBarFontIncrease is used instead of a plain JMenuBar for the bar's appearance; the
        // menu inside it is the shared diskSetupMenu.
        JMenuBar mb = new JMenuBarFontIncrease();

        mb.add(diskSetupMenu);

        parent.add(mb, new GridBagConstraints(x, y, w, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 2, 5), 0, 0));
    }

    /**
     * Rebuilds the table from the device's current data. It chooses the legacy disk list or the
     * HAL disk setup report based on the software version and the HAL flag, updates headings,
     * renderers and column widths when needed, and restores the earlier row selection. If the
     * device or its HAL flag is missing, the table is left empty.
     */
    @Override
    public void setAllValuesInThisPanel()
    {
        // The selection is recorded before the rows are cleared, because clearing them drops it.
        // The early return below skips reselectRows, so a missing device leaves an empty table
        // with nothing selected.
        RememberListSelection lsSave = new RememberListSelection(jTable_Storage_DiskReport, false);

        ((DefaultTableModel) jTable_Storage_DiskReport.getModel()).setRowCount(0);

        // The device is looked up again on every refresh rather than being cached, so each refresh
        // reads the current data model.
        CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);

        // No matching device: the rows have already been cleared, so the table is left empty.
        if (dev == null) return;

        // The tab status comes from the alarm model item for this device's disk setup tab,
        // resolved against the device's DB manager id.
        AlarmDataModel.DiskSetupTabAlarmItem diskItem = new AlarmDataModel.DiskSetupTabAlarmItem(dev.getSerialNumber());
        ItemStatus iS = ItemStatus.getItemStatus(diskItem, dev.getDBManagerId());

        setTabStatus(iS);

        // Runs DiskSetupMenu.create on a new instance, which reads the current selection and the
        // device's disk and LED lists to build menu items.
        new DiskSetupMenu().create(this, null);

        // Several intervals may be selected so that power on, add to RAID and LED toggling can act
        // on more than one disk.
        jTable_Storage_DiskReport.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // This local variable hides the field. Only a non-null value is copied into the field, so
        // an unknown value keeps the earlier setting, true at start.
        Boolean oneBased = dev.getHDR_StoragePanel(this).getIsDriveOneBased();

        if (oneBased != null) this.oneBased = oneBased;

        // A null HAL flag means neither branch runs, so the rows stay cleared and the headings are
        // left as they were.
        if (dev.getHDR_ModulePanel(this).getHalEnabled() != null)
        {
            // Legacy path, taken when the software is not 7.0 capable or HAL is off. Each row is
            // drawn from an Info_Disk object instead of report strings.
            if (!new HardwareVersion().isHardwareVersion70Capable(dev.getNsmSoftwareVersion()) || !dev.getHDR_ModulePanel(this).getHalEnabled())
            {
                // Raw list of Info_Disk objects; row x of the table is element x of this list.
                ArrayList diskList = dev.getHDR_StoragePanel(this).getDiskList();

                ((DefaultTableModel) jTable_Storage_DiskReport.getModel()).setRowCount(0);

                // A null list leaves the table empty but keeps the current headings and renderers.
                if (diskList != null)
                {
                    // Headings are only reset when they differ, since setColumnIdentifiers
                    // rebuilds the table's columns and drops their renderers and widths. A copy is
                    // stored so that columnNames never refers to the same array as columnNames1.
                    if (!Arrays.equals(columnNames, columnNames1))
                    {
                        columnNames = new String[columnNames1.length];
                        System.arraycopy(columnNames1, 0, columnNames, 0, columnNames1.length);
                        ((DefaultTableModel) jTable_Storage_DiskReport.getModel()).setColumnIdentifiers(columnNames);
                    }

                    // Renderers are installed again on every refresh because any change of
                    // headings above recreates the columns without them.
                    for (int x = 0; x < jTable_Storage_DiskReport.getColumnCount(); ++x)
                        jTable_Storage_DiskReport.getColumnModel().getColumn(x).setCellRenderer(new DiskTableRenderer1());

                    // All six cells of a row hold the same Info_Disk, and DiskTableRenderer1 picks
                    // the field to show from the column index. The order of columnNames1 must
                    // therefore match its cases 0 to 5: disk, model, serial, class, raw space and
                    // status.
                    for (int x = 0; x < diskList.size(); ++x)
                        ((DefaultTableModel) jTable_Storage_DiskReport.getModel()).insertRow(x, new Object[] { ((Info_Disk) diskList.get(x)),
                                ((Info_Disk) diskList.get(x)), ((Info_Disk) diskList.get(x)), ((Info_Disk) diskList.get(x)), ((Info_Disk) diskList.get(x)), ((Info_Disk) diskList.get(x)) });
                }
            }
            else
            {
                // HAL is enabled: display the disk setup report
                HALReport_XML diskReport = dev.getHDR_StoragePanel(this).getReportDiskSetup();
                // LED states are matched to report rows by position: entry x belongs to row x. The
                // list may be null or shorter than the report.
                ArrayList driveIdLEDList = dev.getHDR_StoragePanel(this).getDriveIdLEDStates();

                ((DefaultTableModel) jTable_Storage_DiskReport.getModel()).setRowCount(0);

                // A null report leaves the table empty with its old headings.
                if (diskReport != null)
                {
                    // Row 0's progress-bar entry has the form color:name. Only the part after the
                    // first colon is used, and only when that colon is past index 0; for
                    // "Green:Life", progBarNameString becomes "Life". Without such a colon the
                    // name stays empty.
                    String progBar = diskReport.getProgressBar(0);
                    String progBarNameString = "";
                    if (progBar != null && progBar.indexOf(':') > 0) 
                        progBarNameString = progBar.substring(progBar.indexOf(':') + 1);
                    
                    // Headings are compared as arrays, so any change in count, order or text
                    // causes one rebuild of the columns.
                    if (!Arrays.equals(columnNames, diskReport.getHeadings().toArray()))
                    {
                        columnNames = new String[diskReport.getHeadings().toArray().length];

                        System.arraycopy(diskReport.getHeadings().toArray(), 0, columnNames, 0, diskReport.getHeadings().toArray().length);
                        ((DefaultTableModel) jTable_Storage_DiskReport.getModel()).setColumnIdentifiers(columnNames);
                    }
                    
                    // Finds the heading equal to the bar name. With headings [Disk, Health,
                    // Status, Life] and name "Life" this gives 3, and with no match it gives -1.
                    specialCol = Arrays.asList(columnNames).indexOf(progBarNameString);

                    // When LED states exist, the column 0 header is passed through a message
                    // format that adds LED wording to the heading. Otherwise it is reset to the
                    // plain heading, so an earlier LED header does not stay after the LEDs
                    // disappear.
                    if ((driveIdLEDList != null) && (driveIdLEDList.size() > 0))
                    {
                        // Update disk column name for driveId-led
                        String diskColumnName = columnNames[0];

                        diskColumnName = ApplicationMessages.getFormattedString("JPnl_Storage_Disks.DiskColumnDriveIdLed", new Object[] {diskColumnName});
                        jTable_Storage_DiskReport.getColumnModel().getColumn(0).setHeaderValue(diskColumnName);
                    }
                    else
                        jTable_Storage_DiskReport.getColumnModel().getColumn(0).setHeaderValue(columnNames[0]);
                    
                    // DiskTableRenderer2 is installed on every column; it treats columns 0, 1 and
                    // 2 specially and draws the progress bar in the matching column.
                    for (int x = 0; x < jTable_Storage_DiskReport.getColumnCount(); ++x)
                        jTable_Storage_DiskReport.getColumnModel().getColumn(x).setCellRenderer(new DiskTableRenderer2());

                    // The test is greater than 0, not at least 0, so a match on the disk column
                    // itself is not treated as a progress-bar column. In the example above,
                    // specialCol 3 sets isSSD, narrows column 0 to 50 and widens column 3 to 120.
                    if (specialCol > 0)
                    {
                        isSSD = true;
                        jTable_Storage_DiskReport.getColumnModel().getColumn(0).setPreferredWidth(50);
                        jTable_Storage_DiskReport.getColumnModel().getColumn(specialCol).setPreferredWidth(120);
                    }
                    else
                        isSSD = false;

                    // Rows are appended in report order, and each row gets LED handling only while
                    // x is within the LED list; rows beyond it show no LED.
                    for (int x = 0; x < diskReport.getRowCount(); ++x)
                    {
                        String[] row = diskReport.getRow(x);

                        // Update disk-drive ID LED state in the disk-column for each disk
                        if ((driveIdLEDList != null) && (x < driveIdLEDList.size()))
                        {
                            // The Info_DriveIdLed object belongs to the device's list, so
                            // setDiskOff changes shared state that getActivateDriveIdLedMenuState
                            // reads when the menu is built.
                            Info_DriveIdLed driveIdLed = (Info_DriveIdLed) driveIdLEDList.get(x);

                            // Update disk-offline array
                            if (diskReport.getIconName(x).equalsIgnoreCase("ICON_OFF"))
                                driveIdLed.setDiskOff(true);
                            else
                                driveIdLed.setDiskOff(false);

                            // For a disk that supports the LED and has it lit, ",On" is appended
                            // to cell 0, turning "3" into "3,On". DiskTableRenderer2 splits cell 0
                            // at the first comma and treats any text after it as LED-on.
                            if (driveIdLed.getSupport() && driveIdLed.getStatus())
                            {
                                String ledOnText = row[0];

                                ledOnText = ledOnText + "," + "On";
                                row[0] = ledOnText;
                            }
                        }

                        ((DefaultTableModel) jTable_Storage_DiskReport.getModel()).addRow(row);
                    }
                }
            }
        }

        // Restores the rows that were selected before the refresh, so a menu action followed by
        // fireNsmChanged keeps the user's selection.
        lsSave.reselectRows(jTable_Storage_DiskReport);
    }

    // Turn drive-ID LED on/off
    private static void jButton_ToggleDriveIdLed_actionPerformed(Component parent, unique_Id_Base ubase, boolean turnOn)
    {
        // Static handler that turns the drive ID LEDs of the selected rows on or off. parent must
        // be the disk LHN_Table, because it is cast to get the selection; the menu listener passes
        // jTable_Storage_DiskReport. Returns quietly if the device is gone, login is refused, or
        // no LED states are reported.
        CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
        if (dev == null) return;

        dataBaseActions dbActions = dataBaseActions.getdataBaseActions();
        // The user must be logged in to the device before any change is sent; if ensureLoggedIn
        // returns false the action stops with nothing sent.
        if (!(dbActions.ensureLoggedIn(ubase.serialNum, parent))) return;

        // An empty LED state list means the device has no LED support to drive, so nothing is
        // sent.
        if (dev.getHDR_StoragePanel(parent).getDriveIdLEDStates().size() == 0) return;

        LHN_Table table = (LHN_Table) parent;
        // Table row indexes are passed unchanged to setDriveIdLedStatus, in the same zero-based
        // order as the LED state list.
        int[] rowIds = table.getSelectedRows();

        try
        {
            // One call covers all selected rows; turnOn decides whether they are switched on or
            // off.
            new GUIDataSetter_StoragePanel(dev).setDriveIdLedStatus(parent, rowIds, turnOn);
        }
        catch (Throwable ex)
        {
            // A failure is shown as a warning and then passed to onIOExceptionClose with the
            // serial number, which receives every failure type, not only IOException.
            GUI_ErrorDialog errdiag = new GUI_ErrorDialog();
            errdiag.ShowErrorDlg(parent, ex.getMessage(), JOptionPane.WARNING_MESSAGE);
            MainForm.onIOExceptionClose(ex, parent, ubase.serialNum);
        }

        // The change event fires after success or failure, so the table is refreshed either way.
        HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);
    }

    /**
     * Powers off, or removes, one disk after a confirmation that depends on the node's software
     * version, its management group membership and the store-impact check. The first selected row
     * gives the disk number used in every message.
     */
    private void jButton_Storage_Power_Off_actionPerformed(ActionEvent e)
    {
        // Row indexes are zero-based; the disk number shown to the user is derived from them
        // below.
        int[] rowIds = jTable_Storage_DiskReport.getSelectedRows();

        // Exactly one row must be selected; zero or several rows bring up strSELECT_ONE_DISK.
        if (rowIds == null || rowIds.length != 1)
        {
            GUI_ErrorDialog errdiag = new GUI_ErrorDialog();
            errdiag.ShowErrorDlg(this, strSELECT_ONE_DISK, JOptionPane.WARNING_MESSAGE);
            return;
        }

        // The device is looked up after the selection check, so a selection error is reported
        // first even when the device is missing.
        CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
        if (dev == null)
        {
            GUI_ErrorDialog errdiag = new GUI_ErrorDialog();
            errdiag.ShowErrorDlg(this, ApplicationMessages.getFormattedString("JPnl_Storage_Disks.cannotFindNodeError", new Object[] {ubase.serialNum}), JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Refuses a multi-row selection when the device reports that disks cannot be selected
        // together, using the message from getSelectText.
        if (!(dev.getHDR_StoragePanel(this).getDisksMultiSelect()) && rowIds.length > 1)
        {
            GUI_ErrorDialog errdiag = new GUI_ErrorDialog();

            errdiag.ShowErrorDlg(this, getSelectText(), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Number shown to the user. Row 2 becomes disk 3 when oneBased is true and stays 2
        // otherwise; it is also passed to powerOffDisk as its label.
        int diskNumber = rowIds[0];
        if (this.oneBased) diskNumber++;

        // All message texts are prepared up front so the version branch below can swap them for
        // the remove wording before any dialog uses them.
        String OSraid_dialogText = ApplicationMessages.getFormattedString("JPnl_Storage_Disks.powerOffOsRaidError", new Object[] {diskNumber});
        String dialogText = ApplicationMessages.getFormattedString("JPnl_Storage_Disks.powerOffPrompt", new Object[] {diskNumber});

        String ODS_dialogText = ApplicationMessages.getFormattedString("JPnl_Storage_Disks.powerOffLoseAvailabilityWarning", new Object[] {diskNumber});

        // Failure message pattern, later filled with the disk number and the exception message by
        // UserLocaleMessageFormat.
        String errorText = ApplicationMessages.getString("JPnl_Storage_Disks.powerOffFailedError");
        String dialogTitle = ApplicationMessages.getFormattedString("JPnl_Storage_Disks.powerOffConfirmTitle", new Object[] {diskNumber});

        // Some NSM devices (pre version 6.6) always have disks powered on and they cannot be powered off
        // Instead, these disks need to be removed from the NSM appliance.
        Boolean bDisksAlwaysOn = false;
        // Only on nodes that are not 6.6 capable is the always-on flag read; elsewhere
        // bDisksAlwaysOn stays false. When it is true, all five texts switch to the remove
        // wording, and the flag is passed to powerOffDisk.
        if (!(new HardwareVersion().isHardwareVersion66Capable(dev.getNsmSoftwareVersion())))
        {
            bDisksAlwaysOn = dev.getHDR_StoragePanel(this).getDisksAlwaysOn();
            // A null flag is treated like false, so the power-off wording is kept.
            if (bDisksAlwaysOn != null && (bDisksAlwaysOn == true))
            {
                OSraid_dialogText = ApplicationMessages.getFormattedString("JPnl_Storage_Disks.removeOsRaidError", new Object[] {diskNumber});
                dialogText = ApplicationMessages.getFormattedString("JPnl_Storage_Disks.removePrompt", new Object[] {diskNumber});
                ODS_dialogText = ApplicationMessages.getFormattedString("JPnl_Storage_Disks.removeLoseAvailabilityWarning", new Object[] {diskNumber});
                errorText = ApplicationMessages.getString("JPnl_Storage_Disks.removeFailedError");
                dialogTitle = ApplicationMessages.getFormattedString("JPnl_Storage_Disks.removeConfirmTitle", new Object[] {diskNumber});
            }
        }

        // if disk belongs to a management group, the power confirmation dialog is used for NSM versions 9.0 and above
        if (dev.isInManagementGroup())
        {
            // For nodes in a management group with 9.0 or later, NsmPowerConfirmation_dialog asks
            // the question. POWER_CANCEL stops. NOT_DISPLAYED falls back to a plain yes/no prompt.
            // Any other result goes on to power off with no further prompt.
            if (new HardwareVersion().isHardwareVersion90Capable(dev.getNsmSoftwareVersion()))
            {
                NsmPowerConfirmation_dialog.RETURN_VALUES result = NsmPowerConfirmation_dialog.create(this, dev, dialogTitle, dialogText, false);

                // Cancel in the confirmation dialog ends the action without any change and without
                // firing a refresh.
                if (result == NsmPowerConfirmation_dialog.RETURN_VALUES.POWER_CANCEL) return;
                if (result == NsmPowerConfirmation_dialog.RETURN_VALUES.NOT_DISPLAYED)
                {
                    if (JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this), new GUI_ErrorDialog().BreakStringIntoArray(dialogText),
                                                      Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)
                        != JOptionPane.YES_OPTION)
                        return;
                }
            }
            else // for versions before 9.0 warn the user about data unavailability
            {
                // For 6.6 up to before 9.0, the device is asked whether removing the disk would
                // stop a store. Nodes older than 6.6 skip that check and get the availability
                // warning below instead.
                if (new HardwareVersion().isHardwareVersion66Capable(dev.getNsmSoftwareVersion()))
                {
                    Info_ProcessIfRemoveDiskStopsStore storeReturned = null;
                    try
                    {
                        // The disk is sent as rowIds[0] + 1 in string form, which is always
                        // one-based whatever oneBased says; row 0 is sent as "1".
                        storeReturned = new GUIDataRetriever_Misc(dev).getWillRemoveDisksStopStore(rowIds[0] + 1 + "", this);
                    }
                    catch (Throwable e1)
                    {
                        // a failed check is reported below
                    }

                    // A missing answer, ABORT or FAIL shows the OS RAID text and stops without
                    // powering anything off.
                    if (storeReturned == null || storeReturned.getResult() == Info_ProcessIfRemoveDiskStopsStore.RemoveDiskResults.ABORT
                        || storeReturned.getResult() == Info_ProcessIfRemoveDiskStopsStore.RemoveDiskResults.FAIL)
                    {
                        GUI_ErrorDialog errdiag = new GUI_ErrorDialog();
                        errdiag.ShowErrorDlg(this, OSraid_dialogText, JOptionPane.WARNING_MESSAGE);
                        return;
                    }

                    // TRUE means a store would stop, so the confirmation dialog is shown with its
                    // last argument set to true. FALSE gets a plain yes/no prompt. Any other
                    // result goes on with no prompt.
                    if (storeReturned.getResult() == Info_ProcessIfRemoveDiskStopsStore.RemoveDiskResults.TRUE)
                    {
                        NsmPowerConfirmation_dialog.RETURN_VALUES result1 = NsmPowerConfirmation_dialog.create(this, dev, dialogTitle, dialogText, true);

                        // Cancel stops here; NOT_DISPLAYED falls back to a plain yes/no prompt, as
                        // in the 9.0 branch.
                        if (result1 == NsmPowerConfirmation_dialog.RETURN_VALUES.POWER_CANCEL) return;
                        if (result1 == NsmPowerConfirmation_dialog.RETURN_VALUES.NOT_DISPLAYED)
                        {
                            if (JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this), new GUI_ErrorDialog().BreakStringIntoArray(dialogText),
                                                              Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)
                                != JOptionPane.YES_OPTION)
                                return;
                        }
                    }
                    else if (storeReturned.getResult() == Info_ProcessIfRemoveDiskStopsStore.RemoveDiskResults.FALSE)
                    {
                        // A negative answer, or closing the prompt, returns without changes.
                        if (JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this), new GUI_ErrorDialog().BreakStringIntoArray(dialogText),
                                                          Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)
                            != JOptionPane.YES_OPTION)
                            return;
                    }
                }
                else
                {
                    // Nodes older than 6.6 get the availability warning, wrapped in the battery
                    // cache message when the device reports at least one battery.
                    String finalDialogText = ODS_dialogText;
                    ArrayList battery = dev.getHDR_StoragePanel(this).getBatteryList();

                    if (battery != null && battery.size() > 0)
                    {
                        // The ODS text is placed inside the battery message as its only argument,
                        // so one prompt shows both warnings.
                        finalDialogText = ApplicationMessages.getFormattedString("JPnl_Storage_Disks.batteryCacheWarning", new Object[] {ODS_dialogText});
                    }

                    // Only a Yes answer goes on; closing the dialog returns CLOSED_OPTION and
                    // counts as No.
                    if (JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this), new GUI_ErrorDialog().BreakStringIntoArray(finalDialogText),
                                                      Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)
                        != JOptionPane.YES_OPTION)
                        return;
                }
            }
        }
        else
        {
            // Nodes outside a management group only get the plain yes/no prompt, with no version
            // or store checks.
            if (JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this), new GUI_ErrorDialog().BreakStringIntoArray(dialogText),
                                              Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)
                != JOptionPane.YES_OPTION)
                return;
        }

        // Each selected row is powered off with the same diskNumber label. An IOException stops
        // the loop; any other failure is shown and the loop moves to the next row.
        for (int i = 0; i < rowIds.length; i++)
        {
            try
            {
                // Passes the zero-based row index, the always-on flag chosen above, and the
                // user-facing number in string form.
                new GUIDataSetter_StoragePanel(dev).powerOffDisk(this, rowIds[i], bDisksAlwaysOn, diskNumber + "");
            }
            catch (Throwable ex)
            {
                GUI_ErrorDialog errdiag = new GUI_ErrorDialog();
                // The failure text is filled with the disk number and the exception message before
                // it is shown.
                errdiag.ShowErrorDlg(this, UserLocaleMessageFormat.format(errorText, new Object[] {Integer.valueOf(diskNumber), ex.getMessage()}), JOptionPane.WARNING_MESSAGE);
                // Called for each failure type, before the loop decides whether to continue or
                // stop.
                MainForm.onIOExceptionClose(ex, this, dev.getSerialNumber());

                // Only an IOException ends the loop; for any other Throwable the next row is still
                // tried.
                if (ex == null || !(ex instanceof IOException)) continue;

                break;
            }
        }

        // Reached after the loop whatever its outcome, so the table refreshes once the power-off
        // calls have been sent.
        HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);

    }

    /**
     * Chooses the selection error text: strSELECT_A_DISK when the device allows several disks to
     * be selected or cannot be found, and strSELECT_ONE_DISK when it allows only one.
     */
    private String getSelectText()
    {
        // Looks up the device again because this method is called from several handlers that do
        // not pass it in.
        CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);

        if (dev != null)
        {
            // The multi-select flag is compared with true after unboxing, so a null from
            // getDisksMultiSelect would throw here instead of falling back.
            if ((dev.getHDR_StoragePanel(this).getDisksMultiSelect()) == true) return strSELECT_A_DISK;

            return strSELECT_ONE_DISK;
        }

        return strSELECT_A_DISK;

    }

    /**
     * Powers on the selected disks after a Yes/No prompt whose default button is No. Unlike power
     * off, several rows are allowed when the device supports multi-select.
     */
    public void jButton_Storage_Power_On_actionPerformed(ActionEvent e)
    {
        int[] rowIds = jTable_Storage_DiskReport.getSelectedRows();

        // At least one row is required; the message depends on whether the device supports
        // multi-select.
        if (rowIds == null || rowIds.length < 1)
        {
            GUI_ErrorDialog errdiag = new GUI_ErrorDialog();
            errdiag.ShowErrorDlg(this, getSelectText(), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // The device is looked up only after the selection check, matching the order used in power
        // off.
        CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);

        if (dev == null)
        {
            GUI_ErrorDialog errdiag = new GUI_ErrorDialog();
            errdiag.ShowErrorDlg(this, ApplicationMessages.getFormattedString("JPnl_Storage_Disks.cannotFindNodeError", new Object[] {ubase.serialNum}), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Several rows are only accepted when the device reports multi-select support.
        if (!(dev.getHDR_StoragePanel(this).getDisksMultiSelect()) && rowIds.length > 1)
        {
            GUI_ErrorDialog errdiag = new GUI_ErrorDialog();
            errdiag.ShowErrorDlg(this, getSelectText(), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // The label comes from the first selected row, with one added when numbering is one-based,
        // and the loop below sends this same value with each row index.
        int diskNumber = rowIds[0];
        if (this.oneBased) diskNumber++;

        // "No" is the default option, so Enter does not confirm the power on

        String[] bTxt = new String[2];

        // Custom button texts, with bTxt[1] passed as the initial value so that No has focus.
        // showOptionDialog returns the button index, and index 0 (Yes) equals YES_OPTION, so only
        // Yes goes on.
        bTxt[0] = ApplicationMessages.getString("CommonText.Yes"); //$NON-NLS-1$
        bTxt[1] = ApplicationMessages.getString("CommonText.No"); //$NON-NLS-1$

        // The message is chosen by plural form using the count of selected rows, so one disk and
        // several disks get different wording.
        String dialogText = PluralMessage.getString("JPnl_Storage_Disks.powerOnConfirm", rowIds.length);

        // Closing the dialog returns CLOSED_OPTION (-1), which is not YES_OPTION, so it cancels.
        if (JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this), new GUI_ErrorDialog().BreakStringIntoArray(dialogText),
                                         Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, bTxt, bTxt[1])
            != JOptionPane.YES_OPTION)
            return;

        // Same failure rule as power off: an IOException stops the loop, and any other Throwable
        // is shown and the next row is tried.
        for (int i = 0; i < rowIds.length; i++)
        {
            try
            {
                // Each call gets the zero-based row index plus the diskNumber label taken from the
                // first row.
                new GUIDataSetter_StoragePanel(dev).powerOnDisk(this, rowIds[i], diskNumber + "");
            }
            catch (Throwable ex)
            {
                GUI_ErrorDialog errdiag = new GUI_ErrorDialog();

                // Only the exception message is put into the power-on failure text; no disk number
                // is shown.
                errdiag.ShowErrorDlg(this, UserLocaleMessageFormat.format(ApplicationMessages.getString("JPnl_Storage_Disks.powerOnFailedError"), new Object[] {ex.getMessage()}),
                                     JOptionPane.WARNING_MESSAGE);
                // Any failure type is passed on together with the device's serial number.
                MainForm.onIOExceptionClose(ex, this, dev.getSerialNumber());

                if (ex == null || !(ex instanceof IOException)) continue;

                break;
            }
        }

        // Fires once after the loop so the table shows the new power states.
        HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);
    }

    /**
     * Adds the selected disks to the RAID. Before that come selection and device checks, the RAID
     * 0 availability warnings, RAID configuration and status checks, a data-loss confirmation and,
     * on the legacy path, a prompt for each foreign or misplaced disk. All rows go to the device
     * in a single call.
     */
    private void jButton_Storage_AddToRaid_actionPerformed(ActionEvent e)
    {
        int[] rowIds = jTable_Storage_DiskReport.getSelectedRows();

        // At least one row is needed; the message depends on multi-select support.
        if (rowIds == null || rowIds.length < 1)
        {
            GUI_ErrorDialog errdiag = new GUI_ErrorDialog();

            errdiag.ShowErrorDlg(this, getSelectText(), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // The device is needed for every later check, so a missing device stops the action with a
        // message naming the serial number.
        CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);

        if (dev == null)
        {
            GUI_ErrorDialog errdiag = new GUI_ErrorDialog();
            errdiag.ShowErrorDlg(this, ApplicationMessages.getFormattedString("JPnl_Storage_Disks.cannotFindNodeError", new Object[] {ubase.serialNum}), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // The RAID 0 warnings come before the multi-select check, so the user may answer them and
        // then still get a selection error.
        if (cancelDueToVolumesOffline(dev))
        {
            return;
        }

        // Several rows are only accepted when the device reports multi-select support.
        if (!(dev.getHDR_StoragePanel(this).getDisksMultiSelect()) && rowIds.length > 1)
        {
            GUI_ErrorDialog errdiag = new GUI_ErrorDialog();
            errdiag.ShowErrorDlg(this, getSelectText(), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Do not destroy data disk if RAID is not configured
        if (dev.getRAIDConfig().GetHydraString().equals("None"))
        {
            // A RAID configuration string of "None" blocks the add so that data disks are not
            // wiped with no RAID to join. The message wording follows the number of selected rows.
            GUI_ErrorDialog errdiag = new GUI_ErrorDialog();
            String strError = PluralMessage.getString("JPnl_Storage_Disks.raidNotConfiguredError", rowIds.length);
            errdiag.ShowErrorDlg(this, strError, JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Do not proceed further if raid status is off
        if (dev.getRAIDStatus().getHydraString().equals("Off"))
        {
            // A RAID status string of "Off" also blocks the add, with a message worded for the
            // number of selected rows.
            GUI_ErrorDialog errdiag = new GUI_ErrorDialog();
            String strError = PluralMessage.getString("JPnl_Storage_Disks.raidNotRunningError", rowIds.length);
            errdiag.ShowErrorDlg(this, strError, JOptionPane.WARNING_MESSAGE);
            return;
        }

        // The data-loss warning is worded for the number of rows, and only Yes goes on.
        String confMsg = PluralMessage.getString("JPnl_Storage_Disks.destroyDataWarning", rowIds.length);
        if (JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this), new GUI_ErrorDialog().BreakStringIntoArray(confMsg),
                                          Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
            return;

        // check to see if device is halEnabled
        if (dev.getHDR_ModulePanel(this).getHalEnabled() == null)
        {
            // The HAL flag is checked only after the user has agreed to data loss; a null flag
            // shows the failure message and stops.
            GUI_ErrorDialog errdiag = new GUI_ErrorDialog();
            String strError = PluralMessage.getString("JPnl_Storage_Disks.addToRaidFailedError", rowIds.length);
            errdiag.ShowErrorDlg(this, strError, JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Legacy path: the same condition that made setAllValuesInThisPanel show Info_Disk rows,
        // so diskList lines up with the table rows.
        if (!new HardwareVersion().isHardwareVersion70Capable(dev.getNsmSoftwareVersion()) || !dev.getHDR_ModulePanel(this).getHalEnabled())
        {
            ArrayList diskList = dev.getHDR_StoragePanel(this).getDiskList();

            // A null list returns without an error message and without firing a refresh.
            if (diskList == null) return;

            for (int i = 0; i < rowIds.length; i++)
            {
                // Each selected disk that comes from a different node or sits in the wrong bay
                // needs its own Yes. The different-node prompt wins when both apply, and any No
                // stops the whole add.
                if (((Info_Disk) diskList.get(rowIds[i])).fromDifferentNSM() || ((Info_Disk) diskList.get(rowIds[i])).fromWrongBay())
                {
                    String diffString = "";

                    if (((Info_Disk) diskList.get(rowIds[i])).fromDifferentNSM())
                    {
                        // The disk number in the prompt is rowIds[i] + 1, which is always
                        // one-based whatever oneBased says; row 4 is shown as 5.
                        diffString = ApplicationMessages.getFormattedString("JPnl_Storage_Disks.differentNodePrompt", new Object[] {rowIds[i] + 1});
                    }
                    else
                    {
                        diffString = ApplicationMessages.getFormattedString("JPnl_Storage_Disks.wrongBayPrompt", new Object[] {rowIds[i] + 1});
                    }

                    if (JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this), new GUI_ErrorDialog().BreakStringIntoArray(diffString),
                                                      Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)
                        != JOptionPane.YES_OPTION)
                        return;
                }
            }
        }

        try
        {
            // All selected rows go in one call. The last argument is true only when the device is
            // both in a couplet and in a management group.
            new GUIDataSetter_StoragePanel(dev).addDiskToRaid(this, rowIds, dev.isInCouplet() && dev.isInManagementGroup());
        }
        catch (Throwable ex)
        {
            // The message is worded for the number of rows and includes the exception text. Unlike
            // the power loops, one failure here covers the whole batch.
            String strError = PluralMessage.getFormattedString("JPnl_Storage_Disks.addDisksFailedError", rowIds.length, new Object[] {ex.getMessage()});

            GUI_ErrorDialog errdiag = new GUI_ErrorDialog();
            errdiag.ShowErrorDlg(this, strError, JOptionPane.WARNING_MESSAGE);
            MainForm.onIOExceptionClose(ex, this, dev.getSerialNumber());
        }

        // Fired after success or failure so the table shows the device's current state.
        HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);

    }

    /**
     * Warns the user before disk operations which can impact RAID 0 volume availability. A first warning is shown when a
     * store is down or has condition 0, a second one lists up to ten RAID 0 volumes of the node's cluster.
     * 
     * @param dev the node owning the disks
     * @return <code>true</code> if the user cancelled the operation
     */
    private boolean cancelDueToVolumesOffline(CNUSDevice dev)
    {
        // The assert only runs when assertions are enabled; without them a null device would fail
        // on getCluster instead.
        assert (dev != null);

        Cluster cluster = dev.getCluster();
        // A node that belongs to no cluster has no volumes to warn about, so the operation goes on
        // with no prompt.
        if (cluster == null) return false;

        // Cluster id used to keep only the RAID 0 stacks that belong to the node's own cluster.
        Id clusterId = cluster.getId();
        ArrayList<String> listOfAffectedVolume = new ArrayList<String>(); // list of affected volumes

        // The global database model is read through the system id model for the node's DB manager;
        // with no global model nothing can be checked, so the operation goes on.
        systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(dev.getDBManagerId());
        Global global = systemIdModel.getGlobal();
        if (global == null)
        {
            return false;
        }

        // 1. collect the RAID 0 volumes of the node's cluster
        for (Volume volume : global.getVolumes())
        {
            // Only VolumeStack entries have a cluster and a RAID type to check; other volume types
            // are skipped.
            if (!(volume instanceof VolumeStack)) continue;

            VolumeStack volumeStack = (VolumeStack) volume;
            Id stackClusterId = volumeStack.getCluster(global);
            // The value from getNReplica is passed to getRaidType together with the stack and the
            // global model to work out the stack's RAID type.
            int seq = volumeStack.getNReplica(global);

            // if RAID0 and affect volume
            if (VolumeStack.getRaidType(volumeStack, global, seq).equals(Volume.RaidType.Raid0))
                if (clusterId.equals(stackClusterId))
                {
                    // A stack that is RAID 0 and belongs to this node's cluster is recorded by
                    // name for the second prompt.
                    listOfAffectedVolume.add(volume.getVolumeName().toString());
                }
        }

        // 2. warn if any store is down or has condition 0
        boolean IsAffected = false;
        // All stores in the global model are scanned, not only those of this cluster. The first
        // store that is down, or that is up with condition 0, ends the scan.
        for (Store store : global.getStores())
        {
            if (!store.isUp())
            {
                IsAffected = true;
                break;
            }

            // Store is up, check its condition
            final int strCondition = store.getCondiction(global);
            // Condition 0 from getCondiction counts as affected even when the store reports it is
            // up.
            if (strCondition == 0)
            {
                IsAffected = true;
                break;
            }
        }

        // When affected, an OK/Cancel warning naming the cluster is shown. Anything but OK,
        // including closing the window, cancels the operation.
        if (IsAffected)
        {
            final String CannotModifyDataSetRaid0VolumeWarningClusterHtml           = "JPnl_Storage_Disks.Raid0StoreWarning";
            // The message is fetched without its HTML tags so that BreakStringIntoArray can wrap
            // it at 90 characters using HTML hard breaks.
            final String msgRaid0Warning = ApplicationMessages.getFormattedHtmlStringWithoutTags(CannotModifyDataSetRaid0VolumeWarningClusterHtml,
                                                                                            new Object[] {cluster.getClusterName()});
            if (JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(JPnl_Storage_Disks.this),
                                              new GUI_ErrorDialog().BreakStringIntoArray(msgRaid0Warning, 90, GUI_ErrorDialog.HardBreakType.Html),
                                              Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
            {
                // Returning true tells the caller to stop before any change is made.
                return true;
            }

        }

        // 3. inform user affected volume
        final String CannotModifyDataSetRaid0VolumeWarningHtml           = "JPnl_Storage_Disks.Raid0VolumeWarning";                                               
        // At most ten volume names are listed. With 13 affected volumes the first ten are joined
        // with ", ", the trailing ", " is cut off, and a suffix reporting 3 more is appended.
        final int NUM_OF__LIST = 10;
        StringBuilder b = new StringBuilder();
        int i = 0;
        // With no RAID 0 volumes in the cluster, the second prompt is skipped and the method
        // returns false.
        if (listOfAffectedVolume.size() > 0)
        {
            for (String volume : listOfAffectedVolume)
            {
                if (i < NUM_OF__LIST)
                {
                    b.append(volume);
                    b.append(", ");
                    i++;
                }
                else
                {
                    break;
                }
            }
            
            String affectedVolumeString="";
            // The check guards the substring that drops the final separator; the list is non-empty
            // here, so at least one name was appended.
            if (b.length() > 0)
                affectedVolumeString=b.substring(0, b.length() - 2);
            
            // The extra-count suffix is only added when names were left out, passing a space and
            // the number of names not shown.
            if (listOfAffectedVolume.size() > NUM_OF__LIST)
            {
                affectedVolumeString = affectedVolumeString + ApplicationMessages.getFormattedString("JPnl_Storage_Disks.Raid0VolumeWarning_1", new Object[] {" ", listOfAffectedVolume.size() - NUM_OF__LIST});
            }
                                  
            final String msgRaid0Warning = ApplicationMessages.getFormattedHtmlStringWithoutTags(CannotModifyDataSetRaid0VolumeWarningHtml,
                                                                                            new Object[] {cluster.getClusterName(),affectedVolumeString });
            // Yes/No prompt naming the cluster and the listed volumes; anything but Yes cancels
            // the operation.
            if (JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(JPnl_Storage_Disks.this),
                                              new GUI_ErrorDialog().BreakStringIntoArray(msgRaid0Warning, 90, GUI_ErrorDialog.HardBreakType.Html),
                                              Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
            {
                return true;
            }
        }

        // Reached when no prompt was cancelled, so the caller goes ahead with the disk operation.
        return false;
    }

    /**
     * Handles double click on a table row: shows the disk details
     */
    @Override
    public void doDoubleAction()
    {
        // Opens the details dialog for exactly one selected row. Zero or several rows bring up a
        // warning instead.
        int[] rowIds = jTable_Storage_DiskReport.getSelectedRows();

        if (rowIds == null || rowIds.length != 1)
        {
            GUI_ErrorDialog errdiag = new GUI_ErrorDialog();
            errdiag.ShowErrorDlg(this, ApplicationMessages.getString("JPnl_Storage_Disks.selectDiskForDetails"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // A missing device is silently ignored; no warning is shown.
        CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);

        if (dev != null)
        {
            // Details exist only on the HAL path. Without a disk setup report, or with an empty
            // details list, the double click does nothing.
            HALReport_XML diskSetupReport = dev.getHDR_StoragePanel(this).getReportDiskSetup();

            if (diskSetupReport != null && diskSetupReport.getDiskDetails().size() > 0)
            {
                // specialCol is passed so the dialog knows which column holds the progress bar, or
                // -1 when there is none.
                DiskDetailsDialog.create(this, jTable_Storage_DiskReport, diskSetupReport, specialCol);
            }
        }
        return;
    }

    /**
     * Menu of disk actions for the current selection. Its items are rebuilt from scratch on every
     * create call, so labels, enabled states and the items shown follow the selection and the
     * device's version and reports at that moment.
     */
    private class DiskSetupMenu extends BaseMenu
    {

        private static final long serialVersionUID = 1434980341464591488L;

        public DiskSetupMenu()
        {
            // Every instance shares the title from strMenuTITLE.
            super(strMenuTITLE, null, false);
        }

        @Override
        protected void createThis(Component caller, List<Object> objects)
        {
            // BaseMenu calls createThis to fill the menu; the objects list it passes is not used,
            // and create is always given null.
            create(caller, null);
        }

        /**
         * @param target
         * @param objects
         */
        private void create(final Component target, List<Object> objects)
        {
            // The assert only runs when assertions are enabled; otherwise a missing device fails
            // on the first call made through nas.
            final CNUSDevice nas = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
            assert nas != null;

            // Earlier items are removed first so that repeated calls replace the menu instead of
            // adding to it.
            removeAll();// to redraw

            // The selection count chooses the plural form of the power and LED item labels.
            final int iSelectedRows = jTable_Storage_DiskReport.getSelectedRowCount();
            int[] rowsIds = jTable_Storage_DiskReport.getSelectedRows();
            // The pre-qualification list is indexed by table row. If any selected row is in the
            // "Active" state (case is ignored), the plain add item is disabled.
            ArrayList listOfDiskInfo = nas.getHDR_PreQualDiskPanel(JPnl_Storage_Disks.this).getDiskListPreQual();
            boolean hasActiveDisk = false;
            for (int rowIndex : rowsIds)
            {
                Info_DiskPreQual info = (Info_DiskPreQual) listOfDiskInfo.get(rowIndex);
                if (info.getDiskState().equalsIgnoreCase("Active"))
                {
                    hasActiveDisk = true;
                    break;
                }
            }

            //
            // JMenuItems define
            //
            //
            final JMenuItem addDiskAndSetTierMenuItem = new JMenuItem(ApplicationMessages.getString("DiskSetupMenu.addDisksAndSetTierMenuItem"));
            
            // The tier dialog reports completion to the system id model when there is one, and
            // otherwise to a JPnl_Storage_RAID.DialogDoneAdapter.
            addDiskAndSetTierMenuItem.addActionListener(new ActionListener()
            {

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    final systemIdDataModel systemIdModel =
                        HydraDataModel.getOurDataModel().getSystemIdModel(nas.getDBManagerId());
                    final BaseDialog dialog;
                    // Both cases build a new dialog on each click, so its rows reflect the disks
                    // as they are when the item is chosen.
                    if (systemIdModel != null)
                        dialog = new AddDiskAndSetTierDialog(systemIdModel, nas);
                    else
                        dialog = new AddDiskAndSetTierDialog(new JPnl_Storage_RAID.DialogDoneAdapter(), nas);
                    dialog.setVisible(true);
                }
            });
            
            // A RAID setup report with exactly five headings is taken to have a tier column, and
            // tierIndex becomes 1; any other count leaves -1, and the plain add item is used.
            int tierIndex = -1;
            HALReport_XML report = nas.getHDR_StoragePanel(this).getReportRaidSetup();
            if (report.getHeadings().size() == 5)
            {
                tierIndex = 1;
            }

            // On a VSA node with a tier column, the add-with-tier item is enabled only when at
            // least one disk is not "Active"; with four disks that are all Active the count is 0
            // and the item is disabled.
            if (nas.isVsa()&&(tierIndex !=-1))
            {
                int inactiveDisks = getNumberOfInactiveDisks(nas);
                // check for number of inactive disks.
                if (inactiveDisks > 0) addDiskAndSetTierMenuItem.setEnabled(true);
                else addDiskAndSetTierMenuItem.setEnabled(false);
            }

            // Label worded for the number of selected rows, like the power-off and LED labels
            // below.
            final JMenuItem powerOnDiskMenuItem = new JMenuItem(PluralMessage.getString("DiskSetupMenu.powerOnDiskMenuText", iSelectedRows));

            final JMenuItem addDiskToMenuItem = new JMenuItem(ApplicationMessages.getString("DiskSetupMenu.addDiskMenuText"));
            // A single Active disk in the selection is enough to disable the plain add item.
            if (hasActiveDisk)
                addDiskToMenuItem.setEnabled(false);
            final JMenuItem powerOffDiskMenuItem = new JMenuItem(PluralMessage.getString("DiskSetupMenu.powerOffDiskMenuText", iSelectedRows));
            // Tri-state item whose three icons show checked, unchecked and partial; setState below
            // picks which one is shown.
            final TriStateMenuItem activateIdLedMenuItem =
                new TriStateMenuItem(PluralMessage.getString("DiskSetupMenu.activateIdLedMenuText", iSelectedRows), IconNames.getIconNames().Disk_Status_Id_LED_Checked_26,
                                     IconNames.getIconNames().Disk_Status_Id_LED_Unchecked_25, IconNames.getIconNames().Disk_Status_Id_LED_Partial_24);
            // The details item reuses the details dialog's title as its label.
            final JMenuItem viewDiskDetailsMenuItem = new JMenuItem(ApplicationMessages.getString("DiskDetailsDialog.title"));
            final JMenuItem helpMenuItem = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));

            //
            // listeners define
            //

            powerOnDiskMenuItem.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    jButton_Storage_Power_On_actionPerformed(e);
                }
            });

            addDiskToMenuItem.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    jButton_Storage_AddToRaid_actionPerformed(e);
                }
            });

            powerOffDiskMenuItem.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    jButton_Storage_Power_Off_actionPerformed(e);
                }
            });

            // Support for activating disk LED - NSM 8.5 SP1 and above
            if (new HardwareVersion().isHardwareVersion85SP1Capable(nas.getNsmSoftwareVersion()))
            {
                // LED toggling is only wired up for 8.5 SP1 or later, and only when the device
                // reports LED states; otherwise the item has no listener.
                ArrayList driveLedList = nas.getHDR_StoragePanel(this).getDriveIdLEDStates();

                if ((driveLedList != null) && (driveLedList.size() > 0))
                {
                    // A state of 256 means no selected disk is online, or nothing is selected,
                    // because the scan never runs. In that case no state is set and no listener is
                    // attached.
                    int stateSelected = getActivateDriveIdLedMenuState();

                    if (stateSelected < 256)
                    {
                        activateIdLedMenuItem.setState(stateSelected);

                        activateIdLedMenuItem.addActionListener(new ActionListener()
                        {
                            @Override
                            public void actionPerformed(ActionEvent e)
                            {
                                // States 16 (all LEDs off) and 17 (mixed) turn the selected LEDs
                                // on; state 1 (all on) turns them off. The state is read from the
                                // item when it is clicked.
                                TriStateMenuItem menuItem = (TriStateMenuItem) e.getSource();

                                // 16: all selected LEDs off, 17: some on and some off
                                if ((menuItem.getState() == 16) || (menuItem.getState() == 17))
                                    jButton_ToggleDriveIdLed_actionPerformed(jTable_Storage_DiskReport, ubase, true);
                                else
                                    jButton_ToggleDriveIdLed_actionPerformed(jTable_Storage_DiskReport, ubase, false);
                            }
                        });
                    }
                }
            }

            // Works the same as doDoubleAction but without checking the selection first.
            viewDiskDetailsMenuItem.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // The device is fetched again at click time instead of reusing nas, so later
                    // data is used if the device changed.
                    CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);

                    if (dev != null)
                    {
                        HALReport_XML diskSetupReport = dev.getHDR_StoragePanel(JPnl_Storage_Disks.this).getReportDiskSetup();

                        if (diskSetupReport != null && diskSetupReport.getDiskDetails().size() > 0)
                        {
                            DiskDetailsDialog.create(JPnl_Storage_Disks.this, jTable_Storage_DiskReport, diskSetupReport, specialCol);
                        }
                    }
                }
            });

            // The help item gets a listener but is only ever passed to displayButtons.
            helpMenuItem.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Opens the same "ManageDisks" help topic as the panel's help button.
                    ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("ManageDisks", JPnl_Storage_Disks.this);
                }
            });

            //
            // JMenuItems adds and separators
            //
            final List<JMenuItem> listOfMenuItems = new ArrayList<JMenuItem>();

            // The items gathered here, but not the details or help items, are given to BaseMenu
            // through setDisabledMenuItems after the management group id has been set.
            listOfMenuItems.add(powerOnDiskMenuItem);

            // VSA systems with a tier column add disks together with their tier
            if (nas.isVsa()&&(tierIndex !=-1))
            {
                // The same VSA and tier test as above decides which add item is listed and then
                // displayed, so the two choices always match.
                listOfMenuItems.add(addDiskAndSetTierMenuItem);
            }
            else
            {
                listOfMenuItems.add(addDiskToMenuItem);
            }

            listOfMenuItems.add(powerOffDiskMenuItem);

            // The LED item is listed even when no listener was attached to it.
            listOfMenuItems.add(activateIdLedMenuItem);

            // Set before setDisabledMenuItems, so BaseMenu already has the group id when it
            // handles the list.
            setManagementGroupId(ubase.systemID);

            setDisabledMenuItems(listOfMenuItems);

            if (nas != null)
            {
                // Shows the add-with-tier item in place of the plain add item for VSA nodes with a
                // tier column.
                if (nas.isVsa()&&(tierIndex !=-1))
                    displayButtons(powerOnDiskMenuItem, addDiskAndSetTierMenuItem, powerOffDiskMenuItem, activateIdLedMenuItem, viewDiskDetailsMenuItem, helpMenuItem, nas);
                else
                    displayButtons(powerOnDiskMenuItem, addDiskToMenuItem, powerOffDiskMenuItem, activateIdLedMenuItem, viewDiskDetailsMenuItem, helpMenuItem, nas);
            }
        }

        /**
         * Returns a code for the LED menu item. It is 256 when no selected disk is online,
         * including when nothing is selected. Otherwise bit 1 is set if any selected LED is on and
         * bit 16 if any is off: rows with LEDs on and off give 17, all off gives 16, and all on
         * gives 1.
         */
        private int getActivateDriveIdLedMenuState()
        {
            boolean hasAllOn = false;
            boolean hasAllOff = false;

            // Retrieve drive-ID LED settings for all disks
            CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
            // The LED list is indexed by table row, so each selected row needs a matching entry.
            ArrayList driveIdsCollection = dev.getHDR_StoragePanel(this).getDriveIdLEDStates();

            // if all selected disks are marked offline, return 256 - items will be disabled.
            int stateSelected = 256;
            int[] selectedRows = jTable_Storage_DiskReport.getSelectedRows();

            // The first selected disk that is not offline drops the code to 0, and the code is
            // then built from the LED states.
            for (int rowId : selectedRows)
            {
                Info_DriveIdLed driveIdsInfo = (Info_DriveIdLed) driveIdsCollection.get(rowId);
                if (!driveIdsInfo.getDiskOff())
                {
                    stateSelected = 0;
                    break;
                }
            }

            // Still 256 here means every selected disk was marked offline by
            // setAllValuesInThisPanel.
            if (stateSelected > 0) 
                return stateSelected;
            
            for (int rowId : selectedRows)
            {
                Info_DriveIdLed driveIdsInfo = (Info_DriveIdLed) driveIdsCollection.get(rowId);
                if (driveIdsInfo.getStatus())
                    hasAllOn = true;
                else
                    hasAllOff = true;
                
                // Once both an on and an off LED have been seen the answer is 17, so the scan
                // stops early.
                if (hasAllOn && hasAllOff)
                    break;
            }

            // 1: some LEDs on, 16: some LEDs off, 17: both
            if (hasAllOn) stateSelected = 1;
            // The off bit is OR'ed onto the on bit, so a mixed selection gives 1 | 16 = 17.
            if (hasAllOff) stateSelected = stateSelected | 16;

            return stateSelected;
        }

        /**
         * give users the options for buttons. 1. power on disks 2. add disks 3. power off disks 4. activate Disk Id LED 5. view disk details
         * 
         * @param powerOnDiskMenuItem
         * @param addDiskToMenuItem
         * @param powerOffDiskMenuItem
         * @param activateIdLedMenuItem
         * @param viewDiskDetailsMenuItem
         * @param helpMenuItem
         * @param dev
         */
        private void displayButtons(final JMenuItem powerOnDiskMenuItem, final JMenuItem addDiskToMenuItem, final JMenuItem powerOffDiskMenuItem, final JMenuItem activateIdLedMenuItem,
                final JMenuItem viewDiskDetailsMenuItem, final JMenuItem helpMenuItem, final CNUSDevice dev)
        {
            // For 6.6 capable nodes, Info_PowerButtonModes decides from the RAID configuration
            // string whether the power on, add and power off items appear. A null modes object
            // shows none of them.
            if (new HardwareVersion().isHardwareVersion66Capable(dev.getNsmSoftwareVersion()))
            {
                final Info_PowerButtonModes buttonModes = dev.getHDR_StoragePanel(this).getPowerButtonModes();

                // The modes object may be null, in which case none of the three items is added.
                if (buttonModes != null)
                {
                    // Each item is followed by a separator so the groups stay apart in the menu.
                    if (buttonModes.showPowerOnButton(dev.getRAIDConfig().GetHydraString()))
                    {
                        add(powerOnDiskMenuItem);
                        addSeparator();
                    }

                    if (buttonModes.showAddToRaidButton(dev.getRAIDConfig().GetHydraString()))
                    {
                        add(addDiskToMenuItem);
                        addSeparator();
                    }

                    // RAID based
                    if (buttonModes.showPowerOffButton(dev.getRAIDConfig().GetHydraString()))
                    {
                        add(powerOffDiskMenuItem);
                        addSeparator();
                    }
                }

                // On 8.5 SP1 or later, the LED item is added when LED states are reported, and
                // disabled when the selection code is 256 or more.
                if (new HardwareVersion().isHardwareVersion85SP1Capable(dev.getNsmSoftwareVersion()))
                {
                    // Show the drive ID LED item only when LED states are reported
                    ArrayList driveLedList = dev.getHDR_StoragePanel(this).getDriveIdLEDStates();

                    if ((driveLedList != null) && (driveLedList.size() > 0))
                    {
                        add(activateIdLedMenuItem);
                        addSeparator();

                        // Disable the item for offline disk(s)
                        if (getActivateDriveIdLedMenuState() >= 256) 
                            activateIdLedMenuItem.setEnabled(false);
                    }
                }
            }
            else
            {
                // Older nodes use two flags. With disks always on, the power-off item is
                // relabelled Remove and power on is left out; otherwise power on is shown.
                final Boolean bDiskSetupButtonShow = dev.getHDR_StoragePanel(this).getDiskSetupButtonShow();
                final Boolean bDisksAlwaysOn = dev.getHDR_StoragePanel(this).getDisksAlwaysOn();

                if (bDisksAlwaysOn != null && bDisksAlwaysOn == true)
                {
                    powerOffDiskMenuItem.setText(ApplicationMessages.getString("JPnl_Storage_Disks.removeDiskMenuText")); // Change "Power Off" to "Remove" if disks always on
                }
                else
                {
                    add(powerOnDiskMenuItem);
                    addSeparator();
                }

                // A null setup flag counts as show, so add and power off appear unless the device
                // says false.
                if (bDiskSetupButtonShow == null || bDiskSetupButtonShow)
                {
                    add(addDiskToMenuItem);
                    addSeparator();
                    add(powerOffDiskMenuItem);
                    addSeparator();
                }
            }

            // The LED item, a separator and the details item are added at the end for every node
            // version.
            add(activateIdLedMenuItem);
            addSeparator();

            add(viewDiskDetailsMenuItem);
        }

    }

    /**
     * Renderer for the legacy table. Every cell holds the same Info_Disk, and the column index
     * picks which field is shown.
     */
    @SuppressWarnings("unused")
    private class DiskTableRenderer1 extends DefaultHtmlTableCellRenderer
    {
        private static final long serialVersionUID = 8688132520373597652L;

        @Override
        public Component getTableCellRendererComponent(JTable aTable, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // This gives us the default colors, alignment, etc.
            JLabel cell = (JLabel) super.getTableCellRendererComponent(aTable, value, isSelected, hasFocus, row, column);

            // Empty cells keep the default label set up by the superclass.
            if (value == null) return cell;

            // The value is cast without a check, so this renderer must only be installed on
            // columns that hold Info_Disk objects.
            Info_Disk diskInfo = (Info_Disk) value;

            // Display the disk number, disk icon, and the disk number description
            if (column == 0)
            {
                // The disk number comes from the row index: row 0 is shown as "1" when oneBased is
                // true and "0" otherwise.
                int adjustedRow = row;
                if (oneBased) adjustedRow++;

                String sRow = Integer.toString(adjustedRow);

                cell.setText(sRow);

                // The off icon is the default. Active, hot spare and inactive are tested in that
                // order, and the first match wins.
                Icon diskIcon = IconNames.getIconNames().Disk_Status_Off_22;

                if (diskInfo.activeInRaid())
                {
                    diskIcon = IconNames.getIconNames().Disk_Status_Active_20;
                }
                else if (diskInfo.hotSpareInRaid())
                {
                    diskIcon = IconNames.getIconNames().Disk_Status_Hot_Spare_20;
                }
                else if (diskInfo.notActiveInRaid())
                {
                    diskIcon = IconNames.getIconNames().Disk_Status_Inactive_21;
                }

                cell.setIcon(diskIcon); // Might be null. Setting back to a null icon doesn't hurt.
            }
            else if (column == 1)
            {
                // Columns 1 to 5 show the model, serial number, class, capacity and display
                // string, in the order of columnNames1.
                String shortString = diskInfo.getModel();
                cell.setText(shortString);
            }
            else if (column == 2)
            {
                String shortString = diskInfo.getSerialNumber();
                cell.setText(shortString);
            }
            else if (column == 3)
            {
                String shortString = diskInfo.getClassString();
                cell.setText(shortString);

            }
            else if (column == 4)
            {
                String shortString = diskInfo.getDiskCapacityString();
                cell.setText(shortString);

            }
            else if (column == 5)
            {
                String shortString = diskInfo.getDisplayString();
                cell.setText(shortString);
            }
            return cell;

        }
    }

    /**
     * Renderer for the HAL report table, where each cell holds a String. Column 0 adds the LED
     * indicator, columns 1 and 2 turn HTML colour markup into a status icon, and in progress-bar
     * mode the matching column is drawn as a coloured bar.
     */
    @SuppressWarnings("unused")
    private class DiskTableRenderer2 extends DefaultHtmlTableCellRenderer
    {

        private static final long serialVersionUID = -3027305387202068266L;
        /**
         * Fill colours of the bar. Yellow and red use a fourth alpha argument, making their fills
         * partly see-through.
         */
        final Color               BAR_GREEN        = new Color(0x00, 0x66, 0x00);
        final Color               BAR_BLUE         = new Color(0x99, 0xff, 0xff);
        final Color               BAR_YELLOW       = new Color(0xff, 0xff, 0x99, 0x66);
        final Color               BAR_RED          = new Color(0xff, 0x00, 0x00, 0x44);

        /**
         * Darker border colours used with the green, blue and yellow fills; red gets no border.
         */
        final Color               BAR_DARK_GREEN   = new Color(0x00, 0x33, 0x00);
        final Color               BAR_DARK_BLUE    = new Color(0x99, 0x99, 0xff);
        final Color               BAR_DARK_YELLOW  = new Color(0xff, 0x99, 0x33);

        @Override
        public Component getTableCellRendererComponent(JTable atable, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // The default component supplies the selection colours, font and text before any
            // changes below.
            Component cell = super.getTableCellRendererComponent(atable, value, isSelected, hasFocus, row, column);

            if (value == null) return cell;

            // The device and its report are looked up for every painted cell; without a device the
            // default cell is returned.
            CNUSDevice nas = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);

            if (nas != null)
            {
                HALReport_XML report = nas.getHDR_StoragePanel(this).getReportDiskSetup();

                // Display disk model names, icons and text correctly
                if (column == 0)
                {
                    // Rather than putting everything in one JLabel with HTML, the text and the green LED
                    // are placed in separate pieces of a panel.
                    JLabel label = (JLabel) cell;

                    // Create a JPanel to hold the text and green LEDs individually
                    JPanel diskPanel = new JPanel();
                    diskPanel.setFocusable(true);

                    diskPanel.setLayout(new BorderLayout(5, 1));
                    // Text after the first comma (at index 1 or later) is the LED flag added in
                    // setAllValuesInThisPanel. "3,On" gives the text "3" and the flag "On", while
                    // "3" has no LED.
                    String textValue = (String) value;

                    String ledOn = "";
                    int commaIndex = textValue.indexOf(',');
                    if (commaIndex > 0)
                    {
                        ledOn = textValue.substring(commaIndex + 1);
                        textValue = textValue.substring(0, commaIndex);
                    }
                    if (ledOn.length() > 0)
                    {
                        label.setText(textValue);
                        // With an LED shown, the number label is fixed to two '8' glyphs plus 8
                        // pixels, so the icons line up across rows; a glyph width of 7 gives 22
                        // pixels.
                        int labelWidth = label.getFontMetrics(label.getFont()).charWidth('8') * 2 + 8;
                        Dimension dimension = new Dimension(labelWidth, label.getHeight());
                        label.setMinimumSize(new Dimension(dimension));
                        label.setMaximumSize(new Dimension(dimension));
                        label.setPreferredSize(new Dimension(dimension));
                    }

                    // Unselected rows alternate backgrounds: odd rows use DARK_ROW_COLOR and even
                    // rows LIGHT_ROW_COLOR.
                    if (!isSelected)
                    {
                        // Use a light blue alternating background for this row
                        int heightAdjusted = row % 2;
                        if (heightAdjusted == 1)
                            label.setBackground(LHN_Table.DARK_ROW_COLOR);
                        else
                            label.setBackground(LHN_Table.LIGHT_ROW_COLOR);
                    }
                    // The number label sits on the west side of a BorderLayout panel, and the LED
                    // label goes in the centre.
                    diskPanel.add(label, BorderLayout.WEST);

                    // Display Green LED representing drive ID is on
                    if (ledOn.length() > 0)
                    {
                        // The "On" text from the cell is only a flag; the LED label shows the
                        // localized on-state text instead.
                        Icon ledIcon = IconNames.getIconNames().getDiskImage("ICON_ID_LED_ON");
                        ledOn = ApplicationMessages.getString("JPnl_Storage_Disks.DriveIdLedOnState");
                        JLabel ledLabel = new JLabel(ledOn, ledIcon, SwingConstants.LEFT);
                        ledLabel.setIconTextGap(0);
                        diskPanel.add(ledLabel);
                    }

                    // If we have the focus, restore the focused cell color
                    if (isSelected && hasFocus)
                    {
                        // A focused selected cell loses its border and takes the look and feel's
                        // focused-cell background.
                        label.setBorder(new EmptyBorder(0, 0, 0, 0));
                        label.setBackground((ColorUIResource) UIManager.getDefaults().get("Table.focusedCellBackground"));
                    }                       

                    // The tooltip names the disk text and describes the LED as on or off.
                    if (ledOn.length() > 0)
                    {
                        diskPanel.setToolTipText(ApplicationMessages.getFormattedString("DiskTableRenderer2.DriveIdledCellToolTipOnStatus", new Object[] {textValue}));
                    }
                    else
                    {
                        diskPanel.setToolTipText(ApplicationMessages.getFormattedString("DiskTableRenderer2.DriveIdledCellToolTipOffStatus", new Object[] {textValue}));
                    }

                    // Replace the table cell panel containing the text value with the new disk panel
                    cell = diskPanel;
                } // Display alphanumeric disk model icons with colors for Info, Ok, Critical
                else if (column == 1)
                {
                    // Column 1 first gets the icon named by the report for this row; the colour
                    // handling below may then replace it.
                    JLabel label = (JLabel) cell;
                    if (report != null)
                    {
                        label.setIcon(IconNames.getIconNames().getDiskImage(report.getIconName(row)));
                    }

                    // Possibly change the text color to Green = OK, Yellow = Minor, Blue = Info, Red = Critical
                    // DO THIS LAST!
                    String htmlValue = (String) value;
                    // The foreground is reset to black because renderer labels are reused across
                    // cells.
                    label.setForeground(Color.BLACK);
                    // Coloured HTML is shown as a colour icon plus its inner text. If no colour
                    // can be parsed, the report icon and the superclass's text are kept.
                    if (HydraDataModel.isHTMLColored(htmlValue))
                    {
                        Color linkColor = HydraDataModel.parseHTMLColor(htmlValue);
                        if (linkColor != null)
                        {
                            label.setIcon(HydraDataModel.mapHTMLColorToIcon(linkColor));
                            label.setText(HydraDataModel.parseHTMLEnclosedText(htmlValue));
                        }
                    }
                    else
                    {
                        // Plain text removes any icon and shows the value unchanged.
                        label.setIcon(null);
                        label.setText(htmlValue);
                    }
                }
                else if (column == 2)
                {
                    // Column 2 uses the same colour-to-icon rule as column 1 but has no report
                    // icon and does not reset the foreground.
                    JLabel label = (JLabel) cell;
                    // Possibly change the text color to Green = OK, Yellow = Minor, Blue = Info, Red = Critical
                    // DO THIS LAST!
                    String htmlValue = (String) value;
                    if (HydraDataModel.isHTMLColored(htmlValue))
                    {
                        Color linkColor = HydraDataModel.parseHTMLColor(htmlValue);
                        if (linkColor != null)
                        {
                            label.setIcon(HydraDataModel.mapHTMLColorToIcon(linkColor));
                            label.setText(HydraDataModel.parseHTMLEnclosedText(htmlValue));
                        }
                    }
                    else
                    {
                        label.setIcon(null);
                        label.setText(htmlValue);
                    }
                }
                else if (isSSD)
                {
                    // Progress-bar mode. Each row carries its own color:name entry, and only the
                    // column whose heading matches the name (case is ignored) is drawn as a bar;
                    // other columns keep default rendering.
                    String progBarDetails = report.getProgressBar(row);
                    String barColor = "";
                    String barName = "";

                    // Without a colon past index 0, the name stays empty and the colour stays
                    // empty as well.
                    if (progBarDetails.indexOf(':') > 0)
                    {
                        barColor = progBarDetails.substring(0, progBarDetails.indexOf(':'));
                        barName = progBarDetails.substring(progBarDetails.indexOf(':') + 1);
                    }

                    // Having progress bar in one column only
                    if (atable.getColumnName(column).equalsIgnoreCase(barName))
                    {

                        JPanel diskPanel = new JPanel();
                        diskPanel.setLayout(new GridBagLayout());
                        JLabel iconLabel = new JLabel();
                        JProgressBar progBar = new JProgressBar();
                        // Sets the bar colour, border, text colours and status icon before the
                        // value is applied.
                        colorProgBarIcon(progBar, barColor, iconLabel);
                        progBar.setStringPainted(true);

                        double realValue = 0;
                        boolean foundValue = true;
                        try
                        {
                            String strValue = (String) value;
                            // Only a '%' at index 1 or later counts. "87 %" parses to 87 with the
                            // startup locale, "12.5%" goes through Double.parseDouble to 12.5, and
                            // "0%" is shown as a full bar of 100.
                            if (strValue.indexOf('%') > 0)
                            {
                                strValue = strValue.substring(0, strValue.indexOf('%')).trim();

                                if (strValue.indexOf('.') > 0) 
                                    realValue = Double.parseDouble(strValue);
                                else 
                                    realValue = NumberFormat.getInstance(UserLocale.getInstance().getStartupLocale()).parse(strValue).doubleValue();

                                if (realValue == 0) realValue = 100;
                            }
                            else
                                foundValue = false;
                        }
                        catch (Exception e)
                        {
                            // On a parse failure the raw text is put on the icon label, and the
                            // assert only fires when assertions are enabled.
                            foundValue = false;
                            iconLabel.setText((String) value);
                            assert (false);
                        }

                        // Without a percent value an empty label is returned, so the cell appears
                        // blank instead of showing its raw text.
                        if (!foundValue) return new JLabel();

                        // The bar text is the original cell value, so "12.5%" is shown in full
                        // even though the bar itself is filled to 12.
                        progBar.setString((String) value);

                        progBar.setBorderPainted(true);

                        // The cast drops the fraction, so 12.5 becomes 12; JProgressBar's default
                        // range is 0 to 100.
                        if (foundValue) progBar.setValue((int) realValue);

                        diskPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

                        diskPanel.add(progBar, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                        cell = diskPanel;
                    }
                }
            }

            return cell;
        }

        /**
         * Matches the colour name without regard to case. Green, Blue, Yellow (or "#FFC028") and
         * Red set the icon, fill, border and text colours; an empty or unknown colour leaves the
         * default bar with no icon.
         */
        private void colorProgBarIcon(JProgressBar progbar, String barColor, JLabel iconLabel)
        {
            if (barColor.length() > 0)
            {
                if (barColor.equalsIgnoreCase("Green"))
                {
                    iconLabel.setIcon(IconNames.getIconNames().normal11Icon);
                    progbar.setForeground(BAR_GREEN);
                    progbar.setBorder(new LineBorder(BAR_DARK_GREEN));
                    // In BasicProgressBarUI the selection background colours text over the
                    // unfilled part and the selection foreground colours text over the filled
                    // part; here that is black and white for the dark green fill.
                    progbar.setUI(new BasicProgressBarUI()
                    {
                        @Override
                        protected Color getSelectionBackground()
                        {
                            return Color.black;

                        }

                        @Override
                        protected Color getSelectionForeground()
                        {
                            return Color.white;
                        }
                    });
                }
                else if (barColor.equalsIgnoreCase("Blue"))
                {
                    iconLabel.setIcon(IconNames.getIconNames().info11Icon);
                    progbar.setForeground(BAR_BLUE);
                    progbar.setBorder(new LineBorder(BAR_DARK_BLUE));
                    // Blue uses black text over both parts so the text can be read on the light
                    // fill.
                    progbar.setUI(new BasicProgressBarUI()
                    {
                        @Override
                        protected Color getSelectionBackground()
                        {
                            return Color.black;
                        }

                        @Override
                        protected Color getSelectionForeground()
                        {
                            return Color.black;
                        }
                    });
                }
                else if (barColor.equalsIgnoreCase("Yellow") || barColor.equalsIgnoreCase("#FFC028"))
                {
                    iconLabel.setIcon(IconNames.getIconNames().minor11Icon);
                    progbar.setForeground(BAR_YELLOW);
                    progbar.setBorder(new LineBorder(BAR_DARK_YELLOW));

                    progbar.setUI(new BasicProgressBarUI()
                    {
                        @Override
                        protected Color getSelectionBackground()
                        {
                            return Color.black;
                        }

                        @Override
                        protected Color getSelectionForeground()
                        {
                            return Color.black;
                        }
                    });
                }
                else if (barColor.equalsIgnoreCase("Red"))
                {
                    iconLabel.setIcon(IconNames.getIconNames().critical11Icon);
                    progbar.setForeground(BAR_RED);

                    // Red sets a full bar and has no border.
                    progbar.setValue(100);
                    progbar.setUI(new BasicProgressBarUI()
                    {
                        @Override
                        protected Color getSelectionBackground()
                        {
                            return Color.black;
                        }

                        @Override
                        protected Color getSelectionForeground()
                        {
                            return Color.black;
                        }
                    });
                }

            }
        }
    }

    /**
     * Dialog listing every disk with tier 0 and tier 1 radio buttons. Only disks that are not
     * "Active" can be edited and are gathered in diskTierSettings; numAddedDisks counts them for
     * the data-loss warning.
     */
    private class AddDiskAndSetTierDialog extends BaseDialog
    {
        /**
         * One entry per editable disk, holding its zero-based index as text and its two radio
         * buttons; b_ok_actionPerformed reads them.
         */
        private List<JPnl_Storage_RAID.DiskTierSetting> diskTierSettings = new ArrayList<JPnl_Storage_RAID.DiskTierSetting>();
        private int                 numAddedDisks = 0;
        private final CNUSDevice    nsm;
        
        private AddDiskAndSetTierDialog(final DialogDone dialogHasDone, final CNUSDevice nsm)
        {
            // The main frame is the owner, and dialogHasDone is notified by BaseDialog when the
            // dialog finishes.
            super(MasterComponent.getMasterComponent().getMainFrame(), 
                  dialogHasDone, 
                  ApplicationMessages.getString("AddDiskAndSetTierDialog.title"));
            this.nsm = nsm;
            // nsm must be set before init, because addDisksAndTiers reads the device's reports.
            init();
        }

        /**
         * Lays out an instruction line, two column headers, a separator, one row per disk and a
         * closing separator, then hands the panel to BaseDialog as its centre component.
         */
        private void init()
        {
            final JPanel tierRowsPanel = new JPanel(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            // REMAINDER makes the instruction line span the full width and ends that grid row.
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.weightx = 1.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(5, 15, 5, 15);
            tierRowsPanel.add(new JLabel(ApplicationMessages.getString("AddDiskAndSetTierDialog.instructions")), c);
            
            c = new GridBagConstraints();
            c.anchor = GridBagConstraints.NORTHWEST;
            c.weightx = 0.5;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(5, 15, 0, 5);
            tierRowsPanel.add(new JLabel(ApplicationMessages.getHtmlString("AddDiskAndSetTierDialog.diskNumberHeader")), c);
            
            c = new GridBagConstraints();
            c.anchor = GridBagConstraints.NORTHWEST;
            c.weightx = 0.5;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(5, 5, 0, 15);
            c.gridwidth = GridBagConstraints.REMAINDER;
            tierRowsPanel.add(new JLabel(ApplicationMessages.getHtmlString("ReconfigureNsmTierDialog.tierColumnHeader")), c);
            
            c = new GridBagConstraints();
            c.anchor = GridBagConstraints.NORTHWEST;
            c.weightx = 1.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(0, 15, 5, 15);
            c.gridwidth = GridBagConstraints.REMAINDER;
            tierRowsPanel.add(new JSeparator(), c);
            
            addDisksAndTiers(tierRowsPanel);
            
            c = new GridBagConstraints();
            c.anchor = GridBagConstraints.NORTHWEST;
            c.weightx = 1.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(0, 15, 5, 15);
            c.gridwidth = GridBagConstraints.REMAINDER;
            tierRowsPanel.add(new JSeparator(), c);
            
            super.addCenterComponent(tierRowsPanel);
        }
        
        /**
         * Tier values come from column 4 of the RAID setup report when it has exactly five
         * headings. The k-th Active disk takes the k-th report row's tier. For disks [Active,
         * Inactive, Active], disk 1 uses tiers[0], disk 3 uses tiers[1], and disk 2 is editable
         * and recorded as "1".
         */
        private void addDisksAndTiers(final JPanel tierRowsPanel)
        {
            final HALReport_XML reportRaidSetup = nsm.getHDR_StoragePanel(this).getReportRaidSetup();
            boolean hasTierColumn = false;
            if (reportRaidSetup.getHeadings().size() == 5)
            {
                hasTierColumn = true;
            }
            final List<String> tiers = new ArrayList<String>();
            if (hasTierColumn)
            {
                for (int i = 0; i < reportRaidSetup.getRowCount(); ++i)
                {
                    String[] row = reportRaidSetup.getRow(i);
                    tiers.add(row[4]);
                }
            }
            
            final ArrayList diskInfos = nsm.getHDR_PreQualDiskPanel(JPnl_Storage_Disks.this).getDiskListPreQual();
            GridBagConstraints c;
            int activeDiskIndex = 0;
            // Each disk in the pre-qualification list gets a one-based number label and a tier
            // panel, so the rows follow the order of that list.
            for (int i = 0; i < diskInfos.size(); ++i)
            {
                final Info_DiskPreQual diskInfo = (Info_DiskPreQual) diskInfos.get(i);
                
                c = new GridBagConstraints();
                c.anchor = GridBagConstraints.NORTHWEST;
                c.weightx = 0.5;
                c.fill = GridBagConstraints.HORIZONTAL;
                c.insets = new Insets(0, 15, 5, 5);
                final String diskNumberText = Integer.toString(i + 1);
                tierRowsPanel.add(new JLabel(diskNumberText), c);
                
                final JPanel tierPanel = new JPanel(new GridBagLayout());
                // The button group makes the two tier buttons mutually exclusive within each disk
                // row.
                final ButtonGroup radioButtonGroup = new ButtonGroup();
                final JRadioButton tier0RadioButton = new JRadioButton(ApplicationMessages.getString("ReconfigureNsmTierDialog.tier0RadioButton"));
                c = new GridBagConstraints();
                c.anchor = GridBagConstraints.NORTHWEST;
                c.insets = new Insets(0, 0, 0, 5);
                tierPanel.add(tier0RadioButton, c);
                radioButtonGroup.add(tier0RadioButton);
                
                final JRadioButton tier1RadioButton = new JRadioButton(ApplicationMessages.getString("ReconfigureNsmTierDialog.tier1RadioButton"));
                c = new GridBagConstraints();
                c.anchor = GridBagConstraints.NORTHEAST;
                c.insets = new Insets(0, 0, 0, 0);
                tierPanel.add(tier1RadioButton, c);
                radioButtonGroup.add(tier1RadioButton);
                
                c = new GridBagConstraints();
                c.anchor = GridBagConstraints.NORTHEAST;
                c.weightx = 0.5;
                c.fill = GridBagConstraints.HORIZONTAL;
                c.insets = new Insets(0, 0, 0, 0);
                c.gridwidth = GridBagConstraints.REMAINDER;
                // An empty label with weight fills the rest of the row so the two radio buttons
                // stay on the left.
                tierPanel.add(new JLabel(), c);
                
                // Active disks are shown read-only with their current tier; without a tier column
                // they show tier 1.
                if (diskInfo.getDiskState().equalsIgnoreCase("Active"))
                {
                    tier0RadioButton.setEnabled(false);
                    tier1RadioButton.setEnabled(false);
                    if (!hasTierColumn)
                    {
                        tier1RadioButton.setSelected(true);
                    }
                    else
                    {
                        // The assert only runs when assertions are enabled; it checks that the
                        // report has a tier row for each Active disk seen so far.
                        assert(tiers.size() > activeDiskIndex);
                        final int tier = JPnl_Storage_RAID.getTierValueFromString(tiers.get(activeDiskIndex));
                        if (tier == 0)
                            tier0RadioButton.setSelected(true);
                        else
                            tier1RadioButton.setSelected(true);
                    }
                    ++activeDiskIndex;
                }
                else
                {
                    // Editable disks start on tier 1. The disk key is the zero-based index i as
                    // text, while the label shows i + 1.
                    tier1RadioButton.setSelected(true);
                    diskTierSettings.add(new JPnl_Storage_RAID.DiskTierSetting(Integer.toString(i), new Pair<JRadioButton, JRadioButton>
                                                                                  (tier0RadioButton, tier1RadioButton)));
                    ++numAddedDisks;
                }
                
                c = new GridBagConstraints();
                c.anchor = GridBagConstraints.NORTHWEST;
                c.weightx = 0.5;
                c.fill = GridBagConstraints.HORIZONTAL;
                c.insets = new Insets(0, 5, 5, 15);
                c.gridwidth = GridBagConstraints.REMAINDER;
                tierRowsPanel.add(tierPanel, c);
            }
            
            // Points the dialog's help button at its own help topic.
            jButtonHelp.setHelpID("AddDiskAndCconfigureTier");
        }
        
        @Override
        public void setVisible(final boolean visible)
        {
            if (visible)
            {
                // pack and centring run before showing, so the size fits the disk rows that were
                // added.
                pack();
                CenterFrame.CenterThisComponent(this);              
            }
            super.setVisible(visible);
        }
        
        /**
         * Called when the user has pressed the OK button. This does the following:
         * <ul>
         * <li>Warn about RAID 0 volumes that may go offline</li>
         * <li>Warn that data on the added disks will be destroyed</li>
         * <li>Show a confirmation dialog asking whether to continue</li>
         * <li>Add a <code>HydraCommand</code> that will actually do the work</li>
         * </ul>
         */
        @Override
        protected void b_ok_actionPerformed(ActionEvent e)
        {   
            // Uses the panel's RAID 0 warnings; cancelling any of them leaves the dialog open.
            if (cancelDueToVolumesOffline(nsm))
            {
                // The user cancelled at the RAID 0 warning
                return;
            }
            // The data-loss warning is worded by numAddedDisks, the count of editable disks, not
            // by how many tiers changed.
            if (JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
                                              new GUI_ErrorDialog().BreakStringIntoArray(PluralMessage.getString("JPnl_Storage_Disks.destroyDataWarning", numAddedDisks)),
                                              Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                                              JOptionPane.YES_NO_OPTION,
                                              JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
                return;
            
            final String verificationQuestions = ApplicationMessages.getString("AddDiskAndSetTierDialog.verification");
            final Object[] options = new Object[] { ApplicationMessages.getString("CommonText.OK"),
                                                    ApplicationMessages.getString("CommonText.Cancel") };
            // showOptionDialog returns the index of the chosen option. Only index 0 (OK)
            // continues here. Index 1 (Cancel) and -1 (CLOSED_OPTION) from closing the window
            // both cancel.
            int confirmResult = JOptionPane.showOptionDialog(this, new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(verificationQuestions, 90, false, GUI_ErrorDialog.HardBreakType.Newline),
                                                             Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                                                             null , options, options[1]);

            // anything but index 0, the "OK" option, cancels
            if (confirmResult != 0)
            {
                super.b_cancel_actionPerformed(e);
                return;
            }         
                
            // Pair each disk with its selected tier value
            final List<Pair<String, String>> deviceTierPairs = new ArrayList<Pair<String,String>>();
            for (JPnl_Storage_RAID.DiskTierSetting diskTierSetting : diskTierSettings)
            {
                // A disk whose first (tier 0) button is selected is sent as "0"; any other
                // selection is sent as "1".
                final String tier = diskTierSetting.radioButtonPairs.getFirst().isSelected() ? "0" : "1";
                deviceTierPairs.add(new Pair<String, String>(diskTierSetting.disk, tier));
            }
            
            // Add the command that actually does this
            super.addHydraCommand(new AddDisksToRaidAndSetTier(deviceTierPairs));
            
            // Process the command and then close the window 
            super.b_ok_actionPerformed(e);
            
            // And finally, fire an event saying the data model has changed
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    // Refresh the tab
                    HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);
                    setAllValuesInThisPanel();
                }                                           
            });
        }
        
    }
    
    /**
     * Command queued by the tier dialog. It sends every disk and tier pair in one call, and
     * reports success as true and a missing device or a failure as false.
     */
    private class AddDisksToRaidAndSetTier implements HydraCommand_Interface
    {
        private final List<Pair<String, String>> deviceTierPairs;
        
        private AddDisksToRaidAndSetTier(final List<Pair<String, String>> deviceTierPairs)
        {
            // The list is stored as passed and is not changed here.
            this.deviceTierPairs = deviceTierPairs;
        }
        @Override
        public boolean doHydraCommand(Component comp)
        {
            // The device is looked up when the command runs, not when it was queued.
            final CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
            if (dev == null) return false;

            try
            {
                new GUIDataSetter_StoragePanel(dev).addDiskAndSetTierForDevice(JPnl_Storage_Disks.this, deviceTierPairs);
                return true;
            }
            catch (Throwable t)
            {
                // The exception's localized message is used as the format pattern, filled with the
                // host name and the exception message.
                final String messageFormat = t.getLocalizedMessage();
                new GUI_ErrorDialog().ShowErrorDlg(comp, UserLocaleMessageFormat.format(messageFormat, new Object[] {dev.getHostname(), t.getMessage()}), JOptionPane.WARNING_MESSAGE);
                MainForm.onIOExceptionClose(t, comp, dev.getSerialNumber());
                return false;
            }
        }
        
    }

    /**
     * Counts pre-qualification disks whose state is not "Active", ignoring case; any other state
     * counts as inactive. The VSA menu uses this count to enable the add-with-tier item.
     */
    private int getNumberOfInactiveDisks(CNUSDevice nas)
    {
        int inactiveDisks = 0;
        ArrayList listOfDiskInfo = nas.getHDR_PreQualDiskPanel(JPnl_Storage_Disks.this).getDiskListPreQual();
        for (Object obj : listOfDiskInfo)
        {
            Info_DiskPreQual diskInfo = (Info_DiskPreQual) obj;
            if (!diskInfo.getDiskState().equalsIgnoreCase("Active"))
            {
                inactiveDisks++;
            }
        }
        
        return inactiveDisks;
    }
}
