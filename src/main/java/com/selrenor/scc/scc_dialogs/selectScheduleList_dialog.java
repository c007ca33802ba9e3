/*
 * Shows a table of local schedules, gathered from every known system, and records which rows the
 * user picks for editing or deletion. The table is filled in jbInit by walking the data model's
 * system IDs. Each row holds one scheduleSysCombo object in all three cells, and
 * scheduleTableRenderer turns it into the text for each column. The select button and a table
 * double-click both go through doDoubleAction, which copies the chosen combos into the list that
 * getSelectedCombo returns. Cancel sets that list to null.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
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
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class selectScheduleList_dialog extends CancelOpOnClose_dialog  implements LHN_Table_DoubleClickInterface
{
	private static final long serialVersionUID = 5185537745133039527L;
	private JPanel panel1 = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabelDisplayText = new JLabel();
    private LhnHelpBtn jButtonHelp=new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().SnapshotScheduleEdit);

    /**
     * The column headers must be initialised before jTable1, because field initialisers run in
     * declaration order and the table's constructor reads this array.
     */
    private String []columnNames =
    {ApplicationMessages.getString("selectScheduleList_dialog.schedulesColumn"),ApplicationMessages.getString("selectScheduleList_dialog.volumeColumn"),ApplicationMessages.getString("selectScheduleList_dialog.managementGroupColumn")};
    /**
     * Passing this registers the dialog as the table's double-click handler, so a double-click
     * reaches doDoubleAction just as the select button does.
     */
    private LHN_Table jTable1 = new LHN_Table(columnNames, true, this);

    /**
     * Starts as an empty list in each constructor, is filled only by doDoubleAction and becomes
     * null on cancel.
     */
    private List<scheduleSysCombo> lstSelectedScheduleSysCombo;
    private DIALOG_TYPE dlg_type;
    
    /**
     * Returns null after cancel and an empty list if nothing was chosen or the dialog never
     * showed; otherwise it holds one combo per selected row, in the order getSelectedRows gave.
     */
    public List<scheduleSysCombo> getSelectedCombo()
    {
        return lstSelectedScheduleSysCombo;
    } 

    /**
     * Every cell in a row holds the same scheduleSysCombo, so the column index alone decides what
     * is shown: schedule name for 0, volume name for 1, system ID for 2.
     */
    private class scheduleTableRenderer extends DefaultHtmlTableCellRenderer
    {
        
		private static final long serialVersionUID = -8357173161620796961L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object o, boolean isSelected, boolean hasFocus, int row, int col)
        {
            JLabel label = (JLabel) super.getTableCellRendererComponent(table, o, isSelected, hasFocus, row, col);
            if(o == null)
            {
                return label;
            }

            
            // Stays as the not-applicable text whenever the system, its global data, the schedule
            // or the volume cannot be resolved.
            String sDisplayString = ApplicationMessages.getString("CommonText.notApplicable");
            scheduleSysCombo schSysCombo = (scheduleSysCombo) o;

            
            systemIdDataModel sysModel = HydraDataModel.getOurDataModel().getSystemIdModel(schSysCombo.sysId);

            if(sysModel != null && sysModel.getGlobal() != null)
            {
                if(col == 0)
                {
                    Schedule sch = null;
                    // Any exception from the lookup is treated as a missing schedule, so the cell
                    // shows the fallback text instead of failing to paint.
                    try
                    {
                        sch = sysModel.getGlobal().getSchedule(schSysCombo.schedualId);
                    }
                    catch (Exception e2)
                    {
                        sch = null;
                    }
                    if(sch != null)
                    {
                        sDisplayString = sch.getScheduleName().toString();
                        // Type 0 gets the plain schedule icon and any other type gets the remote
                        // one, although jbInit only adds type 0 rows.
                        if(sch.GetScheduleType() == 0)
                        {
                            label.setIcon(IconNames.getIconNames().schedule);
                        }
                        else
                        {
                            label.setIcon(IconNames.getIconNames().remoteSchedule);
                        }
                    }
                }
                else if(col == 1)
                {
                    Volume vol = null;
                    try
                    {
                        vol = sysModel.getGlobal().getVolume(schSysCombo.volId);
                    }
                    catch (Exception e2)
                    {
                        vol = null;
                    }

                    if(vol != null)
                    {
                        sDisplayString = vol.getVolumeName().toString();
                    }
                }

                else if(col == 2)
                {
                    // The management group column shows the raw system ID held in the combo.
                    sDisplayString = schSysCombo.sysId;
                }

            }
            label.setText(sDisplayString);
            return label;
        }
    } // end of scheduleTableRenderer

    /**
     * Ties a schedule ID and its volume ID to the system ID they belong to, since IDs are looked
     * up per system. It is an inner (non-static) class, so instances need an enclosing dialog.
     */
    public class scheduleSysCombo
    {
        public String sysId = null;
        public Id schedualId = null;
        public Id volId = null;
        public scheduleSysCombo(String sysId, Id schedualId, Id volId)
        {
            this.sysId = sysId;
            this.schedualId = schedualId;
            this.volId = volId;
        }
    }

    /**
     * Resolves the window that holds owner and calls the Dialog or Frame constructor to match;
     * anything that is not a Dialog is cast to Frame.
     */
    public static selectScheduleList_dialog Create(java.awt.Component owner, String title,
    		boolean bAllowMultiple, DIALOG_TYPE dlg_type)
    {
        GUI_Utilities GUI_Utils = new GUI_Utilities();
        Window window = GUI_Utils.getWindowForComponent(owner);
        if (window instanceof Dialog)
        {
            return new selectScheduleList_dialog((Dialog) window, title, bAllowMultiple, dlg_type);
        }
        else
        {
            return new selectScheduleList_dialog((Frame)window, title, bAllowMultiple, dlg_type);
        }
    }

    /**
     * Builds the dialog and shows it from inside the constructor. If jbInit finds no usable
     * schedules, the dialog is never shown and the selection list stays empty. Exceptions are
     * reported and not rethrown.
     */
    private selectScheduleList_dialog(Frame owner, String title,
    		boolean bAllowMultiple, DIALOG_TYPE dlg_type)
    {
        super(owner, ApplicationMessages.getString("selectScheduleList_dialog.listOfSchedulesTitile"));
        lstSelectedScheduleSysCombo = new ArrayList<scheduleSysCombo>();
        try
        {
            jLabelDisplayText.setText(title);
            this.dlg_type = dlg_type;
            
            if (jbInit(bAllowMultiple))
            {
                pack();
                CenterFrame.CenterThisComponent(this);
                setVisible(true);
            }
        }
        catch (Exception ex)
        {
            SCC.DisplayAndWriteException(ex);
        }
    }

    /**
     * Same as the Frame constructor, but owned by a Dialog.
     */
    private selectScheduleList_dialog(Dialog owner, String title,
    		boolean bAllowMultiple, DIALOG_TYPE dlg_type)
    {
        super(owner, ApplicationMessages.getString("selectScheduleList_dialog.listOfSchedulesTitile"));
        lstSelectedScheduleSysCombo = new ArrayList<scheduleSysCombo>();
        try
        {
            jLabelDisplayText.setText(title);
            this.dlg_type = dlg_type;
            
            if (jbInit(bAllowMultiple))
            {
                pack();
                CenterFrame.CenterThisComponent(this);
                setVisible(true);
            }
        }
        catch(Exception ex)
        {
            SCC.DisplayAndWriteException(ex);
        }
    }
    
    /**
     * These fields have no initialiser, so they keep whatever childInitEnterAndEscBehavior
     * assigned, even if that method runs during the superclass constructor.
     */
    private JButton jButton_select;
    private JButton jButton_cancel;

    /**
     * Creates the select and cancel buttons and hands them to the parent class for Enter and
     * Escape handling. jbInit calls methods on both buttons, so this must run before jbInit.
     */
    @Override
    public void childInitEnterAndEscBehavior()
    {
        jButton_select = new JButton();
        jButton_cancel = new JButton();
        parentInitEnterAndEscBehavior(jButton_select, jButton_cancel);
    }

    /**Component initialization*/
    private boolean jbInit(boolean bAllowMultiple) throws Exception
    {
    	// DELETE switches the help topic and labels the select button OK; every other type uses
    	// the edit help topic and the continue label.
    	if(dlg_type == DIALOG_TYPE.DELETE)
    	{
    		jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().SnapshotScheduleDelete);
    		jButton_select.setText(ApplicationMessages.getString("CommonText.OK"));
    	}
    	else
    	{
    		jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().SnapshotScheduleEdit);
    		jButton_select.setText(ApplicationMessages.getString("selectScheduleList_dialog.continueButtonText"));
    	}
        
        jButton_select.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
			public void actionPerformed(ActionEvent e)
            {
                doDoubleAction();
            }
        });

        panel1.setLayout(gridBagLayout1);
        jButton_cancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
        jButton_cancel.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
			public void actionPerformed(ActionEvent e)
            {
                b_cancel_actionPerformed(e);
            }
        });

        jLabel1.setText(ApplicationMessages.getString("selectScheduleList_dialog.schedulesToSnapshot"));
        jScrollPane1.setPreferredSize(new Dimension(600, 205));
        // Single selection limits the user to one row; otherwise any set of ranges may be chosen,
        // and doDoubleAction returns all of them.
        if (bAllowMultiple)
            jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        else
            jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Row 1 puts the caller's title text on the left and the help button at the north-east of
        // column 1.
        panel1.add(jButtonHelp,
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                        new Insets(5, 5, 5, 5), 0, 0));

        panel1.add(jLabelDisplayText,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(5, 5, 5, 5), 0, 0));
        
        panel1.add(jLabel1,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                       new Insets(5, 5, 5, 5), 0, 0));

        // The scroll pane spans both columns and is the only component with non-zero weights, so
        // it takes all extra space when the dialog is resized.
        panel1.add(jScrollPane1,
                new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                       new Insets(0, 5, 0, 5), 0, 0));

        // Select and cancel share row 4. Select sits west in column 0, and cancel spans both
        // columns anchored east, which pushes the two buttons to opposite edges.
        panel1.add(jButton_select,
                new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(5, 4, 5, 5), 0, 0));
        
        panel1.add(jButton_cancel,
                new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(5, 5, 5, 4), 0, 0));

        jScrollPane1.getViewport().add(jTable1, null);

        getContentPane().add(panel1);
        // One renderer per column; the renderer itself picks its output by column index.
        for (int i = 0; i < jTable1.getColumnCount(); i++)
        {
            jTable1.getColumnModel().getColumn(i).setCellRenderer(new scheduleTableRenderer());
        }

        // Example: for systems A and B, where A passes the permission check and has schedules of
        // types 0, 1 and 0, and B fails the check, the table gets two rows, both for system A.
        boolean bManagingAtLeastOne = false;
        java.util.ArrayList<String> list = HydraDataModel.getOurDataModel().getSystemIdList();
        for (int i=0; i < list.size(); i++)
        {
            systemIdDataModel sysIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(list.get(i));
            if(sysIdDataModel != null && sysIdDataModel.getGlobal() != null )
            {
                // Systems that fail havePermissionFor(2) are skipped entirely, so none of their
                // schedules are offered.
                if(!sysIdDataModel.havePermissionFor(2))
                {
                    continue;
                }
                Schedule schList[] = sysIdDataModel.getGlobal().getSchedules();
                for (int j=0; j < schList.length; j++)
                {
                    // Only type 0 schedules become rows.
                    if(schList[j].GetScheduleType() == 0)
                    {
                        scheduleSysCombo schedCombo 
                                = new scheduleSysCombo(list.get(i), schList[j].getId(), schList[j].volumeId);
                        // The same combo object fills all three cells, so reading any column gives
                        // back the whole combo.
                        Object []o = new Object[] {schedCombo,schedCombo,schedCombo};
                        ((DefaultTableModel)jTable1.getModel()).addRow(o);
                        bManagingAtLeastOne = true;
                    }
                }
            }

        }

        // With no rows added, the user gets a warning and false stops the constructor from packing
        // and showing the dialog.
        if(!bManagingAtLeastOne)
        {
            GUI_ErrorDialog ged = new GUI_ErrorDialog();
            ged.ShowErrorDlg(this, ApplicationMessages.getString("selectScheduleList_dialog.logIntoManagementGroup"),
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // Preselecting the first row means pressing select at once chooses it without triggering
        // the empty-selection warning.
        if(jTable1.getRowCount() > 0)
        {
            jTable1.setRowSelectionInterval(0, 0);
        }
        return true;
    }

    public enum DIALOG_TYPE
    {
    	EDIT,
    	DELETE
    }

    /**
     * Null, not an empty list, lets the caller tell a cancel apart from a selection.
     */
    public void b_cancel_actionPerformed(ActionEvent e)
    {
        lstSelectedScheduleSysCombo = null;
        dispose();
    }

    @Override
    public void doDoubleAction()
    {
        // Selected rows are view indices from the table, and the cell at column 0 of each one
        // holds the combo.
        int []rowsSelected = jTable1.getSelectedRows();
        // With nothing selected, the dialog warns and stays open so the user can choose again.
        if (rowsSelected == null || rowsSelected.length == 0)
        {
            GUI_ErrorDialog ged = new GUI_ErrorDialog();
            ged.ShowErrorDlg(this, ApplicationMessages.getString("selectScheduleList_dialog.scheduleRequiredError"),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Appends to the existing list; the dialog is disposed right after, so this normally runs
        // once per dialog.
        for (int i=0; i < rowsSelected.length; i++)
        {
            lstSelectedScheduleSysCombo.add((scheduleSysCombo)jTable1.getValueAt(rowsSelected[i], 0));
        }
        dispose();
    }

}
