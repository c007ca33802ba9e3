package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_NetworkPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the TCP/IP status of one device's network interfaces. Devices not 9.5 capable fill the
 * table with Info_Network objects drawn by C_TCPSTATUS_TableRenderer1. Newer devices fill it with
 * report strings drawn by C_TCPSTATUS_TableRenderer2. Every action reads the table in the form
 * that matches the device version.
 */
public class JPnl_TCP_Status extends uniqueId_panel implements updatePanel_interface, LHN_Table_DoubleClickInterface
{
    
    private static final long serialVersionUID = -1594401077534123422L;
    
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
    
    // Columns used when the device reports a list of Info_Network objects
    private String[] columnNames1 = new String[] { 
                                                 ApplicationMessages.getString("JPnl_TCP_Status.nameColumn"),
                                                     ApplicationMessages.getString("JPnl_TCP_Status.descriptionColumn"),
                                                     ApplicationMessages.getString("JPnl_TCP_Status.speedMethodColumn"),
                                                     ApplicationMessages.getString("JPnl_TCP_Status.duplexMethodColumn"),
                                                     ApplicationMessages.getString("JPnl_TCP_Status.statusColumn"),
                                                     ApplicationMessages.getString("JPnl_TCP_Status.frameSizeColumn"),
                                                     ApplicationMessages.getString("JPnl_TCP_Status.nicFlowControlColumn"),
                                                     ApplicationMessages.getString("JPnl_TCP_Status.preferredColumn")};
    /**
     * Starts empty, so the first refresh of either layout finds different headings and installs
     * its own column set.
     */
    private String[] columnNames = new String[] {};
    /**
     * Built with no columns; setAllValuesInThisPanel supplies the headers once the device version
     * is known.
     */
    private LHN_Table jTable1 = new LHN_Table(columnNames, false, this);
    private JLabel jLabel_notAvail = new JLabel();
    private LhnHelpBtn jButton_help;
    /**
     * Written only by the older-layout refresh. C_TCPSTATUS_TableRenderer1 reads it to decide
     * which interfaces are parents, so it must hold the list the rows came from.
     */
    private ArrayList<Info_Network> nicList = null;
    
