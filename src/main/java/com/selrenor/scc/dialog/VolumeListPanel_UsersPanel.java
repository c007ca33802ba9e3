/*
 * Shows the servers assigned to a volume list in a table and lets the user add and remove them.
 * VolumeListDialog reads the table's column 0 on OK. Each row stores the client Id in both
 * columns, and a UsersTableRenderer built from the model draws every column. When volListId is
 * set, jbInit loads the list's current users. The add button passes the listed Ids to
 * VolumeListUsersDialog as a filter and appends the Ids it returns; the remove button deletes the
 * selected rows.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

public class VolumeListPanel_UsersPanel extends JPanel {
    private static final long serialVersionUID = 33340965147501097L;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
    JButton jButton_add = new JButton();
    JButton jButton_remove = new JButton();
    LHN_Table jTable_users = null;
    LHN_ScrollPane jScrollPane_users = new LHN_ScrollPane();

    /**
     * Used by jbInit to load users and by the add button to open the chooser.
     */
    systemIdDataModel tempSysIdModel = null;
    Id volListId = null;
    
    /**
     * The model check throws into a catch that only prints it, so with a null model the table and
     * buttons are never built.
     */
    public VolumeListPanel_UsersPanel(systemIdDataModel tempSysIdModel, Id volListId) {
        try {
            this.tempSysIdModel = tempSysIdModel;
            if ((this.tempSysIdModel == null) || (this.tempSysIdModel.getGlobal() == null))
                throw new Exception(ApplicationMessages.getString("VolumeListPanel_UsersPanel.displayListFailedError"));
            
            this.volListId = volListId;
            
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        // Two column headers: the server name and iSCSI.
        String[] ch= { ApplicationMessages.getString("VolumeListPanel_UsersPanel.serverNameColumn"), ApplicationMessages.getString("VolumeListPanel_UsersPanel.iSCSIColumn")};
        
        jTable_users = new LHN_Table(ch, true, null);
        
        this.setLayout(gridBagLayout1);
        jButton_add.setText(ApplicationMessages.getString("VolumeListPanel_UsersPanel.addServerButtonText"));
        jButton_add.addActionListener(new VolumeListPanel_UsersPanel_jButton_add_actionAdapter(this));
        jButton_remove.setText(ApplicationMessages.getString("VolumeListPanel_UsersPanel.removeServerButtonText"));
        jButton_remove.addActionListener(new VolumeListPanel_UsersPanel_jButton_remove_actionAdapter(this));
        
        this.add(jScrollPane_users, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        this.add(jButton_add, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // Both buttons share grid cell (0, 1). The WEST and EAST anchors put add on the left and
        // remove on the right.
        this.add(jButton_remove, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        
        jScrollPane_users.getViewport().add(jTable_users, null);
        
        // Every column gets its own renderer instance built from the same model.
        for ( int i = 0; i < jTable_users.getColumnCount(); i++ ) {
            jTable_users.getColumnModel().getColumn(i).setCellRenderer( new UsersTableRenderer(tempSysIdModel, false) );
        }
        
        // populate with the servers already in this volume list
        if (volListId != null) {
            // An Id with no matching list in the model throws. The constructor's catch prints it
            // and leaves the table empty.
            VolumeList vl = tempSysIdModel.getGlobal().getVolumeList(volListId);
            if (vl == null)
                throw new Exception(ApplicationMessages.getString("VolumeListPanel_UsersPanel.missingVolumeListError"));
            
            ArrayList<Client_Auth> list = vl.getListOfUsers(tempSysIdModel.getGlobal());
            for (int i=0; i<list.size(); i++) {
                // The same Id fills both columns; column 0 is the one read back.
                Id current[] = { list.get(i).getId(), list.get(i).getId() };
                ((DefaultTableModel) jTable_users.getModel()).addRow(current);
            }
        }
        
    }

    /**
     * Collects the column-0 Ids and passes them as the filter to VolumeListUsersDialog.
     */
    void jButton_add_actionPerformed(ActionEvent e) {
        ArrayList<Id> filter = new ArrayList<Id>();
        for (int i=0; i<jTable_users.getRowCount(); i++) {
            Id current = (Id) ((DefaultTableModel) jTable_users.getModel()).getValueAt(i, 0);
            filter.add(current);
        }
        VolumeListUsersDialog add = VolumeListUsersDialog.Create_VolumeListUsersDialog(this, tempSysIdModel, filter);
        
        // check to see if anything was added, if so add them to the table
        if (add.add_users != null) {
              for (int i=0; i<add.add_users.size(); i++) {
                  Id current[] = { add.add_users.get(i), add.add_users.get(i) };
                  ((DefaultTableModel) jTable_users.getModel()).addRow(current);
              }
        }
    }

    void jButton_remove_actionPerformed(ActionEvent e) {
        int rows[] = jTable_users.getSelectedRows();
        // With nothing selected, a warning is shown and the table is left unchanged.
        if ((rows == null) || (rows.length < 1)) {
            GUI_ErrorDialog gui = new GUI_ErrorDialog();
            gui.ShowErrorDlg(this, ApplicationMessages.getString("VolumeListPanel_UsersPanel.selectOneToRemoveError"), JOptionPane.WARNING_MESSAGE);
            return;
        }
       
        // Removes rows from the highest index down so the remaining indices stay valid. With rows
        // {1, 3} selected, removing 1 first would shift the old row 3 to index 2, and the second
        // call would remove the old row 4 instead.
        for (int i=rows.length-1; i>=0; i--) {
            ((DefaultTableModel) jTable_users.getModel()).removeRow(rows[i]);
        }
        
    }
}
