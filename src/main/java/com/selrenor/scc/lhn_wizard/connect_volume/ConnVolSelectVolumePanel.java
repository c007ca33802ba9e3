/*
 * Shows a single-selection table of the management group's volume stacks and records the chosen
 * name in the step's ConnectVolumeModel. setDynamicValues rebuilds the rows each time the page is
 * entered and picks a row to select. The table's selection listener then drives updateModel and
 * determineIfComplete, so programmatic selections update the model just as clicks do. When
 * RepeatSmarter is set, choosing a volume also rebuilds the model's permissions against that
 * volume.
 */
package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dialog.permissionsForVolume;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class ConnVolSelectVolumePanel extends LhnWizardPanel {

    private static final long serialVersionUID = -8289417467331799777L;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private LHN_Label_Highlight jLabel1 = new LHN_Label_Highlight();
    private String[] columnNames = {ApplicationMessages.getString("ConnVolSelectVolumePanel.volumeOrSnapshotColumn")};
    /**
     * The table is public and its column shows volume names as strings.
     */
    public LHN_Table jTable1 = new LHN_Table(columnNames, true, null);
    private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
    private JLabel label2 = new JLabel();

    public ConnVolSelectVolumePanel() {
        try {
            jbInit();
        } catch (Exception e) {
            // Construction errors are reported through SCC rather than thrown.
            SCC.DisplayAndWriteException(e);
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        jLabel1.setText(ApplicationMessages.getString("ConnVolSelectVolumePanel.selectVolumeLabelText")); 
        String buttonInfoHtml = ApplicationMessages.getHtmlString("ConnVolSelectVolumePanel.buttonInfoLabelText");
        label2.setText(buttonInfoHtml); 
        add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0)); 
        // The scroll pane spans rows 1 and 2 with full weight, so it takes the space left by the
        // two labels.
        add(jScrollPane1, new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0)); 
        add(label2, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                ,GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH, new Insets(25, 5, 5, 0), 0, 0)); 

        // Single selection means updateModel only ever needs the first selected row.
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.getViewport().add(jTable1, null);
        // Also fires for programmatic changes; clearing the rows fires it with no selection, and
        // updateModel then returns early, so the saved volume is kept.
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent e){
                updateModel();
                determineIfComplete();
            }
        });

    }

    public void setDynamicValues() {        
        // clear out the old data
        ((DefaultTableModel) jTable1.getModel()).setRowCount(0);
        
        // get the data model based on the selected Group        
        String groupName = ((ConnectVolumeModel)  getStep().getModel()).getManagementGroupName();        
        // When this model or its global part is null, the table stays empty, no row is selected
        // and the page stays incomplete.
        systemIdDataModel dds = HydraDataModel.getOurDataModel().getSystemIdModel(groupName);
                    
        // fetch the local volumes and populate the table        
        if (dds != null && dds.getGlobal() != null) {
            Volume[] volumes = dds.getGlobal().getVolumes();        
            for(int i = 0; i < volumes.length; ++i){
                // only support connecting to VolumeStacks, not Volumes!!
                if (volumes[i] instanceof VolumeStack) {
                    // These name strings are what selectVolume later compares against the saved
                    // volume name.
                    String[] entry = {volumes[i].getVolumeName().toString()};
                    ((DefaultTableModel) jTable1.getModel()).addRow(entry);
                }
            }
        }

        ConnectVolumeModel m = (ConnectVolumeModel)  getStep().getModel();



        // restore the previous selection if there is one, otherwise select the first row
        if (m.getSelectVolumeUpdated() || m.getRepeatSmarter()) {
            if ((m.getSelectedVolume() == null) || (m.getSelectedVolume().equals(""))) {
                if (jTable1.getRowCount() > 0) {
                    // This selection fires the listener, which stores row 0's name and sets
                    // SelectVolumeUpdated.
                    jTable1.setRowSelectionInterval(0, 0);
                }
            } else {
                // select volume that was previously selected
                selectVolume(m.getSelectedVolume());
            }
        } else {
            if (jTable1.getRowCount() > 0) {
                jTable1.setRowSelectionInterval(0, 0);
            }
        }


        // Focus moves to Next only when a row is selected, which is only the case when the table
        // has rows.
        if(jTable1.getSelectedRowCount() > 0) {
            // move focus to the Next button
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    getStep().getWizard().getButtonBar().getNextButton().requestFocusInWindow();
                }
            });
        }

        m._helpID = "VolumeOverview";
    }
    
    /**
     * Linear search over column 0. clearSelection fires an empty event, which updateModel ignores,
     * before the matching row is selected.
     */
    private void selectVolume(String volumeName) {        
        int nRows = ((DefaultTableModel) jTable1.getModel()).getRowCount();
        for (int i=0; i<nRows; i++) {
            if (volumeName.equals(((DefaultTableModel) jTable1.getModel()).getValueAt(i,0))) {
                // we've found the volume
                jTable1.clearSelection();
                jTable1.getSelectionModel().addSelectionInterval(i,i);
                return;
            }
        }

        // if no volume found select first one
        if (jTable1.getRowCount() > 0) {
            jTable1.setRowSelectionInterval(0, 0);
        }
        
    }    

    /**
     * Returns without touching the model when nothing is selected, so a deselection never erases
     * the stored volume.
     */
    private void updateModel() {
        if (getStep() != null) {
            ConnectVolumeModel m = (ConnectVolumeModel) getStep().getModel();

            int[] rows = jTable1.getSelectedRows();
            String newSelectedVolume;
            if (rows.length >= 1) {
                newSelectedVolume = (String) jTable1.getValueAt(rows[0], 0);
            } else {
                return;
            }

            m.setSelectVolumeUpdated(true);
            m.setSelectedVolume(newSelectedVolume);
            
            // update permissions on volume if user is repeating wizard with a new volume selection
            // smarter starts off with the last set of permissions entered
            if (m.getRepeatSmarter()) {
                systemIdDataModel dds = HydraDataModel.getOurDataModel().getSystemIdModel(m.getManagementGroupName());
                if (dds == null || dds.getGlobal() == null) return;

                // The cast relies on the table holding only VolumeStack names.
                VolumeStack vol = (VolumeStack) dds.getGlobal().getVolume(new Name(m.getSelectedVolume()));                
                // On these early returns the new volume name is already stored, but the
                // permissions are left unchanged.
                if (vol == null) return;
                
                // Builds permissions for the new volume from the previous ones, as the surrounding
                // comments describe.
                m.setPermissions(new permissionsForVolume(m.getPermissions(), vol));
            }
            

        }
    }

    public void determineIfComplete() {
        if (jTable1.getSelectedRowCount() > 0)
            setComplete(true);
        else
            setComplete(false);
    }
}
