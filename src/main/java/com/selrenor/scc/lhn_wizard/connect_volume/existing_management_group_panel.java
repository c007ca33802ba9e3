/*
 * Shows every known management group in a single-selection table and records the chosen one in the
 * ConnectVolumeModel. Both cells of a row hold the group name. The renderer turns the second cell
 * into a logged-in marker or an underlined not-logged-in link by looking up the group's
 * systemIdDataModel, and clicking that link starts a login. The owning step calls setDynamicValues
 * from prepare to refill the table and then restore or default the selection. Each selection
 * change pushes the name into the model through updateModel and then recomputes completeness, so
 * the step is complete only while a row is selected.
 */
package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class existing_management_group_panel extends LhnWizardPanel { 

  private static final long serialVersionUID = -7931089992668974793L;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private LHN_Label_Highlight jLabel1 = new LHN_Label_Highlight();
  
  private String[] columnNames = {
      ApplicationMessages.getString("existing_management_group_panel.managementGroupColumn"), //$NON-NLS-1$ 
      ApplicationMessages.getString("existing_management_group_panel.loggedInColumn")}; //$NON-NLS-1$
  
  /**
   * Built in a field initializer, so columnNames must stay declared above it; otherwise it would
   * still be null when the table is created.
   */
  protected LHN_Table jTable1 = new LHN_Table(columnNames, true, null);
  private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
  private JLabel label2 = new JLabel();
  
  public existing_management_group_panel() {
    try {
      // Layout failures are printed and swallowed, leaving a partly built panel instead of
      // aborting wizard construction.
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    jLabel1.setText(ApplicationMessages.getString("existing_management_group_panel.selectManagementGroupLabelText")); //$NON-NLS-1$ 
    jScrollPane1.getViewport().add(jTable1);
    String strNote = ApplicationMessages.getHtmlString("existing_management_group_panel.buttonInfoLabelText"); //$NON-NLS-1$ 
    label2.setText(strNote);
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    this.add(jScrollPane1,   new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    this.add(label2, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH, new Insets(25, 5, 5, 0), 0, 0));
    
    jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Programmatic selection also fires this listener, so a row picked by setDynamicValues updates
    // the model and completeness just like a click.
    jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e) {
        updateModel();
        existing_management_group_panel.this.determineIfComplete();
      }
    });
    
    // The same renderer is installed on both columns and branches on the column index.
    for (int i=0; i<jTable1.getColumnCount(); i++)
      jTable1.getColumnModel().getColumn(i).setCellRenderer(new tableRenderer());

    // clicking a "not logged in" cell logs in to that management group
    jTable1.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        checkLoggedIn(jTable1);
      }
    });
    
  }
  private void checkLoggedIn(JTable table) {
    if (table.getSelectedRows().length != 1)
      return;
    
    int index = table.getSelectedRow();
    int column = table.getSelectedColumn();
    
    if (column == 1) {
      // Column 1 also stores the group name, so the cell value is the lookup key; only the
      // renderer changes what it displays.
      String mgName = (String) ((DefaultTableModel)table.getModel()).getValueAt(index, column);
      systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(mgName);
  
      // Unknown groups and groups that are already logged in are ignored.
      if ((model != null) && (!model.isLoggedIn())) {
        dataBaseActions.getdataBaseActions().loginToSystem(mgName, this);
        // Repainting makes the renderer query the login state again, so the cell can switch from
        // the link to the logged-in text.
        table.repaint();
      }
      
    }
  }

  private class tableRenderer extends DefaultHtmlTableCellRenderer {
    private static final long serialVersionUID = -8706881212746082122L; 

    @Override
    public Component getTableCellRendererComponent(JTable table,
        Object value, boolean isSelected, boolean hasFocus, int row,
        int column) {
      JLabel label = (JLabel)super.getTableCellRendererComponent(table, value,
          isSelected, hasFocus, row, column);
      
      // Null cells keep the superclass rendering unchanged.
      if (value == null)
        return label;
      
      // The foreground is reset on every call, so a hyperlink color set for a not-logged-in cell
      // does not carry over if the label is reused for another cell.
      label.setForeground(Color.BLACK);
      // This default remains for column 1 when the group has no systemIdDataModel.
      String newValue = ApplicationMessages.getString("CommonText.notApplicable"); //$NON-NLS-1$
      String mgName = (String)value;
      
      if (column == 0)
        newValue = mgName;          //Show management group name column
      else {
        systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(mgName);
  
        if (model != null) {
          if (column == 1) {
            // A non-null global object is treated as logged in; otherwise the cell is drawn as an
            // underlined link in the table's hyperlink color, which checkLoggedIn answers on
            // click.
            if (model.getGlobal() != null)
              newValue = ApplicationMessages.getString("tableRenderer.loggedInYes"); //$NON-NLS-1$ 
            else {
              label.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
              newValue = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>", //$NON-NLS-1$ 
                  new Object[] {ApplicationMessages.getString("tableRenderer.notLoggedIn")}); //$NON-NLS-1$ 
            }
          }
        }
      }
        
      label.setText(newValue);
      
      return label;
    }
  }

  /**
   * Runs from the step's prepare on each visit; clearing the rows first keeps repeat visits from
   * duplicating them.
   */
  public void setDynamicValues() {
    
    ((DefaultTableModel) jTable1.getModel()).setRowCount(0);
    
    ConnectVolumeModel connectVolumeModel = (ConnectVolumeModel) this.getStep().getModel();
    String mgmtName = connectVolumeModel.getManagementGroupName();
    ArrayList mgmtList = HydraDataModel.getOurDataModel().getSystemIdList();

    for (int i = 0; i < mgmtList.size(); i++) {
      String mgrName = (String) mgmtList.get(i);
      // Both columns receive the name, and the renderer derives the login text from it.
      Object[] row = { mgrName, mgrName };
      ((DefaultTableModel) jTable1.getModel()).addRow(row);
    }
    
    // updateModel sets this flag, so after a first visit it is usually already true. Example: with
    // groups A and B and no prior choice, row 0 is selected, the listener stores A and sets the
    // flag, and the next visit looks A up by name. If that name is no longer listed, nothing is
    // selected and the step stays incomplete.
    boolean foundMgmtName = connectVolumeModel.getExistingMgmtGroupNameUpdated();
    //remember the previous choice on repeat or once it was set
    if (connectVolumeModel.getRepeatSmarter() || foundMgmtName) 
      selectMGRow(mgmtName);
    else if (jTable1.getRowCount() > 0)
      jTable1.setRowSelectionInterval(0, 0);

    // Focus moves to Next only when a row is selected. invokeLater delays the move until the
    // current event processing finishes.
    if (jTable1.getSelectedRowCount() > 0)
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
          existing_management_group_panel.this.getStep().getWizard().getButtonBar().getNextButton().requestFocusInWindow();
          }
        });
    

    //help text
    connectVolumeModel._helpID = "MgtGroupOverview"; //$NON-NLS-1$
  }

  /**
   * Matches on column 0 and selects only the first equal row; in single-selection mode this
   * replaces any earlier selection. An unlisted name selects nothing.
   */
  private void selectMGRow(String vmName) {
    DefaultTableModel model = (DefaultTableModel) jTable1.getModel();
    for (int i = 0; i < model.getRowCount(); i++) {
      if (((String) model.getValueAt(i, 0)).equals(vmName)) {
        jTable1.addRowSelectionInterval(i, i);
        return;
      }
    }
  }

  public void updateModel() {
    LHNWizardStep step = this.getStep();
    // Without an owning step there is no model to write, so the change is dropped.
    if (step != null) {
      ConnectVolumeModel model = (ConnectVolumeModel) step.getModel();
      int[] selectedRows = jTable1.getSelectedRows();
      // An empty selection leaves the stored name and flag untouched, so clearing the table does
      // not erase the earlier choice that selectMGRow later restores.
      if (selectedRows.length > 0) {
        model.setManagementGroupName((String) jTable1.getValueAt(selectedRows[0], 0));
        model.setExistingMgmtGroupNameUpdated(true);
      }
    }
  }

	@Override
	public void determineIfComplete() {
	  if (jTable1.getSelectedRowCount() > 0)
	    setComplete(true);
	  else
	    setComplete(false);
	}

}
