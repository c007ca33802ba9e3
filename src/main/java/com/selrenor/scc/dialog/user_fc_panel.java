/*
 * Swing panel for editing a list of Fibre Channel initiator name and WWPN pairs in a two-column
 * table, with a checkbox that turns the table and its Add, Edit and Delete buttons on or off.
 * setValues fills the table and checkbox from a Client_Auth, and getNameAndWWNs and getfc_authNone
 * read them back. Add and Edit open a NameAndWWN_dialog that writes its results into
 * StringBuffers, and a row is changed only when the dialog returns 0. After each button action,
 * updateWizard notifies wizardListener if one is set, and in wizard mode the checkbox is left out
 * of the layout.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.TransportNexus;
import com.selrenor.scc.lhn_wizard.connect_volume.AuthGroupSettingsPanel;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_dialogs.NameAndWWN_dialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

public class user_fc_panel
    extends JPanel
    implements LHN_Table_DoubleClickInterface {
  private GridBagLayout gridBagLayout_fc_main = new GridBagLayout();
  private JCheckBox JCheckBox_fc_authNone;

  private String[] columnNames_fc;
  private LHN_Table jTable_fc;

  private LHN_ScrollPane jScrollPane_fc_list;
  private JLabel jlabel_fc_List;
  private JButton jButton_fc_add;
  private JButton jButton_fc_edit;
  private JButton jButton_fc_del;
  private boolean isForWizard = false;
  /**
   * Optional listener; when it is non-null, updateModel is called after every Add, Edit or Delete
   * click, and when it is null nothing is notified.
   */
  public AuthGroupSettingsPanel wizardListener = null;

  /**
   * Construct the panel
   */
  public user_fc_panel(boolean wizard) {
    columnNames_fc = new String[] {
        "Name [Optional]",
        "WWPN"};
    // The table must exist before jbInit runs, because jbInit places it in the scroll pane's
    // viewport.
    jTable_fc = new LHN_Table(columnNames_fc, true, this);
    JCheckBox_fc_authNone = new JCheckBox(
        "Allow access via Fibre Channel");
    jScrollPane_fc_list = new LHN_ScrollPane();
    jlabel_fc_List = new JLabel(
        "Authenticate " + "host" + "s with the following WWPNs");
    jButton_fc_add = new JButton();
    jButton_fc_edit = new JButton();
    jButton_fc_del = new JButton();

    // isForWizard has to be set before jbInit, because jbInit reads it to decide whether to lay
    // out the checkbox; any layout exception is reported through SCC instead of being thrown, so
    // the constructor still returns a panel.
    try {
      isForWizard = wizard;
      jbInit();
    }
    catch (Exception e) {
      SCC.DisplayAndWriteException(e);
    }
  }

  /**
   * Lays out the controls and attaches their listeners
   */
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout_fc_main);
    JCheckBox_fc_authNone.addActionListener(new
        user_fc_panel_JCheckBox_fc_authNone_actionAdapter(this));
    jScrollPane_fc_list.setPreferredSize(new Dimension(350, 75));
    jButton_fc_add.setText("Add...");
    jButton_fc_edit.setText("Edit...");
    jButton_fc_del.setText("Delete");
    // In wizard mode the checkbox is created but never shown, and its selected state still decides
    // what enableControls enables and what getfc_authNone returns.
    if (!isForWizard) {
      this.add(JCheckBox_fc_authNone,
               new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                      , GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(5, 5, 5, 5), 0, 0));
    }
    this.add(jlabel_fc_List,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 9, 5, 5), 0, 0));
    // The scroll pane is the only component with nonzero weights and BOTH fill, so it takes all
    // extra space when the panel grows.
    this.add(jScrollPane_fc_list,
             new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(5, 9, 5, 5), 0, 0));
    // All three buttons share grid cell (0,3), and the WEST, CENTER and EAST anchors spread them
    // across the left, middle and right of that one cell.
    this.add(jButton_fc_add,
             new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 10, 5, 5), 0, 0));
    this.add(jButton_fc_edit,
             new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 5, 5, 5), 0, 0));
    this.add(jButton_fc_del,
             new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 5, 5, 5), 0, 0));

    //set action interface for the add, edit and delete buttons
    jButton_fc_add.addActionListener(new ActionListener() {
      // updateWizard runs after every handler, even when the dialog was cancelled or a warning was
      // shown instead.
      public void actionPerformed(ActionEvent e) {
        jButton_fc_add_actionPerformed(e);
        updateWizard();
      }
    });
    jButton_fc_edit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doDoubleAction();
        updateWizard();
      }
    });
    jButton_fc_del.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_fc_del_actionPerformed(e);
        updateWizard();
      }
    });

    jScrollPane_fc_list.getViewport().add(jTable_fc, null);
  }

  public void resetForWizard() {
    ( (DefaultTableModel) jTable_fc.getModel()).setRowCount(0);
    JCheckBox_fc_authNone.setSelected(false); // for wizard
  }

  public void updateWizard() {
    if (wizardListener != null) {
      wizardListener.updateModel();
    }
  }

  public boolean getfc_authNone() {
    return JCheckBox_fc_authNone.isSelected();
  }

  /**
   * Returns a flat list that alternates name and WWPN, so it holds twice as many entries as the
   * table has rows; for example, rows (a, 1) and (b, 2) give [a, 1, b, 2].
   */
  public ArrayList<String> getNameAndWWNs() {
    ArrayList<String> list = new ArrayList<String> ();
    int length = ( (DefaultTableModel) jTable_fc.getModel()).getRowCount();
    for (int i = 0; i < length; i++) {
      String name = jTable_fc.getValueAt(i, 0).toString();
      String wwn = jTable_fc.getValueAt(i, 1).toString();
      list.add(name);
      list.add(wwn);
    }
    return list;
  }

  /**
   * Sets the values of the controls on the panel
   * @param p_auth Object containing values to be used
   */
  public void setValues(Client_Auth p_auth, boolean defacc) {
    // With a null p_auth, the table is left untouched and the checkbox follows defacc; otherwise
    // rows are appended to any that already exist, and the checkbox follows isFibreChannelEnabled.
    if (p_auth == null) {
      if (defacc) {
        JCheckBox_fc_authNone.setSelected(true);
      }
      else {
        JCheckBox_fc_authNone.setSelected(false);
      }
    }
    else {
      // Each TransportNexus becomes one row, with the initiator name in column 0 and the initiator
      // port name in column 1.
      TransportNexus[] nwCombos = p_auth.getAssignedNexus().toArray(new TransportNexus[0]);
      for (int i = 0; i < nwCombos.length; i++) {
        String[] triad = {
            nwCombos[i].getInitiatorName().toString(),
            nwCombos[i].getInitiatorPortName().toString()};
        ( (DefaultTableModel)jTable_fc.getModel()).addRow(triad);
      }
      if (p_auth.isFibreChannelEnabled()) {
        JCheckBox_fc_authNone.setSelected(true);
      }
      else {
        JCheckBox_fc_authNone.setSelected(false);
      }
    }
    // This call is needed because setSelected does not fire an ActionEvent, so the checkbox
    // listener never runs for changes made from code.
    enableControls();

  }

  /**
   * Enables or disables controls based on the state of other controls
   */
  private void enableControls() {
    // All five controls follow the checkbox together, so the list can only be changed while access
    // is allowed.
    if (JCheckBox_fc_authNone.isSelected()) {
      jScrollPane_fc_list.setEnabled(true);
      jTable_fc.setEnabled(true);
      jButton_fc_add.setEnabled(true);
      jButton_fc_edit.setEnabled(true);
      jButton_fc_del.setEnabled(true);
    }
    else {
      jScrollPane_fc_list.setEnabled(false);
      jTable_fc.setEnabled(false);
      jButton_fc_add.setEnabled(false);
      jButton_fc_edit.setEnabled(false);
      jButton_fc_del.setEnabled(false);
    }

  }

  /**
   * used to add wwn
   * @param e ActionEvent
   */
  private void jButton_fc_add_actionPerformed(ActionEvent e) {
    //fill wwn list
    StringBuffer sb_name = new StringBuffer();
    StringBuffer sb_wwn = new StringBuffer();
    // The dialog writes the entered name and WWPN into the two empty buffers; any return value
    // other than 0 leaves the table unchanged, and an accepted entry is appended as the last row.
    NameAndWWN_dialog dialog = NameAndWWN_dialog.CreateDialog(
        this, true, sb_name, sb_wwn);
    if (dialog.GetReturnVal() == 0) {
      String[] fbfNodeData = {sb_name.toString(), sb_wwn.toString()};
      ( (DefaultTableModel)jTable_fc.getModel()).addRow(fbfNodeData);
    }
  }

  /**
   * Used to edit selected row in the jTable_fc_list
   */
  public void doDoubleAction() {
    int[] selRows = jTable_fc.getSelectedRows();
    //modify wwn for selected rows
    if (selRows == null || selRows.length != 1) { //not selected or more than one selected
      GUI_ErrorDialog error_dialog = new GUI_ErrorDialog();
      error_dialog.ShowErrorDlg(this, "Select an entry.", JOptionPane.WARNING_MESSAGE);
    }
    else { //edit entry
      // The buffers start with the row's current values, so the dialog opens with them filled in
      // and writes any edits back into the same buffers.
      StringBuffer sb_name = new StringBuffer(jTable_fc.getValueAt(selRows[0], 0).toString());
      StringBuffer sb_wwn = new StringBuffer(jTable_fc.getValueAt(selRows[0], 1).toString());

      NameAndWWN_dialog amd = NameAndWWN_dialog.CreateDialog(this, false, sb_name, sb_wwn);
      if (amd.GetReturnVal() == 0) {
        //replace the row with the edited values
        ( (DefaultTableModel)jTable_fc.getModel()).removeRow(selRows[0]);
        String[] fbfNodeData = {sb_name.toString(), sb_wwn.toString()};
        ( (DefaultTableModel)jTable_fc.getModel()).insertRow(selRows[0], fbfNodeData);
      }
    }
  }

  /**
   * Used to delete selected row from jTable_fc_list
   * @param e ActionEvent
   */
  private void jButton_fc_del_actionPerformed(ActionEvent e) {
    // getSelectedRows lists indices in ascending order; with rows {1, 3} selected, removing 1
    // first would shift the old row 3 to index 2, so row 3 is removed first and then row 1.
    int[] selRows = jTable_fc.getSelectedRows();
    //remove selected rows
    if (selRows == null || selRows.length < 1) { //not selected
      GUI_ErrorDialog error_dialog = new GUI_ErrorDialog();
      error_dialog.ShowErrorDlg(this, "Select one or more entries.", JOptionPane.WARNING_MESSAGE);
    }
    else { //remove entries
      //remove from the last selected row backwards so the indices stay valid
      for (int i = selRows.length - 1; i >= 0; i--) {
        ( (DefaultTableModel) jTable_fc.getModel()).removeRow(selRows[i]);
      }
    }
  }

  /**
   * Package-private so that the adapter class in this package can call it when the checkbox is
   * clicked.
   */
  void JCheckBox_fc_authNone_actionPerformed(ActionEvent e) {
    enableControls();
  }
}
