/*
 * Shows the RAID state of one storage device, found by serial number, as a Swing panel: a status
 * row, a rebuild-rate row, a report table and a menu bar of RAID actions. setAllValuesInThisPanel
 * re-reads the device from HydraDataModel on each call and refills the labels and table, filling
 * the table from a HAL report or from a per-RAID info list depending on the device's software
 * version. The menu's createThis decides which actions appear and which are enabled from couplet
 * health, RAID config and status, and management-group membership. The tier dialog reads disk
 * names and current tiers back out of the table, so it depends on the table having been filled
 * first, and it refreshes the panel after its command is queued.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.hp.lhn.util.Pair;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Rebuild;
import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_StoragePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.DevicePoint;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.dialog.DialogDone;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_dialogs.ConfigureRAID_Dialog;
import com.selrenor.scc.scc_dialogs.HydraCommand_Interface;
import com.selrenor.scc.scc_dialogs.StorageRAID_Dialog;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_display.StorageNode;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Keeps no device object of its own; every method looks the device up again through
 * ubase.serialNum, so each one copes with the device being gone by returning early or disabling
 * items.
 */
public class JPnl_Storage_RAID extends uniqueId_panel implements updatePanel_interface
{
    public static final int MAX_VSA_TIERS = 2;
    /**
     * Compared with the table's column count, not used as an index: only when the table has
     * exactly five columns does the tier dialog read the last one (index 4) as each disk's current
     * tier.
     */
    public static final int HAL_REPORT_AO_COLUMN = 5;

    private static final long serialVersionUID = 6423005185897739394L;
    /*
     * GUI components
     */
    private final String[] columnNames1 =
    {
            ApplicationMessages.getString("JPnl_Storage_RAID.deviceNameColumn"),
            ApplicationMessages.getString("JPnl_Storage_RAID.deviceTypeColumn"),
            ApplicationMessages.getString("JPnl_Storage_RAID.subdevicesColumn") };
    /**
     * Column identifiers currently set on the table model, kept so setColumnIdentifiers runs only
     * when the headings change. It starts empty, so the first refresh in either branch always sets
     * the identifiers, and switching between the HAL and legacy branches also resets them.
     */
    private String[] columnNames = new String[0];
    private static final String strMenuTITLE = ApplicationMessages.getString("JPnl_Storage_RAID.menuTitle");
    /**
     * Starts with the three legacy headings; setAllValuesInThisPanel replaces the identifiers once
     * it knows which kind of report the device gives.
     */
    private LHN_Table jTable_Storage_RAIDReport = new LHN_Table(columnNames1, true, null);
    private LHN_ScrollPane jScrollPanel_Storage_RAIDReport = new LHN_ScrollPane();
    private LhnHelpBtn jButtonRSHelp = new LhnHelpBtn("ConfigManageRAID");
    private LHN_Label_Highlight jLabel_status = new LHN_Label_Highlight();
    private JLabel jLabel_status_v = new JLabel();
    private LHN_Label_Highlight jLabel_rebuild = new LHN_Label_Highlight();
    private JLabel jLabel_rebuild_v = new JLabel();

    /**
     * Errors thrown while the components are built are reported and swallowed, so construction
     * always completes, possibly with a partly built layout.
     */
    public JPnl_Storage_RAID(unique_Id_Base unid_Base)
    {
        super(unid_Base.getIdString(), unid_Base.systemID, unid_Base.serialNum);
        try
        {
            jbInit();
        } catch (Exception ex)
        {
            SCC.DisplayAndWriteException(ex);
        }
    }

