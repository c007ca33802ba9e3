/*
 * Shows the management group's existing client auth groups in a single-selection table and records
 * the chosen group's name into the ConnectVolumeModel. setDynamicValues refills the table from
 * HydraDataModel each time the step is shown, then reselects an earlier choice by name or falls
 * back to the first row. Every selection change goes through SelectionListener, which calls
 * updateModel to turn the selected row back into a Client_Auth name and then determineIfComplete
 * to set the step's completion. Rows hold only an id and a system id, so the name is looked up
 * again from the data model on each selection.
 */
package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_details.AuthGroupList_Panel;
import com.selrenor.scc.scc_details.SystemClientTableRenderer;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class ExistingAuthGroupPanel extends LhnWizardPanel  {
    private static final long serialVersionUID = 1542283624855534870L;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private LHN_Label_Highlight jLabel1 = new LHN_Label_Highlight();
    private LHN_Table jTable1;
    private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
    private JLabel buttonInfoLabel = new JLabel();
    /**
     * Kept in a field so reset can detach the exact instance it attached before installing a new
     * one.
     */
    private SelectionListener selectionListener;

    public ExistingAuthGroupPanel() 
    {
        // Each row added later puts the same unique_Id_Base in every cell, so what a column shows
        // is left to the renderer set in jbInit.
        jTable1 =  new LHN_Table(AuthGroupList_Panel.columnNames,
        		true,
                null);
        // A failure in jbInit is printed and swallowed, leaving a constructed panel whose layout
        // may be incomplete.
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    
    
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        jLabel1.setText(ApplicationMessages
                .getString("ExistingAuthGroupPanel.selectServerLabelText"));
        GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
        final String buttonInfoString = errDlg
                .CreateHtmlBrokenString(
                        ApplicationMessages
                                .getString("ExistingAuthGroupPanel.buttonInfoLabelText"), 55,
                                false);
        this.buttonInfoLabel.setText(buttonInfoString);
        this.add(jLabel1,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 5), 0, 0));
 
        // Only the scroll pane has non-zero weights, so it takes all extra space when the wizard
        // is resized.
        this.add(jScrollPane1,  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5), 0, 0));  
        this.add(buttonInfoLabel,  new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                ,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(25, 5, 5, 5), 0, 0));
        jScrollPane1.getViewport().add(jTable1, null);
        // With single selection, updateModel only ever needs the first entry of getSelectedRows.
        jTable1.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        
        final ListSelectionModel rowSM = jTable1.getSelectionModel();
        selectionListener = new SelectionListener();
        rowSM.addListSelectionListener(selectionListener);
        
        // set the renderer for every column
        for(int colNum=0; colNum<jTable1.getColumnCount(); colNum++)
        {
            TableColumn column = jTable1.getColumnModel().getColumn(colNum);
            column.setCellRenderer(new SystemClientTableRenderer());
        }
     }
    
    /**
     * Removing before adding keeps exactly one SelectionListener on the selection model, so
     * updateModel does not run twice per change. ExistingAuthGroupStep.prepare calls this unless a
     * repeat run already has an updated name.
     */
    public void reset() {
        final ListSelectionModel rowSM = jTable1.getSelectionModel();
        rowSM.removeListSelectionListener(selectionListener);
        selectionListener = new SelectionListener();
        rowSM.addListSelectionListener(selectionListener);
    }
    
    
    public void setDynamicValues() {
        // remove all rows in table
        ((DefaultTableModel)jTable1.getModel()).setRowCount(0);
        String managementGroup = ((ConnectVolumeModel)getStep().getModel()).getManagementGroupName();
        systemIdDataModel model = HydraDataModel.getOurDataModel()
        .getSystemIdModel(managementGroup);

        
        // With no data model or no global data for the group, the table stays empty and no row
        // gets selected.
        if(model!=null && model.getGlobal() != null)
        {
            Client_Auth[] clientAuthGroups = model.getGlobal().getClientAuth();
            for(int i=0; i<clientAuthGroups.length; i++ )
            {
                // A row carries only the auth group's id string and the management group name as
                // systemID; selectAuthGroup and updateModel use that pair to find the Client_Auth
                // again.
                unique_Id_Base currentVol = new unique_Id_Base();
                currentVol.setId( clientAuthGroups[i].getId().getIdAsString() );
                currentVol.systemID = ((ConnectVolumeModel)getStep().getModel()).getManagementGroupName();
                Object[] rowData = { currentVol, currentVol, currentVol, currentVol,
                                     currentVol, currentVol, currentVol, currentVol};
                ((DefaultTableModel)jTable1.getModel()).addRow(rowData);
            }
        }
        ConnectVolumeModel drivesModel = (ConnectVolumeModel)getStep().getModel();
        // On a repeat run, or once a group was picked before, the stored name is reselected;
        // otherwise row 0 is. Selecting a row fires SelectionListener, so the model's name is
        // written straight back.
        if(drivesModel.getRepeatSmarter() || drivesModel.getExistingAuthGroupNameUpdated())
            selectAuthGroup( drivesModel.getAuthGroupName() );
        else if ( jTable1.getRowCount() > 0 )
            jTable1.setRowSelectionInterval( 0, 0 );
        
        // setup help string
        ((ConnectVolumeModel)getStep().getModel())._helpID = LhnJavaHelpStrings.getLhnJavaHelpStrings().EditServer; 
        
        // set the default initial focus
        if ( jTable1.getRowCount() > 0 )
            SwingUtilities.invokeLater( new Runnable() 
        {
                public void run() {
                    // Queued with invokeLater so focus moves to Next after the pending events that
                    // show the panel, and only when there is a row to go on with.
                    getStep().getWizard().getButtonBar()
                            .getNextButton().requestFocusInWindow();
                }
            });
    }

    ///
    /// Returns the boundaries of the specified row. The bounds are in terms 
    /// of the table's coordinate system.
    ///
    private java.awt.Rectangle getRowBounds( int row )
    {
        // A column of -1 still gives the row's y and height; x and width are then set to span the
        // table inside its insets, so scrolling brings the whole row into view.
        Rectangle rowBounds = jTable1.getCellRect(row, -1, true);
        Insets insets = jTable1.getInsets();
        rowBounds.x = insets.left;
        rowBounds.width = jTable1.getWidth()- insets.left - insets.right;
        return rowBounds;
    }    
    
    
    
    /**
     * Resolves each row's Client_Auth name through HydraDataModel and compares it to authGroupName
     * with equals; the first match wins. A row whose group no longer resolves compares as "".
     * Example: rows named "db" and "web" with "web" stored select row 1 and scroll to it; a null
     * name matches nothing and row 0 is selected.
     */
    private void selectAuthGroup( String authGroupName )
    {
        int numAuthGroups = ((DefaultTableModel)jTable1.getModel()).getRowCount();
        for(int i=0; i<numAuthGroups; i++ )
        {
            unique_Id_Base currentVol = (unique_Id_Base) jTable1.getValueAt( i, 0 );
            
            // look up the auth group of this row
            Client_Auth auth = null;
            
            String currentClientAuthName = "";
            systemIdDataModel model = HydraDataModel
            .getOurDataModel().getSystemIdModel( currentVol.systemID );
            if(model != null && model.getGlobal() != null)
            {
                auth = model.getGlobal().getClientAuth( new Id(currentVol.getIdString()) );
            }
                    
            if(auth != null)
                currentClientAuthName = auth.getClient_AuthName().toString();
            
            if(currentClientAuthName.equals( authGroupName))
            {
                // Clearing and then adding the interval fires two selection events, so the
                // listener runs for each.
                jTable1.clearSelection();
                jTable1.getSelectionModel().addSelectionInterval( i, i );
                jTable1.scrollRectToVisible( getRowBounds( i ));
                return;
            }
        }
        
        // not found so use the first available authgroup
        if ( jTable1.getRowCount() > 0 )
            jTable1.setRowSelectionInterval( 0, 0 );
    }
    
    
    /**
     * Stores the first selected row's auth group name, looked up fresh, and marks the name as
     * updated. With no step or no selection the model is left as it was, so a deselection keeps
     * the previous name; a group that no longer resolves stores "".
     */
    public void updateModel() 
    {
        // get the selected authGroup
        LHNWizardStep step = getStep();
        if(step != null)
        {
            int[] selections = jTable1.getSelectedRows();
            if(selections.length > 0) {
                unique_Id_Base currentAuthGroup = (unique_Id_Base)jTable1.getValueAt( selections[0], 0 );
                
                String currentClientAuthName = "";
                Client_Auth auth = null;
                systemIdDataModel model = HydraDataModel
                .getOurDataModel().getSystemIdModel( currentAuthGroup.systemID );
                if(model != null && model.getGlobal() != null)
                {
                    auth = model.getGlobal().getClientAuth( new Id(currentAuthGroup.getIdString()) );
                }
                
                if(auth != null)
                    currentClientAuthName = auth.getClient_AuthName().toString();
                
                ConnectVolumeModel drivesModel = (ConnectVolumeModel)step.getModel();
                drivesModel.setAuthGroupName(currentClientAuthName);
                drivesModel.setExistingAuthGroupNameUpdated(true);
            }
        }
    }         
    
    
    public void determineIfComplete() {
        if(jTable1.getSelectedRowCount()>0) 
        {
            setComplete( true );
        }
        else
        {
            setComplete( false );
        }
    }
    
    /**
     * Runs on every selection model event, including adjusting ones, since getValueIsAdjusting is
     * not checked.
     */
    class SelectionListener implements ListSelectionListener 
    {
        public void valueChanged( ListSelectionEvent e )
        {
            // store the selected auth group
        	updateModel();
            determineIfComplete();
        }
    }
}
