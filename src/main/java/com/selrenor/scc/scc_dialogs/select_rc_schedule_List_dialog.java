/*
 * Shows a dialog listing remote-copy schedules and returns the ones the user picks. Create chooses
 * a Dialog or Frame owner, and the constructor stores the display text and the EDIT/DELETE mode.
 * jbInit then builds the layout and fills the table with schedules of type 1 or 2 from each system
 * id that passes the permission check. If it added rows, the dialog is packed, centred and shown.
 * The Select button and a table double-click both run doDoubleAction, which fills
 * lstSelectedScheduleSysCombo and disposes. Cancel sets that list to null, so callers read
 * getSelectedCombo after the dialog closes and must check for null.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Schedule;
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
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class select_rc_schedule_List_dialog extends CancelOpOnClose_dialog implements LHN_Table_DoubleClickInterface
{
  private static final long serialVersionUID = 3000687298592786515L;
  private JPanel panel1 = new JPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabelDisplayText = new JLabel();
  private LhnHelpBtn jButtonHelp = new LhnHelpBtn("RemoteCopySnapshotScheduleEdit");

  private String[] columnNames = { ApplicationMessages.getString("select_rc_schedule_List_dialog.scheduleRemoteColumn"),
    ApplicationMessages.getString("select_rc_schedule_List_dialog.managementGroupColumn") };
  /**
   * Field initializers run in declaration order, so columnNames is already filled here; passing
   * this registers doDoubleAction as the table's double-click handler.
   */
  private LHN_Table jTable1 = new LHN_Table(columnNames, true, this);
  /**
   * Filled only by doDoubleAction and set to null by Cancel. It stays empty if the dialog never
   * showed because no schedules were found.
   */
  private List<rc_schedule_Combo> lstSelectedScheduleSysCombo = new ArrayList<rc_schedule_Combo>();

  public List<rc_schedule_Combo> getSelectedCombo()
  {
    return lstSelectedScheduleSysCombo;
  }

  private DIALOG_TYPE dlg_type;
  
  public static enum DIALOG_TYPE
  {
    EDIT,
    DELETE;
  };

  /**
   * Looks up the window that contains parent and builds the dialog with it as owner. For example,
   * a button inside another dialog takes the Dialog branch; any other window is cast to Frame.
   */
  public static select_rc_schedule_List_dialog Create(Component parent, String DisplayText, boolean MultiSelect,DIALOG_TYPE dlg_type)
  {
    Window w = new GUI_Utilities().getWindowForComponent(parent);
    if (w instanceof Dialog)
    {
      return new select_rc_schedule_List_dialog((Dialog) w,DisplayText,MultiSelect,dlg_type);
    } else
    {
      return new select_rc_schedule_List_dialog((Frame) w,DisplayText,MultiSelect,dlg_type);
    }
  }

  /**
   * The dialog is shown only when jbInit returns true. When it returns false, the user has already
   * seen a warning and the dialog is never made visible. Any exception is reported through
   * SCC.DisplayAndWriteException instead of being thrown to the caller.
   */
  private select_rc_schedule_List_dialog(Frame frame, String DisplayText, boolean MultiSelect,DIALOG_TYPE dlg_type)
  {
    super(frame, ApplicationMessages.getString("select_rc_schedule_List_dialog.listOfSchedulesTitle"));
    try
    {
      jLabelDisplayText.setText(DisplayText);

      this.dlg_type =  dlg_type;
      if (jbInit(MultiSelect))
      {
        pack();

        com.selrenor.scc.nsmConfigGUI.CenterFrame.CenterThisComponent(this);

        setVisible(true);
      }
    } catch (Exception ex)
    {
      SCC.DisplayAndWriteException(ex);
    }
  }

  private select_rc_schedule_List_dialog(Dialog frame, String DisplayText, boolean MultiSelect,DIALOG_TYPE dlg_type)
  {
    super(frame, ApplicationMessages.getString("select_rc_schedule_List_dialog.listOfSchedulesTitle"));
    try
    {
      jLabelDisplayText.setText(DisplayText);

      this.dlg_type =  dlg_type;      
      if (jbInit(MultiSelect))
      {
        pack();

        com.selrenor.scc.nsmConfigGUI.CenterFrame.CenterThisComponent(this);

        setVisible(true);
      }
    } catch (Exception ex)
    {
      SCC.DisplayAndWriteException(ex);
    }
  }

  /**
   * These have no initializers, so a value set during the superclass constructor is not
   * overwritten when this class's field initializers run. jbInit uses both buttons, so
   * childInitEnterAndEscBehavior must have run before it.
   */
  private JButton jButton_select;
  private JButton jButton_cancel;
  @Override
  public void childInitEnterAndEscBehavior()
  {
    jButton_select = new JButton();
    jButton_cancel = new JButton();
    parentInitEnterAndEscBehavior(jButton_select, jButton_cancel);
  }

  /**
   * Holds the system id and schedule Id for one table row. The same instance is the cell value in
   * both columns, and the renderer looks up the text to show each time it paints.
   */
  public class rc_schedule_Combo
  {
    public String sysId = null;
    public Id schedualId = null;

    public rc_schedule_Combo(String isysId, Id ischedualId)
    {
      this.sysId = isysId;
      this.schedualId = ischedualId;
    }

  }

  /**
   * Returns false, after showing a warning, when no schedule qualified. This tells the constructor
   * not to show an empty dialog.
   */
  private boolean jbInit(boolean MultiSelect) throws Exception
  {

    // DELETE mode labels the button OK and points help at the delete topic; EDIT labels it
    // Continue and uses the edit topic.
    if (dlg_type == DIALOG_TYPE.DELETE)
    {
      jButton_select.setText(ApplicationMessages.getString("CommonText.OK"));

      jButtonHelp.setHelpID("RemoteCopySnapshotScheduleDelete");
    }
    else
    {
      jButton_select.setText(ApplicationMessages.getString("ClusterEdit_Invis.continueButtonText"));
      jButtonHelp.setHelpID("RemoteCopySnapshotScheduleEdit");
    }
    // The Select button and a double-click go through the same method, so both confirm a selection
    // the same way.
    jButton_select.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        doDoubleAction();
      }
    });
    panel1.setLayout(gridBagLayout1);

    jButton_cancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
    jButton_cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        b_cancel_actionPerformed(e);
      }
    });
    jLabel1.setText(ApplicationMessages.getString("select_rc_schedule_List_dialog.schedulesToRemoteSnapshot"));

    jScrollPane1.setPreferredSize(new Dimension(600, 205));

    if (MultiSelect)
      jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    else
    {
      jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    panel1.add(jButtonHelp, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    panel1.add(jLabelDisplayText, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    panel1.add(jLabel1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    // The scroll pane spans both grid columns with weight 1.0, so it takes any extra space when
    // the dialog is resized. Both buttons share row 4: Select is anchored west and Cancel,
    // spanning two columns, is anchored east.
    panel1.add(jScrollPane1, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    panel1.add(jButton_select, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
    panel1.add(jButton_cancel, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));

    jScrollPane1.getViewport().add(jTable1, null);

    this.getContentPane().add(panel1);

    // use the schedule renderer for every column
    for (int i = 0; i < jTable1.getColumnCount(); i++)
    {
      TableColumn col = jTable1.getColumnModel().getColumn(i);
      // One renderer covers both columns because it switches on the column index.
      col.setCellRenderer(new rc_scheduleTableRenderer());
    }

    boolean found = false;

    // pick up schedules from every management group the user may manage
    ArrayList systemIds = HydraDataModel.getOurDataModel().getSystemIdList();
    for (int j = 0; j < systemIds.size(); j++)
    {
      systemIdDataModel sysData = HydraDataModel.getOurDataModel().getSystemIdModel((String) systemIds.get(j));
      // System ids with no model, no global data, or no permission 2 are skipped without notice.
      if (sysData != null && sysData.getGlobal() != null && sysData.havePermissionFor(2))
      {
        Schedule[] aSched = sysData.getGlobal().getSchedules();
        for (int i = 0; i < aSched.length; i++)
        {
          // only schedule types 1 and 2 are offered
          if (aSched[i].GetScheduleType() == 1 || aSched[i].GetScheduleType() == 2)
          {
            rc_schedule_Combo scheduaCombo = new rc_schedule_Combo((String) systemIds.get(j), aSched[i].getId());

            // The same combo goes in both columns. doDoubleAction reads column 0, and the renderer
            // shows the name in column 0 and the system id in column 1.
            Object[] data =
            { scheduaCombo,

            scheduaCombo

            };

            DefaultTableModel model = (DefaultTableModel) jTable1.getModel();
            model.addRow(data);
            found = true;
          }
        }
      }
    }

    if (found == false)
    {
      new GUI_ErrorDialog().ShowErrorDlg(this,ApplicationMessages.getString("select_rc_schedule_List_dialog.noSchedulesAvailable"), 
          JOptionPane.WARNING_MESSAGE);
      return false;
    }

    // set default selection
    if (jTable1.getRowCount() > 0)
    {
      // Preselects the first row so that pressing Select right away returns a result instead of
      // the "schedule required" warning.
      jTable1.setRowSelectionInterval(0, 0);
    }
    return true;

  }

  /**
   * A null list, rather than an empty one, is how callers tell Cancel apart from a selection.
   */
  public void b_cancel_actionPerformed(ActionEvent e)
  {
    lstSelectedScheduleSysCombo = null;
    dispose();
  }

  private class rc_scheduleTableRenderer extends DefaultHtmlTableCellRenderer
  {

    private static final long serialVersionUID = 5674999188237751351L;

    /**
     * Resolves the combo to display text each time a cell is painted. The text defaults to "not
     * applicable" when the system model, its global data or the schedule cannot be found. Column 0
     * shows the schedule name, with the plain schedule icon for type 0 and the remote icon
     * otherwise; column 1 shows the system id.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      JLabel l = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      if (value == null)
        return l;
      String s = ApplicationMessages.getString("CommonText.notApplicable");
      // The renderer component is reused across cells, so the icon from the last painted cell must
      // be cleared.
      l.setIcon(null);

      rc_schedule_Combo combo = (rc_schedule_Combo) value;

      systemIdDataModel sysData = HydraDataModel.getOurDataModel().getSystemIdModel(combo.sysId);

      if (sysData != null && sysData.getGlobal() != null)
      {
        if (column == 0)
        {
          Schedule sched = null;
          try
          {
            // A lookup failure is swallowed so that one bad row falls back to the default text
            // instead of breaking table painting.
            sched = sysData.getGlobal().getSchedule(combo.schedualId);
          } catch (Exception e)
          {
            // ignore, sched stays null
          }

          if (sched != null)
          {
            s = sched.getScheduleName().toString();
            if (sched.GetScheduleType() == 0)
              l.setIcon(IconNames.getIconNames().schedule);
            else
              l.setIcon(IconNames.getIconNames().remoteSchedule);
          }
        }
        else if (column == 1)
        {
          s = combo.sysId;
        }
      }

      l.setText(s);
      return l;
    }
  }

  /**
   * Adds the combo from column 0 of each selected row, in the order getSelectedRows returns, then
   * closes the dialog. With nothing selected it shows a warning and leaves the dialog open.
   */
  public void doDoubleAction()
  {
    int selectRows[] = jTable1.getSelectedRows();
    if (selectRows != null && selectRows.length != 0)
    {
      for (int i = 0; i < selectRows.length; i++)
      {
        rc_schedule_Combo combo = (rc_schedule_Combo) jTable1.getValueAt(selectRows[i], 0);
        lstSelectedScheduleSysCombo.add(combo);
      }
      this.dispose();
    } else
    {
      new GUI_ErrorDialog().ShowErrorDlg(this,ApplicationMessages.getString("select_rc_schedule_List_dialog.scheduleRequiredError"), 
          JOptionPane.WARNING_MESSAGE);
    }
  }

}
