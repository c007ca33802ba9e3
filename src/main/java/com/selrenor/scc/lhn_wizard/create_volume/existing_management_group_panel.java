/*
 * Shows every management group known to the shared HydraDataModel in a two-column table and
 * records the chosen one in the create-volume model. setDynamicValues rebuilds the rows each time
 * the step is shown, then restores an earlier choice or falls back to the first row. Every
 * selection change runs updateModel and then determineIfComplete, so the model's
 * managementGroupName and the panel's completeness follow the table. Both columns hold the group
 * name: the renderer turns the second into a logged-in indicator, and clicking it starts a login
 * for a group that is not logged in. setDynamicValues reads getStep().getModel() without a null
 * check, so it needs the panel already attached to its step.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.lhn_wizard.LHNWizard;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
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
    
    private static final long serialVersionUID = -1142821731804014706L;

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    LHN_Label_Highlight jLabel1 = new LHN_Label_Highlight();

    /**
     * Header texts. Their count fixes the table at two columns, which checkLoggedIn and the
     * renderer address by index 0 and 1.
     */
    String [] columnNames = {ApplicationMessages.getString("existing_management_group_panel.managementGroupColumn"),
                             ApplicationMessages.getString("existing_management_group_panel.loggedInColumn")};

    LHN_Table jTable1 = new LHN_Table(columnNames, true, null);
    LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
    JLabel loginInfoLabel = new JLabel();
    JLabel buttonInfoLabel = new JLabel();
    
    /**
     * Kept as a field so reset can remove this exact instance before adding a new one; otherwise
     * listeners would pile up.
     */
    SelectionListener selectionListener;

    /**
     * Any exception from jbInit is printed and swallowed, so the constructor can return a partly
     * built panel.
     */
    public existing_management_group_panel()
    {	super();
		try {
	    	jbInit(); 			}
		catch(Exception e) { e.printStackTrace(); }
    }

    private void jbInit() throws Exception
    {   this.setLayout(gridBagLayout1);
        jLabel1.setText(ApplicationMessages.getHtmlString("existing_management_group_panel.existingGroupsLabelText"));

        jScrollPane1.getViewport().add(jTable1);
        // Grid rows: 0 holds the heading and 1 the table, which is the only component with weight
        // in both directions and so takes the spare space. Row 2 holds the login hint and row 4
        // the button hint; row 3 is empty, and the 25-pixel top inset pushes the button hint down.
        this.add(jLabel1,                           new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
        this.add(jScrollPane1,                      new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        
        String HTMLtext = ApplicationMessages.getHtmlString("existing_management_group_panel.logInInfoLabelText");
        loginInfoLabel.setText (HTMLtext);
        loginInfoLabel.setFont(LhnLookAndFeel.getPlain_11());

        this.add(loginInfoLabel,
        		new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        HTMLtext = ApplicationMessages.getHtmlString("existing_management_group_panel.buttonInfoLabelText");
        buttonInfoLabel.setText (HTMLtext);
        add(buttonInfoLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0 , GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(25, 5, 5, 5), 0, 0));

        ListSelectionModel rowSM = this.jTable1.getSelectionModel();
        // Single selection matches updateModel and checkLoggedIn, which read only one row.
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION );

        selectionListener = new SelectionListener(); 
        rowSM.addListSelectionListener( selectionListener );      

        
        // Every column gets the same renderer; it tells the name column from the status column by
        // index.
        for (int kk = 0; kk < jTable1.getColumnCount(); kk++)
            jTable1.getColumnModel().getColumn(kk).setCellRenderer(new tableRenderer());


        // Handled on every click, so clicking a row that is already selected still reaches
        // checkLoggedIn. The selection listener fires only when the selection changes.
        jTable1.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    checkLoggedIn((JTable) e.getSource());
                };
            });

    } // End of jbInit

    /**
     * Takes the clicked cell from the table's selection, which the table has already moved to that
     * cell when the click event arrives. It returns early unless exactly one row is selected.
     */
    private void checkLoggedIn(JTable jt) {
        if (jt.getSelectedRows().length != 1)
            return;
        int row = jt.getSelectedRow();
        int col = jt.getSelectedColumn();
        
        if (col == 1) {
            // they have clicked in the logged in column, so launch the login dlg if they are not already logged in
            DefaultTableModel dtm = (DefaultTableModel) jt.getModel();
            // Column 1 stores the group name, as setDynamicValues puts the name in both columns,
            // so the cell value serves directly as the system id.
            String sysId = (String) dtm.getValueAt(row, col);
            systemIdDataModel dm = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
            // Unknown groups and groups already logged in need no login.
            if (dm == null || dm.isLoggedIn())
                return;
            dataBaseActions.getdataBaseActions().loginToSystem(sysId, this);
            // Repaint so the renderer checks the login state again after the login attempt.
            jt.repaint();
        }
        
    }
    
    /**
     * The model is updated first, so determineIfComplete runs after managementGroupName already
     * reflects the new row.
     */
    private class SelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
        	updateModel();
        	determineIfComplete();
        }
    }
    
    /**
     * Draws column 0 as the plain group name. Column 1 reads "logged in" when the group's global
     * data is present, and otherwise shows an underlined "not logged in" in hyperlink colour.
     */
    private class tableRenderer extends DefaultHtmlTableCellRenderer
    {
		private static final long serialVersionUID = 698086109431230673L;

		public Component getTableCellRendererComponent(
                JTable table, Object value,
                boolean isSelected, boolean hasFocus,
                int row, int column) {
            JLabel renderer = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // Empty cells keep the superclass rendering untouched.
            if (value == null) {
                return (renderer);
            }
            // The renderer component is reused for every cell, so the colour must be reset here;
            // otherwise a hyperlink colour from an earlier cell would carry over.
            renderer.setForeground(Color.BLACK);
            // This "not applicable" text remains in column 1 when the group has no system-id
            // model.
            String  HTMLtext = ApplicationMessages.getString("CommonText.notApplicable");
            String sysId = (String) value;      // value is a managementGroupName
                
            if (column == 0) {
                HTMLtext = sysId;
            }
            else {
                systemIdDataModel dm = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
                if (dm != null && column == 1) {
                    boolean loggedIn = dm.getGlobal() != null;
                    if (loggedIn) {
                        HTMLtext = ApplicationMessages.getString("tableRenderer.loggedInYes");
                    }
                    else {
                        // The link styling marks the cell that checkLoggedIn reacts to when
                        // clicked.
                        Color c = ((LHN_Table)table).getHyperlinkColor(row, column);
                        renderer.setForeground(c);
                        HTMLtext = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>",
                                new Object[]{ApplicationMessages.getString("tableRenderer.notLoggedIn")});
                    }
                    
                }
            }
            
            renderer.setText(HTMLtext);
            return (  renderer);
        }
        
    }

    /** updateModel writes the values from the panel to the model */
    private void updateModel()
    {
    	// Without a step there is no model to write to.
    	if (getStep()!=null)
    	{	create_volume_model model = 
    				(create_volume_model)getStep().getModel();
	        int [] selectedRows = jTable1.getSelectedRows();
	        // An empty selection leaves the model as it was, so the previous managementGroupName
	        // survives a cleared table.
	        if (selectedRows.length >= 1) {
	            String mgmtGroup = (String) jTable1.getValueAt(selectedRows[0], 0);
	            // This flag makes setDynamicValues and the step's prepare restore this choice
	            // instead of resetting the panel.
	            model.existingManagementGroupUpdated = true;
	            model.managementGroupName = mgmtGroup;
	        }
    	}
    }
    /** reset() re-registers the table selection listener */
    public void reset()
    {
        // Swaps in a fresh selection listener on the same selection model.
        ListSelectionModel rowSm = jTable1.getSelectionModel();
        rowSm.removeListSelectionListener(selectionListener);
        selectionListener = new SelectionListener();
        rowSm.addListSelectionListener(selectionListener);
    }
    
    /** setDynamicValues fills in the fields each time the step is shown. */
    public void setDynamicValues()
    {
    	// Update the model values from the current selection
    	updateModel();

    	// Clear the table and add a row for each management group
        ((DefaultTableModel) jTable1.getModel()).setRowCount(0);

        // Called before the rows are cleared so the current choice is saved. Clearing empties the
        // selection, and the listener's updateModel then finds no row and leaves the model alone.
        String strManagementGroup = "";
        ArrayList<String> arrayListOfMgmtGroups;
        arrayListOfMgmtGroups = HydraDataModel.getOurDataModel().getSystemIdList();
        
        for (int i = 0; i < arrayListOfMgmtGroups.size(); i++)
        {
            strManagementGroup = arrayListOfMgmtGroups.get(i);
            // The same name goes in both columns; the renderer shows column 1 as login status.
            Object rowData[] = { strManagementGroup, strManagementGroup };
            ((DefaultTableModel) jTable1.getModel()).addRow(rowData);
        }
        create_volume_model model = (create_volume_model)getStep().getModel();
        // Example: with managementGroupName "A" and either flag set, row "A" is selected if it
        // still exists, and otherwise the first row. With neither flag set, the first row is
        // always chosen. In both cases the selection listener copies the result into the model.
        if (model.repeatSmarter || model.existingManagementGroupUpdated)
        {	if (model.managementGroupName != null && !model.managementGroupName.equals(""))
                selectMgmtGroup(model.managementGroupName);
        }
        else if (jTable1.getRowCount() > 0)
        	jTable1.setRowSelectionInterval(0, 0);
        LhnJavaHelpStrings.getLhnJavaHelpStrings();
    	model._helpID = "MgtGroupOverview";

        if (jTable1.getSelectedRowCount() > 0)
        {
            // Queued on the event thread so the focus request runs after the code that called
            // setDynamicValues has finished. It only runs when a row ended up selected.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    LHNWizard wiz = getStep().getWizard();
                    if (wiz != null)
                        wiz.getButtonBar().getNextButton().requestFocusInWindow();
                }
            });
        }
    }
    /**
     * Compares against column 0 only. Clearing first ensures the chosen row is the only one
     * selected. Both calls fire the selection listener and update the model.
     */
    private void selectMgmtGroup(String mgmtGroup)
    {
        int numRows = ((DefaultTableModel) jTable1.getModel()).getRowCount();
        for (int i = 0; i < numRows; i++) {
            String group = (String) ((DefaultTableModel) jTable1.getModel()).getValueAt(i, 0);
            if (mgmtGroup.equals(group)) {
                jTable1.clearSelection();
                jTable1.getSelectionModel().addSelectionInterval(i, i);
                return;
            }
        }
        // this management group isn't in the table (anymore), so as a fall back I will select the first one in the list
        if (jTable1.getRowCount() > 0)
            jTable1.setRowSelectionInterval(0, 0);

    }

	/**
	 * The step can move on only while at least one row is selected.
	 */
	@Override
	public void determineIfComplete() 
	{
        if (jTable1.getSelectedRowCount() > 0) {
            setComplete(true);
        }
        else setComplete(false);
	}

}
