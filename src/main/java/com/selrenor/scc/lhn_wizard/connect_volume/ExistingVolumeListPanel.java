/*
 * Shows the volume lists of the management group already named in ConnectVolumeModel as a table,
 * and writes the chosen list back into that model. setDynamicValues refills the table from
 * HydraDataModel's system ID model for that group, then selects either the list chosen before or
 * the first row. Every selection change runs updateModel and then determineIfComplete, so the
 * model's list name and the panel's completeness follow the table. The second column's text comes
 * from the model's group name, not from the row data.
 */
package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class ExistingVolumeListPanel extends LhnWizardPanel
{
  private GridBagLayout      gridBagLayout1 = new GridBagLayout();

  private JLabel jLabel1= new JLabel();

  private String[] columnNames =
  {
      "Volume List Name",
      "Management Group Name"
  };

  /**
   * Built before the constructor body runs, so jbInit can add one VolListTableRenderer for each of
   * its two columns.
   */
  protected LHN_Table jTable1 = new LHN_Table(columnNames, true, null);
  private LHN_ScrollPane jScrollPane1;
  private SelectionListener selectionListener;

  public ExistingVolumeListPanel()
  {
    // Must exist before jbInit, which lays it out; a failure inside jbInit is only printed,
    // leaving a panel that may be missing components.
    jScrollPane1 = new LHN_ScrollPane();

    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    jLabel1.setText("Select a Volume List");

    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    this.add(jScrollPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    jScrollPane1.getViewport().add(jTable1, null);

    ListSelectionModel rowSM = jTable1.getSelectionModel();
    // Kept in a field so reset can remove this exact listener instance.
    selectionListener = new SelectionListener();
    rowSM.addListSelectionListener(selectionListener);
    for (int i = 0; i < jTable1.getColumnCount(); i++)
    {
      TableColumn column = jTable1.getColumnModel().getColumn(i);
      column.setCellRenderer(new VolListTableRenderer());
    }
  }

  class SelectionListener implements ListSelectionListener
  {
    public void valueChanged(ListSelectionEvent e)
    {
      // Runs on every selection event, including adjusting ones. An empty selection leaves the
      // model's list name unchanged but makes the panel incomplete.
      updateModel();
      determineIfComplete();
    }
  }

  // Table cell renderers
  class VolListTableRenderer extends DefaultTableCellRenderer
  {
    public Component getTableCellRendererComponent(JTable table,
        Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {

      // The cast holds because DefaultTableCellRenderer is a JLabel and returns itself.
      JLabel c = (JLabel) super.getTableCellRendererComponent(table, value,
          isSelected, hasFocus, row, column);

      // First column shows the volume list name, second the management group name
      String text = "N/A";
      // Rows are added only as String arrays in setDynamicValues, so the cast holds for those
      // rows.
      String name = (String) value;
      if (column == 0)
      {
        text = name;
      }
      else if (column == 1)
      {
        // Every row shows the same group name, whatever its second cell holds; a column other than
        // 0 or 1 would show "N/A".
        text = ((ConnectVolumeModel) getStep().getModel()).getManagementGroupName();
      }
      c.setText(text);

      return c;

    }
  }

  public void reset()
  {
    ListSelectionModel rowSM = jTable1.getSelectionModel();
    rowSM.removeListSelectionListener(selectionListener);
    // Only the listener is replaced; the rows and the current selection stay as they are.
    selectionListener = new SelectionListener();
    rowSM.addListSelectionListener(selectionListener);
  }

  public void setDynamicValues()
  {
    // Clear table
    DefaultTableModel tm = (DefaultTableModel) jTable1.getModel();
    // If a row was selected, removing it fires the listener with nothing selected, so the panel is
    // incomplete until a row is selected again below.
    tm.setRowCount(0);

    systemIdDataModel pmodel = HydraDataModel.getOurDataModel().getSystemIdModel(((ConnectVolumeModel) getStep().getModel()).getManagementGroupName());
    // If there is no system ID model for the group, or it has no global data, the table stays
    // empty.
    if (pmodel != null && pmodel.getGlobal() != null)
    {
      VolumeList[] volumeListArray = pmodel.getGlobal().getVolumeListArray();
      for (int loop = 0; loop < volumeListArray.length; loop++)
      {
        // Both cells hold the list name; the renderer replaces the second one with the group name.
        String[] rowData =
        { volumeListArray[loop].getNameIdName().toString(), volumeListArray[loop].getNameIdName().toString() };
        ((DefaultTableModel) jTable1.getModel()).addRow(rowData);
      }
    }

    ConnectVolumeModel model = (ConnectVolumeModel) getStep().getModel();
    // Example: if the stored name is no longer in the table, selectVolListRow falls back to row 0.
    // If the table is empty, nothing is selected and the panel stays incomplete.
    if ((model.getRepeatSmarter() == true) || (model.getExistingVolListUpdated() == true))
    {
      // If we have already filled it out then set the data
      selectVolListRow(model.getVolListName());

    }
    else
    {
      // Select first row in table
      if (jTable1.getRowCount() > 0)
      {
        jTable1.setRowSelectionInterval(0, 0);
      }
    }

  }

  private Rectangle getRowBounds(int row)
  {
    // With column -1, only the row's y and height are used; x and width are reset to span the
    // table inside its insets.
    Rectangle rec = jTable1.getCellRect(row, -1, true);
    Insets lnsets = jTable1.getInsets();
    rec.x = lnsets.left;
    rec.width = jTable1.getWidth() - lnsets.left - lnsets.right;

    return rec;
  }

  public void selectVolListRow(String volListName)
  {
    DefaultTableModel tm = (DefaultTableModel) jTable1.getModel();
    int numVolLists = tm.getRowCount();

    for (int loop = 0; loop < numVolLists; loop++)
    {
      // The first exact match in column 0 wins. A null name matches nothing, so row 0 is selected
      // instead.
      if (((String) tm.getValueAt(loop, 0)).equals(volListName) == true)
      {
        // Clearing first fires an empty-selection event before the matching row is added.
        jTable1.clearSelection();
        jTable1.getSelectionModel().addSelectionInterval(loop, loop);
        jTable1.scrollRectToVisible(getRowBounds(loop));

        return;
      }
    }

    // If volume list name not found just select first row in table
    if (jTable1.getRowCount() > 0)
    {
      jTable1.setRowSelectionInterval(0, 0);
    }

  }

  public void determineIfComplete()
  {
    // We determine if you can move on to the next screen yet
    // Right after something is selected in the boxes.
    if (jTable1.getSelectedRowCount() > 0)
    {
      this.setComplete(true);
    }
    else
    {
      this.setComplete(false);
    }
  }

  public void updateModel()
  {
    LHNWizardStep step = getStep();

    if (step != null)
    {
      ConnectVolumeModel model = (ConnectVolumeModel) step.getModel();

      int[] selected = jTable1.getSelectedRows();

      // Take only the first selected volume list
      String selectedVolList;
      // The loop breaks after its first pass, so only the lowest selected row is stored. With no
      // selection, neither the name nor the updated flag changes.
      for (int i = 0; i < selected.length; i++)
      {
        selectedVolList = (String) jTable1.getValueAt(selected[i], 0);
        model.setVolListName(selectedVolList);
        // Once set, the step skips reset and setDynamicValues reselects this name.
        model.setExistingVolListUpdated(true);
        break;
      }
    }
  }
}