    // Construct the panel
    public JPnl_TCP_Status(unique_Id_Base display)
    {
        super(display.getIdString(), display.systemID, display.serialNum);
        jButton_help = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().NetworkTCPStatus);
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            // A failure here is reported and the constructor still returns, so the panel can exist
            // only partly laid out.
            SCC.DisplayAndWriteException(e);
        }
    }
    
    @Override
    public void doDoubleAction()
    {
        // A double-click behaves like the Edit menu item; the handler never reads its event, so
        // null is fine.
        jButton_edit_actionPerformed(null);
    }
    
    // Component initialization
    private void jbInit() throws Exception
    {
        setLayout(gridBagLayout1);
        
        jLabel_notAvail.setText(ApplicationMessages.getFormattedString("JPnl_TCP_Status.notAvailableLabelText", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName}));
        // The Help button is put directly on the panel.
        
        jTable1.setBaseMenu(new TCPStatusMenu());
        
        add(jButton_help, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        
        add(jScrollPane1, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 2), 0, 0));
        jScrollPane1.getViewport().add(jTable1, null);
        
        // Places the menu bar at grid column 0, row 3, one cell wide, below the table in row 1.
        doMenu(null, this, 0, 3, 1);
    }
    
    /**
     * Rebuilds the table from the device's current data. The selection is captured before the rows
     * are cleared, because clearing them drops it, and it is restored at the end. The early
     * returns skip the restore and leave the table empty.
     */
    public void setAllValuesInThisPanel()
    {
        // remember the selected (highlighted) rows of the table and try to select them again after the refresh
        RememberListSelection rememberselection = new RememberListSelection(jTable1);
        ((DefaultTableModel)jTable1.getModel()).setRowCount(0); // Clear out what is being displayed before
                                                                // we get some refreshed data
        remove(jLabel_notAvail);
        // The device can be gone from the data model; the table then stays empty.
        CNUSDevice csys = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
        if(csys == null) return;
        
        // The not-available label is removed at the start of every refresh and re-added here, so
        // it is never added twice. The table is still filled below.
        if(!new HardwareVersion().isHardwareVersion41Capable(csys.getNsmSoftwareVersion()))
        {
            add(jLabel_notAvail, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        }
        
        // Devices not 9.5 capable report a list of Info_Network objects. Newer ones report a
        // preformatted table.
        if(!new HardwareVersion().isHardwareVersion95Capable(csys.getNsmSoftwareVersion()))
        {
            // Kept in the field because the renderer looks up parent interfaces in it while
            // painting.
            nicList = csys.getHDR_NetworkPanel(this).getNicList();
            if(nicList == null) {
                return;
            }
            
            ((DefaultTableModel)jTable1.getModel()).setRowCount(0); // Clear out what is being displayed before
            
            // Now reset the column headers if they are different so the COMPLEX set of columns is used
            if(!Arrays.equals(columnNames, columnNames1))
            {
                // Headers are replaced only when they differ, so a routine refresh keeps the
                // existing column structure.
                columnNames = new String[columnNames1.length];
                System.arraycopy(columnNames1, 0, columnNames, 0, columnNames1.length);
                ((DefaultTableModel)jTable1.getModel()).setColumnIdentifiers(columnNames);
            }
            
            // use my own table cell to display the data
            for(int ii = 0; ii < jTable1.getColumnCount(); ii++)
            {
                // Renderers are reassigned on every refresh so that columns recreated by a header
                // change also get one.
                jTable1.getColumnModel().getColumn(ii).setCellRenderer(new C_TCPSTATUS_TableRenderer1());
            }
            
            // the DefaultTableModel is the model used by my table so I have to populate it in order to display something
            
            JPnl_TCP_DeviceList.populateTable(jTable1, nicList);
            
        }
        else
        {
            // SIMPLE table that just gets data minimally pre-parsed
            HALReport_XML tbl = csys.getHDR_NetworkPanel(this).getTCPIPStatusReport();
            ((DefaultTableModel)jTable1.getModel()).setRowCount(0); // Clear out what is being displayed before
            
            // A missing report leaves the table empty under the previous headers.
            if(tbl != null)
            {
                // Now reset the column headers if they are different so the SIMPLE set of columns from the report is used
                if(!Arrays.equals(columnNames, tbl.getHeadings().toArray()))
                {
                    // The report supplies its own headings, so the column count follows the device
                    // rather than columnNames1.
                    columnNames = new String[tbl.getHeadings().toArray().length];
                    System.arraycopy(tbl.getHeadings().toArray(), 0, columnNames, 0, tbl.getHeadings().toArray().length);
                    ((DefaultTableModel)jTable1.getModel()).setColumnIdentifiers(columnNames);
                }
                
                // use my own table cell to display the data
                for(int ii = 0; ii < jTable1.getColumnCount(); ii++)
                {
                    // This renderer treats column 0 as an interface name String, and the edit and
                    // preferred actions rely on the same thing.
                    jTable1.getColumnModel().getColumn(ii).setCellRenderer(new C_TCPSTATUS_TableRenderer2());
                }
                
                // the DefaultTableModel is the model used by my table so I have to populate it in order to display something
                // This table has already set up the way the data is to be displayed so just put each row into the displayed model
                for(int ii = 0; ii < tbl.getRowCount(); ii++)
                {
                    // Rows are added exactly as the report formats them.
                    String aRow[] = tbl.getRow(ii);
                    ((DefaultTableModel)jTable1.getModel()).addRow(aRow);
                }
            }
        }
        
        // Now refresh again if necessary because the last refresh reset the selection
        rememberselection.reselectRows(jTable1);
    }
    
    /**
     * Opens the speed and duplex dialog for the selected interface. It needs a 4.2-capable device
     * and exactly one selected row. An interface that cannot be resolved does nothing.
     */
    private void jButton_edit_actionPerformed(ActionEvent e)
    {
        CNUSDevice csys = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
        if(csys == null) return;
        
        // "4.2" only fills the version placeholder in the message; the real check is the call
        // above.
        if(!new HardwareVersion().isHardwareVersion42Capable(csys.getNsmSoftwareVersion()))
        {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("JPnl_TCP_Status.incompatibleVersionError", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName, "4.2"}), JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        int[] curr_sel = jTable1.getSelectedRows();
        // see if they selected a row in the table
        if(curr_sel.length != 1)
        {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("JPnl_TCP_Status.selectOneError"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        else
        {
            // curr_sel[0] is the row in the jTable1 you are currently selected
            Info_Network nic = null;
            // Older versions keep the Info_Network object itself in the first column
            if(!new HardwareVersion().isHardwareVersion95Capable(csys.getNsmSoftwareVersion()))
            {
                // This cast holds only for the older layout, where every cell holds the row's
                // Info_Network.
                nic = (Info_Network)jTable1.getValueAt(curr_sel[0], 0);
            }
            // Newer versions only hold the interface name in the first column so look it up
            else
            {
                // The newer layout holds only the interface name. The lookup can return null, for
                // example when the name no longer exists on the device.
                nic = JPnl_TCP_DeviceList.getNicInterface(csys, (String)jTable1.getValueAt(curr_sel[0], 0));
            }
            if(nic != null)
            {
                TCP_Speed_dialog.Create_TCP_Speed_dialog(this, nic, ubase.serialNum);
                // Need to refresh ourself so fire C_NSM_Change so everything will go
                HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);
            }
        }
    }
    
    /**
     * Makes the selected interface the preferred one. It needs a 5.0-capable device and exactly
     * one selected row.
     */
    void jButton_primary_actionPerformed(ActionEvent e)
    {
        CNUSDevice csys = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
        if(csys == null) return;
        
        if(!new HardwareVersion().isHardwareVersion50Capable(csys.getNsmSoftwareVersion()))
        {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("JPnl_TCP_Status.incompatibleVersionError", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName, "5.0"}), JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        int[] curr_sel = jTable1.getSelectedRows();
        // see if they selected a row in the table
        if(curr_sel.length != 1)
        {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("JPnl_TCP_Status.selectOneError"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        else
        {
            // curr_sel[0] is the row in the jTable1 you are currently selected
            Info_Network nic = null;
            // Older versions keep the Info_Network object itself in the first column
            if(!new HardwareVersion().isHardwareVersion95Capable(csys.getNsmSoftwareVersion()))
            {
                nic = (Info_Network)jTable1.getValueAt(curr_sel[0], 0);
            }
            else
            {
                nic = JPnl_TCP_DeviceList.getNicInterface(csys, (String)jTable1.getValueAt(curr_sel[0], 0));
            }
            if(nic != null)
            {
                // The literal string "NULL" as parent name marks a top-level interface. Only
                // nested interfaces can be made preferred.
                if(nic.getParentName().equals("NULL"))
                {
                    new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("JPnl_TCP_Status.notActiveForPreferredError"), JOptionPane.WARNING_MESSAGE);
                    return;
                }
                try
                {
                    // On failure the user is warned and the throwable goes to
                    // MainForm.onIOExceptionClose. The method then continues with the refresh
                    // below.
                    new GUIDataSetter_NetworkPanel(csys).setEthPrimary(this, nic.getInterfaceName(), ApplicationMessages.getString("JPnl_TCP_Status.settingInterfaceStatus"));
                }
                catch(Throwable t)
                {
                    new GUI_ErrorDialog().ShowErrorDlg(this, UserLocaleMessageFormat.format(ApplicationMessages.getString("JPnl_TCP_Status.interfaceNotSetError"), new Object[]{t.getMessage()}), JOptionPane.WARNING_MESSAGE);
                    MainForm.onIOExceptionClose(t, this, csys.getSerialNumber());
                }
                // Refresh the Communication Mode settings when the unit is in a management group
                
                if(csys.isInManagementGroup())
                {
                    if(UpdateCommMode.getSetCommMode(this, csys.getDBManagerId())) // ask IO panel for settings and refresh
                                                                                   // others
                    {
                    }
                }
                
                // Need to refresh ourself so fire C_NSM_Change so everything will go
                HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);
            }
        }
    }
    
    /**
     * x and y are the grid cell and x_s the grid width. A weightx of 1.0 stretches the bar across
     * its cell.
     */
    private void doMenu(unique_Id_Base node, JPanel jp, int x, int y, int x_s)
    {
        JMenuBar jmb = new JMenuBarFontIncrease();
        jmb.add(new TCPStatusMenu());
        jp.add(jmb,
                new GridBagConstraints(x /* gridx */, y /* gridy */, x_s /* gridwidth */, 1 /* gridheight */, 1.0 /* weightx */, 0.0 /* weighty */,
                                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5 /* top */, 3 /* left */,
                                                                                                            2 /* bottom */, 5 /* right */), 0 /*
                                                                                                                                                * ipadx
                                                                                                                                                */, 0 /*
                                                                                                                                                       * ipady
                                                                                                                                                       */));
    }
    
    /**
     * One class serves both as the table's base menu and as the menu in the panel's menu bar. Both
     * routes reach the same handlers.
     */
    public class TCPStatusMenu extends BaseMenu
    {
        
        private static final long serialVersionUID = -3842512496112197650L;
        
        public TCPStatusMenu()
        {
            this(null, false);
        }
        
        public TCPStatusMenu(JTable jtable, boolean active)
        {
            super(ApplicationMessages.getString("JPnl_TCP_Status.menuTitle"), jtable, active);
        }
        
        protected void createThis(Component menuItemClicked, java.util.List<Object> selectedObjectsInTable)
        {
            // The items are rebuilt every time, so clearing first keeps items and listeners from
            // piling up.
            removeAll();
            JMenuItem jMenuItem_setPrimary = new JMenuItem(ApplicationMessages.getString("JPnl_TCP_Status.setPreferredMenuText0"));
            JMenuItem jMenuItem_edit = new JMenuItem(ApplicationMessages.getString("JPnl_TCP_Status.editMenuText"));
            JMenuItem jMenuItem_help = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));
            
            this.add(jMenuItem_setPrimary);
            this.add(jMenuItem_edit);
            this.addSeparator();
            this.add(jMenuItem_help);
            
            // ================== P R I M A R Y ========================
            ActionListener menuListener_primary = new ActionListener() {
                public void actionPerformed(ActionEvent event)
                {
                    jButton_primary_actionPerformed(event);
                };
            };
            jMenuItem_setPrimary.addActionListener(menuListener_primary);
            
            // ================== E D I T ========================
            ActionListener menuListener_edit = new ActionListener() {
                public void actionPerformed(ActionEvent event)
                {
                    jButton_edit_actionPerformed(event);
                };
            };
            jMenuItem_edit.addActionListener(menuListener_edit);
            
            // ================== H E L P ========================
            ActionListener menuListener_help = new ActionListener() {
                public void actionPerformed(ActionEvent event)
                {
                    ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().NetworkTCPStatus, JPnl_TCP_Status.this);
                }
            };
            jMenuItem_help.addActionListener(menuListener_help);
            
            // Set-preferred and edit are handed to BaseMenu as the items it may disable. Help is
            // left off the list.
            java.util.List<JComponent> disabledMenuItems = new ArrayList<JComponent>();
            disabledMenuItems.add(jMenuItem_setPrimary);
            disabledMenuItems.add(jMenuItem_edit);
            setManagementGroupId(ubase.systemID);
            setDisabledMenuItems(disabledMenuItems);
        }
    }
    
    /**
     * Renderer for the newer layout, where every cell holds a String taken from the device report.
     */
    class C_TCPSTATUS_TableRenderer2 extends DefaultHtmlTableCellRenderer
    {
        
        private static final long serialVersionUID = -432687896628161339L;
        
        // These are default settings with color changes if needed
        public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            
            // The superclass DefaultTableCellRenderer returns JLabel - and we want a JLabel so I can do setText when needed
            Component c = super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
            if(value == null) return c;
            
            // Column 0 indents nested interfaces. A name the device cannot resolve is shown as it
            // is, like a top-level one.
            if(column == 0)
            {
                // This column needs to be displayed differently as we need to indent nested interface rows
                final CNUSDevice cSys = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
                if(cSys != null)
                {
                    // A non-String value in column 0 would throw here.
                    final String v = (String)value;
                    final Info_Network nic = JPnl_TCP_DeviceList.getNicInterface(cSys, v);
                    String dspV = v;
                    if(nic == null || nic.getParentName().equals("NULL")) dspV = v; // top level
                    else dspV = ApplicationMessages.getFormattedString("JPnl_TCP_Status.nestedInterfaceFormat", new Object[]{v});
                    ((JLabel)c).setText(dspV);
                }
            }
            else if(value instanceof String)
            {
                String v = (String)value;
                // The renderer label is reused for every cell, so the icon is cleared first.
                // Otherwise a previous cell's icon would stay. An HTML colour becomes an icon next
                // to the bare text.
                ((JLabel)c).setIcon(null);
                if(HydraDataModel.isHTMLColored(v))
                {
                    final Color aColor = HydraDataModel.parseHTMLColor(v);
                    // If the colour cannot be parsed, the text set by the superclass is left as it
                    // is.
                    if(aColor != null)
                    {
                        final Icon aIcon = HydraDataModel.mapHTMLColorToIcon(aColor);
                        ((JLabel)c).setIcon(aIcon);
                        v = HydraDataModel.parseHTMLEnclosedText(v);
                        ((JLabel)c).setText(v);
                    }
                }
                else
                {
                    ((JLabel)c).setText(v);
                }
            }
            
            // Now do the standard coloring for table rows with even and odd background settings and what to do if it is selected
            if(!isSelected)
            {
                // Striping by row index: row 3 gets the dark color and row 4 the light one.
                // Selected rows keep the selection background.
                int r = row;
                if(r % 2 == 1)
                {
                    // Odd Row so use dark background color
                    c.setBackground(LHN_Table.DARK_ROW_COLOR);
                }
                else
                {
                    // Even row so use light background color
                    c.setBackground(LHN_Table.LIGHT_ROW_COLOR);
                }
            }
            return c;
        }
    }
    
    // This is my OWN table cell renderer to do my complex customization of what is put into the table
    class C_TCPSTATUS_TableRenderer1 extends DefaultHtmlTableCellRenderer
    {
        
        /**
         * Renderer for the older layout. Every non-null cell is cast to Info_Network, and each
         * column picks the field it shows.
         */
        private static final long serialVersionUID = 8686902964789974705L;
        
        // These are default settings with color changes if needed
        public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // The superclass DefaultTableCellRenderer returns JLabel - and we want a JLabel so I can do setText when needed
            setForeground(null);
            JLabel c = (JLabel)super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
            // If the value is null, just return the JLabel and you will not get a blank TABLE cell
            
            if(value == null) return c;
            // Any column past 7 shows "not applicable".
            String showIt = ApplicationMessages.getString("CommonText.notApplicable");
            Info_Network nic = (Info_Network)value;
            
            if(column == 0)
            {
                showIt = nic.getInterfaceName();
                if(nic.getParentName().equals("NULL")) showIt = nic.getInterfaceName(); // top level
                else showIt = ApplicationMessages.getFormattedString("JPnl_TCP_Status.nestedInterfaceFormat", new Object[]{showIt});
            }
            else if(column == 1)
            {
                showIt = nic.getSNicDescription();
            }
            else if(column == 2)
            {
                // Speed Method
                // if this interface is a parent - we don't allow setting etc. on it so it can't change
                if(Info_Network.isParent(nic.getInterfaceName(), nicList))
                {
                    // Parent interfaces and interfaces in mode "disabled" show the disabled value
                    // in the speed, duplex, frame size and flow control columns.
                    showIt = ApplicationMessages.getString("JPnl_TCP_Status.disabledValue");
                }
                else if(nic.getIMode().equals("disabled"))
                {
                    showIt = ApplicationMessages.getString("JPnl_TCP_Status.disabledValue");
                }
                else
                {
                    // Shows the current value followed by how it was chosen, for example a speed
                    // value and its method.
                    showIt = ApplicationMessages.getFormattedString("JPnl_TCP_Status.valueMethodFormat", new Object[]{nic.getSpeedVal(), nic.getSpeedMethod()});
                }
            }
            else if(column == 3)
            {
                // Duplex Method
                // if this interface is a parent - we don't allow setting etc. on it so it can't change
                if(Info_Network.isParent(nic.getInterfaceName(), nicList))
                {
                    showIt = ApplicationMessages.getString("JPnl_TCP_Status.disabledValue");
                }
                else if(nic.getIMode().equals("disabled"))
                {
                    showIt = ApplicationMessages.getString("JPnl_TCP_Status.disabledValue");
                }
                else
                {
                    showIt = ApplicationMessages.getFormattedString("JPnl_TCP_Status.valueMethodFormat", new Object[]{nic.getDuplexVal(), nic.getDuplexMethod()});
                }
            }
            else if(column == 4)
            {
                showIt = nic.getStatus();
                if(HydraDataModel.isHTMLColored(showIt))
                {
                    Color aColor = HydraDataModel.parseHTMLColor(showIt);
                    if(aColor != null)
                    {
                        // what you get back from the NIC status string may be like "<Font COLOR=Green>Active</Font>"
                        showIt = HydraDataModel.parseHTMLEnclosedText(showIt);
                        // The status markup is removed and its colour is shown as the text colour
                        // instead.
                        c.setForeground(aColor);
                    }
                }
            }
            else if(column == 5)
            {
                if(Info_Network.isParent(nic.getInterfaceName(), nicList))
                {
                    showIt = ApplicationMessages.getString("JPnl_TCP_Status.disabledValue");
                }
                else if(nic.getIMode().equals("disabled"))
                {
                    showIt = ApplicationMessages.getString("JPnl_TCP_Status.disabledValue");
                }
                else
                {
                    showIt = nic.getCurrentFrameSizeDisplayString();
                }
            }
            else if(column == 6)
            {
                boolean supportsFlwCtrl = true;
                // Flow control is shown only for devices that are 7.0 capable. A device missing
                // from the model counts as unsupported.
                CNUSDevice csys = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
                if(csys == null)
                {
                    supportsFlwCtrl = false;
                }
                else
                {
                    if(!new HardwareVersion().isHardwareVersion70Capable(csys.getNsmSoftwareVersion()))
                    {
                        supportsFlwCtrl = false;
                    }
                }
                if(supportsFlwCtrl)
                {
                    if(Info_Network.isParent(nic.getInterfaceName(), nicList))
                    {
                        showIt = ApplicationMessages.getString("JPnl_TCP_Status.disabledValue");
                    }
                    else if(nic.getIMode().equals("disabled"))
                    {
                        showIt = ApplicationMessages.getString("JPnl_TCP_Status.disabledValue");
                    }
                    else
                    {
                        if(nic.getFlowControl())
                        {
                            showIt = ApplicationMessages.getString("JPnl_TCP_Status.flowControlOn");
                        }
                        else
                        {
                            showIt = ApplicationMessages.getString("JPnl_TCP_Status.flowControlOff");
                        }
                    }
                }
                else
                {
                    showIt = ApplicationMessages.getString("CommonText.notApplicable");
                }
            }
            else if(column == 7)
            {
                // "Preferred"
                if(!nic.getParentName().equals("NULL") && nic.isIsPrimary())
                {
                    showIt = ApplicationMessages.getString("JPnl_TCP_Status.preferredYes");
                }
                else
                {
                    showIt = ApplicationMessages.getString("JPnl_TCP_Status.preferredNo");
                }
            }
            
            c.setText(showIt);
            
            return c;
        }
    }
}