    /**
     * Grid rows: row 1 has the status label, its value and the help button (column 2), row 2 the
     * rebuild-rate label and value, row 3 the table spanning three columns, and row 5 the menu bar
     * added by doMenu.
     */
    private void jbInit() throws Exception
    {
        this.setLayout(new GridBagLayout());

        jScrollPanel_Storage_RAIDReport.getViewport().add(jTable_Storage_RAIDReport);

        jLabel_status.setText(ApplicationMessages.getString("JPnl_Storage_RAID.raidStatusLabelText"));
        jLabel_status_v.setText(" ");

        this.add(jButtonRSHelp, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(jLabel_status, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 3, 5, 5), 0, 0));
        this.add(jLabel_status_v, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(jLabel_rebuild, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 3, 5, 5), 0, 0));
        this.add(jLabel_rebuild_v, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // Weights of 1.0 on both axes give the table all extra space when the panel is resized;
        // the label and button cells keep their preferred sizes.
        this.add(jScrollPanel_Storage_RAIDReport, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 3, 5, 2), 0, 0));
        doMenu(this, 0, 5, 2);

    }

    /**
     * Adds a menu bar holding one RAIDSetupMenu to the given panel at the given grid cell,
     * stretched horizontally across g_width columns.
     */
    private void doMenu(JPanel menuHoldingPanel, int g_col, int g_row, int g_width)
    {
        JMenuBar this_jMenuBar = null;
        this_jMenuBar = new JMenuBarFontIncrease();
        this_jMenuBar.add(new RAIDSetupMenu());

        menuHoldingPanel.add(this_jMenuBar, new GridBagConstraints(g_col, g_row, g_width, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 2, 5), 0, 0));
    }

    /**
     * Sets the label text before any lookup, so when the device or either bound is missing the
     * label still changes but the value keeps whatever text it had before.
     */
    private void setRebuildRateMinAndMax()
    {
        jLabel_rebuild.setText(ApplicationMessages.getString("JPnl_Storage_RAID.raidRebuildRateLabelText"));

        CNUSDevice dd = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
        if (dd == null)
            return;

        Integer intRebuild_Max = dd.getHDR_StoragePanel(this).getMaxRaidRebuild();
        if (intRebuild_Max == null)
            return;

        Integer intRebuild_Min = dd.getHDR_StoragePanel(this).getMinRaidRebuild();
        if (intRebuild_Min == null)
            return;

        // Scale the reported min and max down by 1000 for display
        intRebuild_Max = intRebuild_Max / 1000;
        intRebuild_Min = intRebuild_Min / 1000;
        // Integer division truncates, so a reported 45999 shows as 45 and anything under 1000
        // shows as 0. The pattern gets max as its first argument and min as its second.
        String minAndMaxString = UserLocaleMessageFormat.format(ApplicationMessages.getStringForFormat("JPnl_Storage_RAID.raidMinMaxFormat"),
                intRebuild_Max, intRebuild_Min);
        jLabel_rebuild_v.setText(minAndMaxString);
    }

    /**
     * Shows the value reported as the maximum rebuild rate as a locale-formatted percentage; if
     * the device or that value is missing, only the label text changes.
     */
    private void setRebuildRatePercent()
    {
        jLabel_rebuild.setText(ApplicationMessages.getString("JPnl_Storage_RAID.raidRebuildRatePercentLabelText"));

        CNUSDevice dd = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
        if (dd == null)
            return;

        Integer intRebuild_Max = dd.getHDR_StoragePanel(this).getMaxRaidRebuild();
        if (intRebuild_Max == null)
            return;

        double percentage = intRebuild_Max / 100.0; // Since percentages are rounded when displayed (to no digits), just divide by 100 and let
                                                    // formatter do the right thing
        NumberFormat percentFormat = NumberFormat.getPercentInstance(UserLocale.getInstance().getCurrentLocale());
        percentFormat.setMaximumFractionDigits(0);
        // Worked example: a reported 75 becomes 0.75, which the percent formatter multiplies back
        // by 100 and prints as 75% in the user's locale.
        jLabel_rebuild_v.setText(percentFormat.format(percentage));
    }

    private void setRebuildRateNone()
    {
        jLabel_rebuild.setText(ApplicationMessages.getString("JPnl_Storage_RAID.raidRebuildRateLabelText"));
        jLabel_rebuild_v.setText(ApplicationMessages.getString("CommonText.notApplicable"));
    }

    /**
     * Shows the name of the priority entry picked by the maximum rebuild value; if the device,
     * that value or the rebuild type is missing, only the label text changes.
     */
    private void setRebuildRatePriority()
    {
        jLabel_rebuild.setText(ApplicationMessages.getString("JPnl_Storage_RAID.raidRebuildRatePriorityLabelText"));

        CNUSDevice dd = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
        if (dd == null)
            return;

        Integer intRebuild_Max = dd.getHDR_StoragePanel(this).getMaxRaidRebuild();
        if (intRebuild_Max == null)
            return;

        Info_RAID_Rebuild info_raid_rebuild = dd.getHDR_StoragePanel(this).getRaidRebuildType();
        if (info_raid_rebuild == null)
            return;

        // Selected item number is one more than max rebuild rate; values of 0 or less select the first item
        Integer selectedPriorityItem;
        // Worked example: a maximum of 3 picks index 2; a maximum of 0 or -4 picks index 0.
        if (intRebuild_Max <= 0)
            selectedPriorityItem = 0;
        else
            selectedPriorityItem = intRebuild_Max - 1;

        // An index past the end of the priority list, including any index when the list is empty,
        // leaves the value label unchanged rather than failing.
        if (0 <= selectedPriorityItem && selectedPriorityItem < info_raid_rebuild.getPriorityList().size())
        {
            String priorityName = info_raid_rebuild.getPriorityList().get(selectedPriorityItem).name;
            jLabel_rebuild_v.setText(priorityName);
        }
    }

    /**
     * Refreshes the whole panel from the current device data: tab status, rebuild-rate row, RAID
     * status row, then the table. If the device is gone the table is left empty and the method
     * returns before selection is restored.
     */
    public void setAllValuesInThisPanel()
    {
        // Captures the selection before rows are cleared so reselectRows can restore it once the
        // new rows are in.
        RememberListSelection saveSelection = new RememberListSelection(jTable_Storage_RAIDReport);
        DefaultTableModel tModel1 = (DefaultTableModel) jTable_Storage_RAIDReport.getModel();
        tModel1.setRowCount(0);
        CNUSDevice cnd = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
        if (cnd == null)
        {
            return;
        }

        // Combines the alarm status of this tab with the RAID status, keeping whichever is more
        // severe, so either one alone can raise the tab's status.
        ItemStatus ourMainStatus = ItemStatus.getItemStatus(new AlarmDataModel.RaidSetupTabAlarmItem(cnd.getSerialNumber()), cnd.getDBManagerId());

        // status icon is based on the highest importance of alert and raid status
        ItemStatus rStatus = StorageNode.getRaidStatus(ubase.serialNum);
        ItemStatus actualStatus = ItemStatus.getHighestSeverity(ourMainStatus, rStatus);
        setTabStatus(actualStatus);

        // setting rebuild rate text
        Info_RAID_Rebuild ri = cnd.getHDR_StoragePanel(this).getRaidRebuildType();
        // A missing rebuild type falls back to the min/max display. If the type is none of
        // min/max, percent, priority or none, no setter runs and both rebuild labels keep their
        // old text.
        if (ri == null || ri.isMinAndMax())
        {
            setRebuildRateMinAndMax();
        }
        else
        {
            if (ri.isPercent())
            {
                setRebuildRatePercent();
            }
            else if (ri.isPriority())
            {
                setRebuildRatePriority();
            }
            else if (ri.isNoRebuildRate())
            {
                setRebuildRateNone();
            }
        }

        // Set status text
        jLabel_status_v.setText(cnd.getRAIDStatus().getDisplayString());
        // The status icon is chosen from the RAID status string, while the text beside it uses the
        // display string of the same status.
        StorageNode.setRaidIcon(cnd.getRAIDStatus().getHydraString(), jLabel_status_v);
        tModel1.setRowCount(0);

        // Devices passing the version-70 check get a HAL report whose headings and rows come from
        // the device; older ones fall back to the fixed three-column layout built from Info_RAID
        // entries. If the chosen source is null the table stays empty.
        if (new HardwareVersion().isHardwareVersion70Capable(cnd.getNsmSoftwareVersion()))
        {
            HALReport_XML halReport = cnd.getHDR_StoragePanel(this).getReportRaidSetup();
            if (halReport != null)
            {
                // add an extra header for the device ownership for couplet devices
                ArrayList<String> headingsWithOwnership = new ArrayList<String>(halReport.getHeadings());
                //here we add a hidable column to the table that shows devices ownership
                headingsWithOwnership.add(ApplicationMessages.getString("JPnl_Storage_RAID.deviceownershipColumn"));

                // The comparison includes the extra ownership heading, because that is what
                // columnNames holds after the previous rebuild; without it the identifiers would
                // be reset on every refresh.
                if (!Arrays.equals(columnNames, headingsWithOwnership.toArray()))
                {
                    // Rebuilds columnNames as the report headings followed by the ownership
                    // heading, which is therefore always the last column, and marks only that
                    // column as hideable.
                    columnNames = halReport.getHeadings().toArray(new String[0]);
                    ArrayList<String> columnsWithOwnership = new ArrayList<String>(Arrays.asList(columnNames));
                    columnsWithOwnership.add(ApplicationMessages.getString("JPnl_Storage_RAID.deviceownershipColumn"));

                    columnNames = columnsWithOwnership.toArray(new String[0]);
                    tModel1.setColumnIdentifiers(columnNames);
                    // after the new columns are set then set the visibility
                    jTable_Storage_RAIDReport.setHideableColumns(new ArrayList<Integer>(Arrays.asList(new Integer[] { tModel1.findColumn(ApplicationMessages
                            .getString("JPnl_Storage_RAID.deviceownershipColumn")) })));
                }

                // the ownership column stays hidden unless the device is in couplet mode and joined to a mgmtGroup
                boolean hideDeviceOwnership = true;
                // Decided once for the whole report: the column is shown only when the device is
                // both in a couplet and in a management group, the same test that decides whether
                // rows get an owner value.
                if (cnd.isInCouplet() && cnd.isInManagementGroup())
                    hideDeviceOwnership = false;

                // re-assign cell renderer for the updated table
                for (int index = 0; index < tModel1.getColumnCount(); index++)
                {
                    // Renderers are set on every column on every refresh, so columns produced by
                    // new identifiers get the colour-icon rendering as well.
                    jTable_Storage_RAIDReport.getColumnModel().getColumn(index).setCellRenderer(new RAIDTableRenderer());
                }

                // then show HAL data on the columns
                for (int rowIndex = 0; rowIndex < halReport.getRowCount(); rowIndex++)
                {
                    // Copies the report row into a growable list so the ownership cell can be
                    // appended after the report's own cells, matching the heading order.
                    ArrayList<String> tempArr = new ArrayList<String>(Arrays.asList(halReport.getRow(rowIndex)));
                    // check if the device is in couplet mode (joined to a mgmtGroup) then we show the device ownership if available
                    // otherwise we will show nothing if any conditions are not met
                    if (cnd.isInCouplet() && cnd.isInManagementGroup())
                    {
                        String dbId = cnd.getDBManagerId();
                        // Looks up the owning store's host name by the row's persistent name; the
                        // result is an empty string when nothing matches.
                        tempArr.add(getStorebyDevice(halReport.getPersistentNames(rowIndex), dbId));
                    }
                    else
                    {
                        // fill the ownership column with an empty value
                        tempArr.add("");
                    }
                    tModel1.addRow(tempArr.toArray());
                }

                // we need to set this after populating the subdevices
                jTable_Storage_RAIDReport.changeHideableColumnsVisibility(hideDeviceOwnership,
                        new ArrayList<Integer>(Arrays.asList(new Integer[] { tModel1.findColumn(ApplicationMessages
                                .getString("JPnl_Storage_RAID.deviceownershipColumn")) })));
            }
        }
        else
        {
            // Legacy branch: each Info_RAID becomes one row of device name, RAID level text and
            // disk count, in the list's order.
            ArrayList<Info_RAID> raids = cnd.getHDR_StoragePanel(this).getRAIDInfo();
            if (raids != null)
            {
                // Compares content, not identity; columnNames gets its own copy so it never shares
                // an array with columnNames1.
                if (!Arrays.equals(columnNames, columnNames1))
                {
                    columnNames = new String[columnNames1.length];
                    // copy columnNames1 into a separate array for columnNames
                    System.arraycopy(columnNames1, 0, columnNames, 0, columnNames1.length);

                    tModel1.setColumnIdentifiers(columnNames);
                }
                for (int i = 0; i < raids.size(); i++)
                {
                    tModel1.addRow(new String[] { raids.get(i).getDeviceName(), getLevelDisplayString(raids.get(i).getRaidLevel()),
                            raids.get(i).getRaidDiskNo() });
                }
            }
        }

        // Rows are matched back by whatever RememberListSelection recorded; rows that no longer
        // exist stay unselected.
        saveSelection.reselectRows(jTable_Storage_RAIDReport);
    }

    /**
     * Returns the host name of the first store that holds a device point whose name equals
     * persistentName and whose backup state is 1 or 3. Returns an empty string when the group
     * model or its global data is missing or no store matches, so callers can put the result
     * straight into a cell.
     */
    public String getStorebyDevice(String persistentName, String dbId)
    {
        systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(dbId);
        if (sidm == null || sidm.getGlobal() == null)
        {
            return "";
        }
        Store st[] = sidm.getGlobal().getStores();
        // Stores and their device points are scanned in array order, so if several stores qualify
        // the first one found wins.
        for (int index = 0; index < st.length; index++)
        {
            DevicePoint devp[] = st[index].getDevicePoints();
            for (int indexdp = 0; indexdp < devp.length; indexdp++)
            {
                if ((devp[indexdp].getNameIdName().toString().equals(persistentName))
                        && (((st[index].getBackupState() == 3)) || (st[index].getBackupState() == 1)))
                {
                    // The host name is resolved with this panel's system ID, not with the dbId
                    // used to find the group model.
                    return (st[index].getHostName(ubase.systemID));
                }
            }
        }

        return ("");
    }

    /**
     * Maps a RAID level string to its display text: "0", "1", "5" and "10" get their own texts,
     * "-1" gets the single-disk text and any other string the unknown text. The argument must not
     * be null, since equals is called on it.
     */
    private String getLevelDisplayString(String levelNumberString)
    {
        if (levelNumberString.equals("0"))
        {
            return ApplicationMessages.getString("JPnl_Storage_RAID.raid0");
        }
        else if (levelNumberString.equals("1"))
        {
            return ApplicationMessages.getString("JPnl_Storage_RAID.raid1");
        }
        else if (levelNumberString.equals("5"))
        {
            return ApplicationMessages.getString("JPnl_Storage_RAID.raid5");
        }
        else if (levelNumberString.equals("10"))
        {
            return ApplicationMessages.getString("JPnl_Storage_RAID.raid10");
        }
        else if (levelNumberString.equals("-1"))
        {
            return ApplicationMessages.getString("JPnl_Storage_RAID.raidDisk");
        }
        else
        {
            return ApplicationMessages.getString("JPnl_Storage_RAID.raidUnknown");
        }
    }

    /*
     * Button Methods
     */
    private void jButtonStartRaid_actionPerformed(ActionEvent e)
    {
        // Runs only after the couplet login check (for couplet devices), the configured and off
        // checks, and a user confirmation; any of these failing returns without starting anything.
        CNUSDevice cnd = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
        if (cnd == null)
        {
            return;
        }

        if (cnd.isInCouplet())
        {
            if (!dataBaseActions.getdataBaseActions().ensureCoupletLoggedIn(ubase.serialNum, this))
            {
                return;
            }
        }

        // The checks repeat the menu's enable rule because device state may have changed since the
        // menu was built.
        if (cnd.getRAIDConfig().GetHydraString().equals("None")) // RAID not configured
        {
            GUI_ErrorDialog GDE = new GUI_ErrorDialog();
            GDE.ShowErrorDlg(this, ApplicationMessages.getString("JPnl_Storage_RAID.cannotStartRaidError"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        else if (!cnd.getRAIDStatus().getHydraString().equals("Off")) // RAID not off
        {
            GUI_ErrorDialog GDE = new GUI_ErrorDialog();
            GDE.ShowErrorDlg(this, ApplicationMessages.getString("JPnl_Storage_RAID.raidAlreadyRunningError"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Anything other than OK, including closing the dialog, cancels before any command is sent
        // and before the change event is fired.
        if (JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),

        new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString("JPnl_Storage_RAID.startRaidPrompt")),

        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
            return;

        // Any Throwable from startRaid is caught: the user sees its message, and
        // onIOExceptionClose gets the error so it can handle a lost connection for this device.
        try
        {
            GUIDataSetter_StoragePanel DS = new GUIDataSetter_StoragePanel(cnd);
            DS.startRaid(this);
        } catch (Throwable t)
        {
            GUI_ErrorDialog GDE = new GUI_ErrorDialog();
            GDE.ShowErrorDlg(this, UserLocaleMessageFormat.format(ApplicationMessages.getString("JPnl_Storage_RAID.startRaidFailedError"), t.getMessage()),
                    JOptionPane.WARNING_MESSAGE);
            MainForm.onIOExceptionClose(t, this, cnd.getSerialNumber());
        }

        // Fired after both success and failure, so listeners re-read the device either way.
        HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);

        return;
    }

    /**
     * Opens the configure/reconfigure dialog titled with menuString. A null device skips both
     * checks and still opens the dialog; a config mismatch or a failed couplet login stops it.
     */
    public void reconfigureRAID(String menuString)
    {
        CNUSDevice nsmDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
        // if the device is not null and there is a configuration mismatch, don't continue
        if (nsmDevice != null && nsmDevice.isSanIqConfigMismatch( MasterComponent.getMasterComponent()))
            return;

        if (nsmDevice != null && nsmDevice.isInCouplet())
        {
            if (!dataBaseActions.getdataBaseActions().ensureCoupletLoggedIn(ubase.serialNum, this))
            {
                return;
            }
        }

        ConfigureRAID_Dialog.create(this, menuString, ubase.serialNum);
    }

    /**
     * Opens the rebuild-rate dialog titled with menuString, after a couplet login check when the
     * device is in a couplet; a null device skips the check.
     */
    public void rebuildRAID_Rate(String menuString)
    {
        CNUSDevice nsmDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
        if (nsmDevice != null && nsmDevice.isInCouplet())
        {
            if (!dataBaseActions.getdataBaseActions().ensureCoupletLoggedIn(ubase.serialNum, this))
            {
                return;
            }
        }

        StorageRAID_Dialog.create(this, menuString, ubase.serialNum);
    }

    /**
     * Parses the tier number from a tier string, starting at its first digit
     *
     * @param tier
     *            the string containing the tier number
     * @return the tier number, or -1 if the string is null or has no digit
     */
    public static int getTierValueFromString(String tier)
    {
        if (tier == null)
            return -1; // this is not valid

        int digitIndex = -1;
        for (int i = 0; i < tier.length(); i++)
        {
            if (Character.isDigit(tier.charAt(i)))
            {
                digitIndex = i;
                break;
            }
        }

        if (digitIndex == -1)
        {
            return -1; // this is not valid
        }
        // Only the run of digits is read, in decimal: "Tier 1 (x)" gives 1 and "010" gives 10. A
        // sign before the digit is dropped, so "-1" gives 1.
        int endIndex = digitIndex;
        // The digit run is not bounded, so more digits than fit in an int make Integer.parseInt
        // throw NumberFormatException instead of returning -1.
        while (endIndex < tier.length() && Character.isDigit(tier.charAt(endIndex)))
            endIndex++;
        return Integer.parseInt(tier.substring(digitIndex, endIndex));
    }

    /**
     * Menu built by createThis from the device state at the time it is called; the inner class
     * reads the panel's ubase and calls the panel's action methods.
     */
    private class RAIDSetupMenu extends BaseMenu
    {
        private static final long serialVersionUID = 3499686087921285736L;

        public RAIDSetupMenu()
        {
            super(strMenuTITLE, null, false);
        }

        @Override
        protected void createThis(Component parentComponent, List<Object> menuItemsToDisable)
        {
            // Clears items from an earlier build, so rebuilding does not duplicate entries.
            removeAll();

            // First create all the menu items, but don't necessarily add them to the menu
            // Note that an action listener must be added for each menuItem (typically it will launch a dialog)
            // Note also that each item will be enabled and visible by default
            // this will be modified for a specific panel
            final JMenuItem startRaidMenuItem = new JMenuItem(ApplicationMessages.getString("JPnl_Storage_RAID.startRaidMenuText"));
            final JMenuItem configRaidMenuItem = new JMenuItem();
            final JMenuItem configTierMenuItem = new JMenuItem(ApplicationMessages.getString("RAIDSetupMenu.reconfigureTierMenuText"));
            final JMenuItem rbuildRateMenuItem = new JMenuItem();
            final JMenuItem raidHelpMenuItem = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));

            String raidConfigString = ApplicationMessages.getString("JPnl_Storage_RAID.reconfigureRaidMenuText");
            String rebuildRateMenuString = ApplicationMessages.getString("JPnl_Storage_RAID.rebuildRatePriorityMenuText");

            // Looked up once here and captured by the listeners, so a click acts on this device
            // object even if the model has replaced it since.
            final CNUSDevice nsmDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);

            // here we set the value based on the couplet status
            // if out of couplet we can just go ahead if healthy or not
            // if its a couplet device by itself, we check if the couplet is healthy
            boolean shouldDisableMenus = false; // we disable menu items that should be disabled under certain conditions
            boolean inCouplet = false;
            // A couplet device disables the gated items unless its couplet exists and reports
            // healthy-up; a device with no couplet object stays disabled. Devices outside a
            // couplet are never disabled by this flag.
            if (nsmDevice != null && nsmDevice.isInCouplet())
            {
                shouldDisableMenus = true;
                inCouplet = true;
                Couplet cp = nsmDevice.getCouplet();
                if (cp != null)
                    shouldDisableMenus = !cp.isHealthyUp();
            }

            // Enable "Start RAID": RAID is configured and off:
            if (nsmDevice != null)
            {
                // Start RAID is enabled only when RAID is configured (config string is not
                // "None"), its status is "Off" and the couplet check passes; a null device
                // disables it.
                if (!nsmDevice.getRAIDConfig().GetHydraString().equals("None") && nsmDevice.getRAIDStatus().getHydraString().equals("Off") && !shouldDisableMenus)
                {
                    startRaidMenuItem.setEnabled(true);
                }
                else
                {
                    startRaidMenuItem.setEnabled(false);
                }
            }
            else
            {
                startRaidMenuItem.setEnabled(false);
            }

            // Action Listener:
            startRaidMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonStartRaid_actionPerformed(e);
                }
            });

            // With RAID not yet configured the item reads as configure instead of reconfigure; the
            // same string becomes the dialog title through finalReconfigureRaidTitle.
            if (nsmDevice != null)
            {
                if (nsmDevice.getRAIDConfig().GetHydraString().equals("None")) // RAID Not Configured
                {
                    raidConfigString = ApplicationMessages.getString("JPnl_Storage_RAID.configureRaidMenuText");
                }
            }

            // menu text to display
            configRaidMenuItem.setText(ApplicationMessages.getFormattedString("CommonText.ellipsisFormat", raidConfigString));

            // disable configure raid item if couplet is not healthy
            if (shouldDisableMenus)
                configRaidMenuItem.setEnabled(false);

            final String finalReconfigureRaidTitle = raidConfigString;
            configRaidMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    reconfigureRAID(finalReconfigureRaidTitle);
                }
            });

            // Couplet devices get no rebuild-rate item at all, so its text is only worked out
            // outside a couplet. A priority-type device keeps the default priority text.
            if (nsmDevice != null && !inCouplet)
            {
                Info_RAID_Rebuild ri = nsmDevice.getHDR_StoragePanel(JPnl_Storage_RAID.this).getRaidRebuildType();

                // Use a reasonable default title if the RAID rebuild type is not available
                if (ri == null || ri.isMinAndMax()) // set info to "max and min"
                {
                    rebuildRateMenuString = ApplicationMessages.getString("JPnl_Storage_RAID.rebuildRateMaxAndMinMenuText");
                }
                else
                // Rebuild type is not minMax, set appropriate text
                {

                    // For the no-rebuild-rate type the item is disabled here; nothing later
                    // re-enables it.
                    if (ri.isPercent())
                    {
                        rebuildRateMenuString = ApplicationMessages.getString("JPnl_Storage_RAID.rebuildRatePercentMenuText");
                    }
                    else if (ri.isNoRebuildRate())
                    {
                        rbuildRateMenuItem.setEnabled(false);
                        rebuildRateMenuString = ApplicationMessages.getString("JPnl_Storage_RAID.rebuildRateMenuText");
                    }
                }
            }

            // Menu text to display; the ellipsis tells the user that a dialog will be opened
            if (!inCouplet)
            {
                // The listener checks the captured device again, so a click does nothing if the
                // device was missing when the menu was built.
                rbuildRateMenuItem.setText(ApplicationMessages.getFormattedString("CommonText.ellipsisFormat", rebuildRateMenuString));
                final String finalRebuildRateTitle = rebuildRateMenuString;
                rbuildRateMenuItem.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        if (nsmDevice != null)
                        {
                            rebuildRAID_Rate(finalRebuildRateTitle);
                        }
                    }
                });
            }

            raidHelpMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("ConfigManageRAID", JPnl_Storage_RAID.this);
                }
            });

            // Add appropriate items to the menu, based on information above. Change Raid Setup if supported:

            Boolean isStartRaidShow = null;
            // A null flag, from a missing device or an unreported value, counts as show, so items
            // are hidden only on an explicit false.
            Boolean raidConfigShow = null;

            if (nsmDevice != null)
            {
                isStartRaidShow = nsmDevice.getHDR_StoragePanel(this).getStartRaidShow();
                raidConfigShow = nsmDevice.getHDR_StoragePanel(this).getRaidConfigShow();
            }

            if (isStartRaidShow == null || isStartRaidShow)
            {
                this.add(startRaidMenuItem);
                this.addSeparator();
            }

            // The null check comes first, so the later uses of nsmDevice guarded by this flag
            // cannot meet a null device.
            boolean isNSMVersion110orGreater = nsmDevice != null && new HardwareVersion().isHardwareVersion110Capable(nsmDevice.getNsmSoftwareVersion());

            // The tier item is added only inside the configure section, so hiding RAID
            // configuration hides it too even on a capable VSA.
            if (raidConfigShow == null || raidConfigShow)
            {
                this.add(configRaidMenuItem);

                if (isNSMVersion110orGreater && nsmDevice.isVsa())
                    this.add(configTierMenuItem);

                this.addSeparator();
            }

            if (!inCouplet)
            {
                this.add(rbuildRateMenuItem);

                // Zero or one priority entries leave nothing to choose, so the item is disabled; a
                // null list leaves it as it was.
                Info_RAID_Rebuild ri = nsmDevice == null ? null : nsmDevice.getHDR_StoragePanel(JPnl_Storage_RAID.this).getRaidRebuildType();
                // If there is RAID rebuild rate info, check the rebuild priority list
                if (ri != null)
                {
                    // disable the menu item if there is at most one rebuild priority to choose from
                    if (ri.getPriorityList() != null && ri.getPriorityList().size() <= 1)
                        rbuildRateMenuItem.setEnabled(false);
                }
                this.addSeparator();
            }

            this.add(raidHelpMenuItem);

            // Only start, configure, rebuild-rate and tier items go into this list handed to
            // setDisabledMenuItems; the help item is never included.
            List<Object> menuItemsEnables = new ArrayList<Object>();
            menuItemsEnables.add(startRaidMenuItem);
            menuItemsEnables.add(configRaidMenuItem);

            if (!inCouplet)
            {
                menuItemsEnables.add(rbuildRateMenuItem);
            }

            // we only need to check for an existent dataModel, meaning, any device that is already part of a MGMTGroup
            // either custom or an initial one, if this is a solo unit this will be null since it won't be associated to any MGMTGroup
            systemIdDataModel systemIdModel = nsmDevice == null ? null : HydraDataModel.getOurDataModel().getSystemIdModel(nsmDevice.getDBManagerId());
            // A device with a management-group model cannot be reconfigured from here, whatever
            // its couplet state or RAID status.
            if (systemIdModel != null)
            {
                // Disable reconfigure raid for any device that is part of a MGMTGroup
                configRaidMenuItem.setEnabled(false);
            }

            // Only for VSA devices that are version 11.0 capable or greater
            if (isNSMVersion110orGreater && nsmDevice.isVsa())
            {
                // The listener is added whenever the device qualifies, even if the item was not
                // put on the menu because configuration is hidden.
                menuItemsEnables.add(configTierMenuItem);

                configTierMenuItem.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent arg0)
                    {
                        // The model is fetched again at click time; with none, the dialog gets a
                        // DialogDoneAdapter so it always has a DialogDone.
                        systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(nsmDevice.getDBManagerId());
                        if (systemIdModel != null)
                        {
                            ReconfigureNsmTierDialog reconfigureNsmTierDlg = new ReconfigureNsmTierDialog(systemIdModel);

                            reconfigureNsmTierDlg.setVisible(true);
                        }
                        else
                        {
                            DialogDoneAdapter nullVidModel = new DialogDoneAdapter();
                            ReconfigureNsmTierDialog reconfigureNsmTierDlg = new ReconfigureNsmTierDialog(nullVidModel);
                            reconfigureNsmTierDlg.setVisible(true);
                        }
                    }
                });
            }

            // Runs after all items are built and enabled, and the list is handed over last, so it
            // sees the final enabled states.
            super.setManagementGroupId(ubase.systemID);
            this.setDisabledMenuItems(menuItemsEnables);
        }
    }

    /**
     * Shows cells whose text carries an HTML colour as an icon for that colour plus the enclosed
     * text; other cells show plain text with no icon. Values must be Strings, as they are cast
     * without a check.
     */
    private class RAIDTableRenderer extends DefaultHtmlTableCellRenderer
    {
        private static final long serialVersionUID = -3672987746343099453L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // A null cell keeps the base renderer's output, including any icon left on the
            // component.
            if (value == null)
                return c;

            JLabel comp = (JLabel) c;
            String str = (String) value;

            if (HydraDataModel.isHTMLColored(str))
            {
                Color color = HydraDataModel.parseHTMLColor(str);
                // If the colour cannot be parsed, the base renderer's output is kept as is.
                if (color != null)
                {
                    comp.setIcon(HydraDataModel.mapHTMLColorToIcon(color));
                    comp.setText(HydraDataModel.parseHTMLEnclosedText(str));
                }
            }
            else
            {
                // Clearing the icon stops an icon set for an earlier coloured cell from showing on
                // a plain one.
                comp.setIcon(null);
                comp.setText(str);
            }

            return c;
        }
    }
    
    /**
     * DialogDone whose methods all do nothing, used by the tier dialog when the device has no
     * management-group model.
     */
    public static class DialogDoneAdapter implements DialogDone
    {
        public void doAction(DbdMessage msg, boolean success)
        {
        }

        public void addOpResultListener(systemIdDataModel.Deliver client)
        {
        }

        public void removeOpResultListener(systemIdDataModel.Deliver client)
        {
        }

        public void addProblemListener(systemIdDataModel.Deliver client)
        {
        }

        public void removeProblemListener(systemIdDataModel.Deliver client)
        {
        }
    }

    /**
     * Command handed to the tier dialog that sends the chosen disk-to-tier pairs for this panel's
     * device.
     */
    private class SetTierforDevice implements HydraCommand_Interface
    {
        /**
         * Holds the list passed in, in dialog row order, with tier values "0" or "1".
         */
        private final List<Pair<String, String>> deviceTierPairs;

        private SetTierforDevice(List<Pair<String, String>> disktTierSettings)
        {
            this.deviceTierPairs = disktTierSettings;
        }

        /**
         * Returns false when the device is gone or the send throws, and true otherwise; what the
         * caller does with the result is up to BaseDialog.
         */
        public boolean doHydraCommand(Component parentComponent)
        {
            CNUSDevice cnd = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);

            if (cnd == null)
            {
                return false;
            }

            try
            {
                GUIDataSetter_StoragePanel DS = new GUIDataSetter_StoragePanel(cnd);
                DS.setTierForDevice(JPnl_Storage_RAID.this, deviceTierPairs);
            }
            catch (Throwable e)
            {
                GUI_ErrorDialog GDE = new GUI_ErrorDialog();
                // The exception's localized message is used as the format pattern, with the host
                // name and message as its arguments.
                GDE.ShowErrorDlg(parentComponent, UserLocaleMessageFormat.format(e.getLocalizedMessage(), cnd.getHostname(), e.getMessage()), JOptionPane.WARNING_MESSAGE);
                MainForm.onIOExceptionClose(e, parentComponent, cnd.getSerialNumber());
                return false;
            }

            return true;
        }
    }

    /**
     * Modal-style dialog with one row per table row: the disk name and a pair of tier 0/tier 1
     * radio buttons, seeded from the table's AO column.
     */
    private class ReconfigureNsmTierDialog extends BaseDialog
    {
        /**
         * Evaluated once when the dialog is created, from the table as it is then. Example: 5
         * columns gives index 4; 4 or 6 columns give -1, and every disk then starts on tier 1.
         */
        private final int aoColumn = (jTable_Storage_RAIDReport.getColumnCount() == HAL_REPORT_AO_COLUMN  ? jTable_Storage_RAIDReport.getColumnCount() -1 : -1); // the last column holds the AO tier if the column count is 5

        /**
         * Filled by addDisksAndTiers in table row order, and read back in that order by
         * b_ok_actionPerformed.
         */
        private List<DiskTierSetting> diskTierSettings = new ArrayList<DiskTierSetting>();

        private ReconfigureNsmTierDialog(DialogDone dialogDone)
        {
            super(MasterComponent.getMasterComponent().getMainFrame(), dialogDone, ApplicationMessages.getFormattedString("ReconfigureTierDialog.title"));
            init();
        }

        /**
         * Builds, top to bottom: full-width instructions, the name and tier headers side by side,
         * a separator, the disk rows, and a closing separator.
         */
        private void init()
        {
            // Set the help ID for this dialog.
            jButtonHelp.setHelpID("ReconfigureTier");

            JPanel componentPanel = new JPanel(new GridBagLayout());

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.weightx = 1.0d;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(5, 15, 5, 15);
            componentPanel.add(new JLabel(ApplicationMessages.getString("ReconfigureNsmTierDialog.instructions")), gbc);

            gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.weightx = 0.5d;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(5, 15, 0, 5);
            componentPanel.add(new JLabel(ApplicationMessages.getHtmlString("ReconfigureNsmTierDialog.deviceNameHeader")), gbc); // aligning the text values

            gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.weightx = 0.5d;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(5, 5, 0, 15);
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            componentPanel.add(new JLabel(ApplicationMessages.getHtmlString("ReconfigureNsmTierDialog.tierColumnHeader")), gbc);

            gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.weightx = 1.0d;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(0, 15, 5, 15);
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            
            componentPanel.add(new JSeparator(), gbc);
            addDisksAndTiers(componentPanel);

            gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.weightx = 1.0d;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(0, 15, 5, 15);
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            componentPanel.add(new JSeparator(), gbc);

            super.addCenterComponent(componentPanel);
        }

        /**
         * Reads column 0 of each row as the disk name, so it relies on the table having been
         * filled before the dialog opens; an empty table gives no rows.
         */
        private void addDisksAndTiers(JPanel parentComponent)
        {
            final DefaultTableModel tableModel = (DefaultTableModel) jTable_Storage_RAIDReport.getModel();
            final int rowCount = tableModel.getRowCount();
            for (int i = 0; i < rowCount; i++)
            {
                GridBagConstraints gbcComponent;

                gbcComponent = new GridBagConstraints();
                gbcComponent.anchor = GridBagConstraints.NORTHWEST;
                gbcComponent.weightx = .5d;
                gbcComponent.fill = GridBagConstraints.HORIZONTAL;
                gbcComponent.insets = new Insets(0, 15, 5, 5);
                final String disk = tableModel.getValueAt(i, 0).toString();
                parentComponent.add(new JLabel(disk), gbcComponent);

                JPanel radioButtonPanel = new JPanel(new GridBagLayout());
                // Each disk gets its own ButtonGroup, so exactly one of its two tiers is selected,
                // independent of other disks.
                ButtonGroup buttonGroup = new ButtonGroup();
                JRadioButton tier0Radio = new JRadioButton(ApplicationMessages.getString("ReconfigureNsmTierDialog.tier0RadioButton"));
                gbcComponent = new GridBagConstraints();
                gbcComponent.anchor = GridBagConstraints.NORTHWEST;
                gbcComponent.insets = new Insets(0, 0, 0, 5);
                radioButtonPanel.add(tier0Radio, gbcComponent);
                buttonGroup.add(tier0Radio);

                JRadioButton tier1Radio = new JRadioButton(ApplicationMessages.getString("ReconfigureNsmTierDialog.tier1RadioButton"));
                gbcComponent = new GridBagConstraints();
                gbcComponent.anchor = GridBagConstraints.NORTHEAST;
                gbcComponent.insets = new Insets(0, 0, 0, 0);
                radioButtonPanel.add(tier1Radio, gbcComponent);
                buttonGroup.add(tier1Radio);
                
                gbcComponent = new GridBagConstraints();
                gbcComponent.anchor = GridBagConstraints.NORTHEAST;
                gbcComponent.weightx = 0.5d;
                gbcComponent.fill = GridBagConstraints.HORIZONTAL;
                gbcComponent.insets = new Insets(0, 0, 0, 0);
                gbcComponent.gridwidth = GridBagConstraints.REMAINDER;
                // Empty label taking the remaining width keeps the two radio buttons packed at the
                // left of their panel.
                radioButtonPanel.add(new JLabel(), gbcComponent);

                // Only a parsed value of exactly 0 selects tier 0. No AO column, a cell with no
                // digit (-1), or any other number selects tier 1.
                int aoValue = 1;
                if (aoColumn != -1)
                    aoValue = getTierValueFromString(tableModel.getValueAt(i, aoColumn).toString());

                // Example: "0" or "Tier 0" selects tier 0; "1", "Tier 2" or "n/a" all select tier
                // 1.
                if (aoValue == 0)
                    tier0Radio.setSelected(true);
                else
                    tier1Radio.setSelected(true);

                gbcComponent = new GridBagConstraints();
                gbcComponent.anchor = GridBagConstraints.NORTHWEST;
                gbcComponent.weightx = 0.5d;
                gbcComponent.fill = GridBagConstraints.HORIZONTAL;
                gbcComponent.insets = new Insets(0, 5, 5, 15);
                gbcComponent.gridwidth = GridBagConstraints.REMAINDER;
                parentComponent.add(radioButtonPanel, gbcComponent);

                // The first radio is tier 0 and the second tier 1; b_ok_actionPerformed relies on
                // that order.
                diskTierSettings.add(new DiskTierSetting(disk, new Pair<JRadioButton, JRadioButton>(tier0Radio, tier1Radio)));
            }
        }

        /**
         * Packs and centres before showing so the size fits the number of disk rows.
         */
        @Override
        public void setVisible(boolean show)
        {
            if (show)
            {
                pack();
                CenterFrame.CenterThisComponent(this);
            }
            super.setVisible(show);
        }

        /**
         * Asks for confirmation, then turns each disk's selection into a "0" or "1" pair, queues
         * SetTierforDevice and lets the base OK handling proceed.
         */
        protected void b_ok_actionPerformed(ActionEvent e)
        {
            String message = ApplicationMessages.getString("ReconfigureNsmTierDialog.verificationMessage");

            String[] options = { ApplicationMessages.getString("CommonText.OK"), ApplicationMessages.getString("CommonText.Cancel") };
            // Cancel is option index 1, which equals NO_OPTION, and it is the default button.
            // Choosing it, or closing the window, routes to the cancel handler.
            if (JOptionPane.showOptionDialog(this, new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(message,
                                    90, false, GUI_ErrorDialog.HardBreakType.Newline),Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.DEFAULT_OPTION,
                                    JOptionPane.WARNING_MESSAGE, null, options, options[1]) != JOptionPane.OK_OPTION)
            {
                super.b_cancel_actionPerformed(e);
                return;
            }

            // Any disk whose tier 0 button is not selected is sent as tier "1".
            List<Pair<String, String>> deviceTierPairs = new ArrayList<Pair<String, String>>();
            for (DiskTierSetting tierSetting : diskTierSettings)
            {
                String tierString;
                if (tierSetting.radioButtonPairs.getFirst().isSelected())
                {
                    tierString = "0";
                }
                else
                {
                    tierString = "1";
                }

                deviceTierPairs.add(new Pair<String, String>(tierSetting.disk, tierString));
            }
            
            super.addHydraCommand(new SetTierforDevice(deviceTierPairs));

            // The command must be added before the base OK handling runs, so that handling has it
            // to work with.
            super.b_ok_actionPerformed(e);

            // The refresh is queued for a later pass of the event queue, after the base OK
            // handling has returned, so the table is re-read with whatever data the model then
            // holds.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    setAllValuesInThisPanel();
                }
            });
        }
    }

    /**
     * Pairs a disk name with its tier 0 and tier 1 radio buttons, in that order.
     */
    public static class DiskTierSetting
    {
        public final String disk;
        public final Pair<JRadioButton, JRadioButton> radioButtonPairs;

        public DiskTierSetting(String disk, Pair<JRadioButton, JRadioButton> tierRadios)
        {
            // Checked only when assertions are enabled; otherwise a null disk name is stored.
            assert disk != null;
            this.disk = disk;
            this.radioButtonPairs = tierRadios;
        }
    }
}
