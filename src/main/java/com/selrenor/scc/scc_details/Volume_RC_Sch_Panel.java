/*
 * Shows, in a seven-column table, the remote snapshot schedules tied to one volume, and offers a
 * Tasks menu to create, edit or delete them. setAllValuesInThisPanel rebuilds the rows from the
 * global model of the volume's system and puts the schedule Id in every cell. The inner renderer
 * then looks each Id up again in that same model and turns it into the text for its column. Edit
 * (menu item or double-click) and delete read the Ids back from column 0 of the selected rows and
 * hand them, with the system ID, to dataBaseActions.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.Utilities.DateInfo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.NumAndUnit;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.JPnl_NSMTime;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.LHN_Task_Menu;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Panel bound to one unique_Id_Base: ubase supplies the system ID used for every model lookup and
 * the Id string of the volume whose schedules are listed.
 */
public class Volume_RC_Sch_Panel extends uniqueId_panel
    implements updatePanel_interface, LHN_Table_DoubleClickInterface
{

    // Every cell holds the schedule Id; the column decides which schedule property is shown.
    class rc_sch_TableRenderer extends DefaultTableCellRenderer
    {

        public rc_sch_TableRenderer()
        {
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // The label from the default renderer keeps its selection and focus colours; only its
            // text is replaced below.
            JLabel temp = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            String str = "NA";
            Id id = (Id)value;
            // The model is fetched on every paint, so a missing system model or missing global
            // data shows NA instead of throwing.
            systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
            if(sysIdModel == null || sysIdModel.getGlobal() == null)
            {
                temp.setText(str);
                return temp;
            }
            Schedule sch = null;
            // A failed schedule lookup is swallowed, so sch stays null and the cell falls back to
            // NA below.
            try
            {
                sch = sysIdModel.getGlobal().getSchedule(id);
            }
            catch(Exception _ex) { }
            if(sch == null)
            {
                temp.setText(str);
                return temp;
            }
            // Columns follow the order of columnNames1. Column 3 converts startDateTime with
            // JPnl_NSMTime.changeZoneToNSMZone, using the connected address, before DateInfo
            // formats it.
            if(column == 0)
                str = sch.getScheduleName().toString();
            else
            if(column == 1)
            {
                // Columns 1 and 2 show a value only for schedule type 1, converted from pages by
                // UnitConversion; type 2 rows, which setAllValuesInThisPanel also lists, show NA
                // here.
                if(sch.GetScheduleType() == 1)
                    str = (new UnitConversion()).fromPagesToLargestUnits(sch.ht).toString();
                else
                    str = "NA";
            } else
            if(column == 2)
            {
                if(sch.GetScheduleType() == 1)
                    str = (new UnitConversion()).fromPagesToLargestUnits(sch.st).toString();
                else
                    str = "NA";
            } else
            if(column == 3)
                str = (new DateInfo()).getCalAsString(JPnl_NSMTime.changeZoneToNSMZone(sysIdModel.getConnectedAddress(), sch.startDateTime.getAsGregCal(), this));
            else
            if(column == 4)
            {
                // Schedule.getBiggestUnits splits recurNum into a count and a unit name. A zero
                // count is shown as Never instead of "0" with a unit.
                NumAndUnit nau = Schedule.getBiggestUnits(sch.recurNum);
                if(nau.num == 0L)
                {
                    str = "Never";
                } else
                {
                    String tmpStr = (new StringBuilder()).append(nau.num).append(" ").append(nau.unit).toString();
                    str = tmpStr;
                }
            } else
            if(column == 5)
            {
                // retainMethod 1 shows a count limit, so retainMax 5 gives "5 Max". Method 0 shows
                // retainTime as a count and unit. Any other method leaves NA.
                if(sch.retainMethod == 1)
                {
                    String tmpStr = (new StringBuilder()).append(sch.retainMax).append(" Max").toString();
                    str = tmpStr;
                } else
                if(sch.retainMethod == 0)
                {
                    NumAndUnit nau = Schedule.getBiggestUnits(sch.retainTime);
                    String tmpStr = (new StringBuilder()).append(nau.num).append(" ").append(nau.unit).toString();
                    str = tmpStr;
                }
            } else
            if(column == 6)
                str = sch.errorStr.toString();
            temp.setText(str);
            return temp;
        }
    }

    public Volume_RC_Sch_Panel(unique_Id_Base ubase)
    {
        // Members are created here, before jbInit lays them out. jTable1 receives this panel,
        // which implements LHN_Table_DoubleClickInterface.
        super(ubase.getIdString(), ubase.systemID, ubase.serialNum);
        gridBagLayout1 = new GridBagLayout();
        jScrollPane1 = new LHN_ScrollPane();
        columnNames1 = (new String[] {
            "Snapshot Schedule Name", "Hard Threshold", "Soft Threshold", "Start At", "Recur Every", "Retain", "Errors"
        });
        jTable1 = new LHN_Table(columnNames1, true, this);
        jButton_help = new LhnHelpBtn("VolumeTabView");
        // A layout failure is reported through SCC.DisplayAndWriteException and not rethrown, so
        // construction still completes with a partly built panel.
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            SCC.DisplayAndWriteException(e);
        }
    }

    void jbInit()
        throws Exception
    {
        setLayout(gridBagLayout1);
        jScrollPane1.getViewport().add(jTable1, null);
        // The table fills grid cell (0,1) and takes all extra space. The help button sits to its
        // right, anchored top right. doMenu then puts the menu bar in row 2, beneath both.
        add(jScrollPane1, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        add(jButton_help, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // Every column gets its own instance of the same renderer, which branches on the column
        // index.
        for(int col = 0; col < jTable1.getColumnCount(); col++)
            jTable1.getColumnModel().getColumn(col).setCellRenderer(new rc_sch_TableRenderer());

        doMenu(this, 0, 2, 2);
    }

    private void doMenu(JPanel thisPanel, int x, int y, int width)
    {
        JMenuBar menuBar = new JMenuBar();
        LHN_Task_Menu taskMenu = new LHN_Task_Menu("Tasks");
        menuBar.add(taskMenu);
        JMenuItem menuItemNew = new JMenuItem("New Remote Snapshot Schedule...");
        JMenuItem menuItemEdit = new JMenuItem("Edit Remote Snapshot Schedule...");
        JMenuItem menuItemDelete = new JMenuItem("Delete Remote Snapshot Schedule");
        taskMenu.add(menuItemNew);
        taskMenu.add(menuItemEdit);
        taskMenu.add(menuItemDelete);
        menuItemNew.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                jButton_new_actionPerformed(e);
            }

        });
        // Edit shares doDoubleAction with the table double-click, so both paths need exactly one
        // selected row.
        menuItemEdit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                doDoubleAction();
            }

        });
        menuItemDelete.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                jButton_del_actionPerformed(e);
            }

        });
        thisPanel.add(menuBar, new GridBagConstraints(x, y, width, 1, 0.0D, 0.0D, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    }

    void jButton_new_actionPerformed(ActionEvent ev)
    {
        // The volume's Id string and this panel are handed to dataBaseActions, which carries out
        // the creation.
        dataBaseActions.getdataBaseActions().NewRemoteCopySchedual(ubase.systemID, this, ubase.getIdString());
    }

    public void doDoubleAction()
    {
        int selectedRows[] = jTable1.getSelectedRows();
        // Exactly one row must be selected, so the loop runs once. Column 0 holds the schedule Id
        // that setAllValuesInThisPanel placed there.
        if(selectedRows != null && selectedRows.length == 1)
        {
            for(int k = selectedRows.length - 1; k >= 0; k--)
            {
                Id selectedId = (Id)jTable1.getValueAt(selectedRows[k], 0);
                dataBaseActions.getdataBaseActions().EditRemoteCopySchedual(ubase.systemID, this, selectedId.getIdAsString());
            }

            return;
        } else
        {
            new GUI_ErrorDialog().ShowErrorDlg(this, "Select a remote snapshot schedule to edit.", JOptionPane.WARNING_MESSAGE);
            return;
        }
    }

    void jButton_del_actionPerformed(ActionEvent e)
    {
        int selectedRows[] = jTable1.getSelectedRows();
        if(selectedRows != null && selectedRows.length > 0)
        {
            // Each selected row, from last to first, has its schedule Id read from column 0 and
            // passed to DeleteRemoteCopySchedual, one call per row. An empty selection shows a
            // warning instead.
            for(int k = selectedRows.length - 1; k >= 0; k--)
            {
                Id selectedId = (Id)jTable1.getValueAt(selectedRows[k], 0);
                dataBaseActions.getdataBaseActions().DeleteRemoteCopySchedual(ubase.systemID, this, selectedId.getIdAsString());
            }

            return;
        } else
        {
            new GUI_ErrorDialog().ShowErrorDlg(this, "Select one or more remote snapshot schedules to delete.", JOptionPane.WARNING_MESSAGE);
            return;
        }
    }

    public void setAllValuesInThisPanel()
    {
        // The selection is saved before setRowCount(0) clears the rows. It is restored at both
        // exits, including the early return when no system model or global data is loaded.
        RememberListSelection remRows = new RememberListSelection(jTable1);
        ((DefaultTableModel)jTable1.getModel()).setRowCount(0);
        systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
        if(sysIdModel == null || sysIdModel.getGlobal() == null)
        {
            remRows.reselectRows(jTable1);
            return;
        }
        CNUSDevice ourDeviceSel = HydraDataModel.getOurDataModel().GetDeviceByIP(sysIdModel.getConnectedAddress());
        // The time panel request is made only for a known device that reports it is logged in.
        if(ourDeviceSel != null && ourDeviceSel.moduleIsLogedIn())
            ourDeviceSel.getHDR_TimePanel(this);
        Volume vol = null;
        // A failed volume lookup leaves vol null. instanceof is then false, so the table stays
        // empty.
        try
        {
            vol = sysIdModel.getGlobal().getVolume(new Id(ubase.getIdString()));
        }
        catch(Exception _ex) { }
        if(vol instanceof VolumeStack)
        {
            // Only schedules whose volumeId matches this volume and whose type is 1 or 2 become
            // rows.
            Schedule listOfScheduals[] = sysIdModel.getGlobal().getSchedules();
            for(int i = 0; i < listOfScheduals.length; i++)
                if(listOfScheduals[i].volumeId.equals(vol.getId()) && (listOfScheduals[i].GetScheduleType() == 1 || listOfScheduals[i].GetScheduleType() == 2))
                {
                    // Every cell of the row holds the same schedule Id. The renderer derives each
                    // column's text from it at paint time, so the text reflects the model as it is
                    // when painted.
                    Object data[] = {
                        listOfScheduals[i].getId(), listOfScheduals[i].getId(), listOfScheduals[i].getId(), listOfScheduals[i].getId(), listOfScheduals[i].getId(), listOfScheduals[i].getId(), listOfScheduals[i].getId(), listOfScheduals[i].getId()
                    };
                    ((DefaultTableModel)jTable1.getModel()).addRow(data);
                }

        }
        remRows.reselectRows(jTable1);
    }

    private GridBagLayout gridBagLayout1;
    private LHN_ScrollPane jScrollPane1;
    private String columnNames1[];
    private LHN_Table jTable1;
    private final String CVS_INFO_STR = "$Id: Volume_RC_Sch_Panel.java,v 1.28 2005/05/24 23:32:45 devuser Exp $";
    private LhnHelpBtn jButton_help;
}
