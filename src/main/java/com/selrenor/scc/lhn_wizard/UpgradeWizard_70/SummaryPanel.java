package com.selrenor.scc.lhn_wizard.UpgradeWizard_70;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.table.DefaultTableModel;

/**
 * JPanel class corresponding to a SummaryStep
 */
public class SummaryPanel extends LhnWizardPanel {

	/** Serial Version UID */
	private static final long serialVersionUID = 8137344881600916628L;

	//overview variables and components
	private String[] columnNames = { ApplicationMessages.getString("SummaryPanel.userColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("SummaryPanel.groupsColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("SummaryPanel.descriptionColumn") }; //$NON-NLS-1$
	/**
	 * Renderers are attached per column in jbInit, so only the columns this table has at
	 * construction get AdminUsersTableRenderer.
	 */
	private LHN_Table usersTable = new LHN_Table(columnNames, true, null);
	private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
	
	/**
	 * Create the panel
	 */
	public SummaryPanel() {
		super();
		
		// Any exception from jbInit is only printed, so the panel can come up partly built rather
		// than failing construction.
		try {
			jbInit();
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Initialize the components
	 * 
	 * @throws Exception Any exception that was thrown
	 */
	private void jbInit() throws Exception {
		this.setLayout(new GridBagLayout());
		jScrollPane1.getViewport().add(usersTable);

		//set renderer for all text fields in the table
		for (int i = 0; i < usersTable.getColumnCount(); i++) {
			// Every cell holds a whole Info_AdminUser rather than text, so what each column shows
			// comes from this renderer, not from the table model.
			usersTable.getColumnModel().getColumn(i).setCellRenderer(new AdminUsersTableRenderer());
		}
		
		this.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
			      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
	}
	
	/**
	 * Set the dynamic value of this panel, ie its components
	 */
	public void setDynamicValues() {
		// Without a step there is no model to read, and the table keeps whatever rows it had.
		if (getStep() != null) {
			UpgradeWizardModel thisModel = (UpgradeWizardModel)getStep().getModel();
			
			((DefaultTableModel)usersTable.getModel()).setRowCount(0);
			// Rows were cleared just above, so each visit lists selectedUsers exactly once and in
			// list order. An empty selection leaves the table empty.
			for (int i=0;i<thisModel.selectedUsers.size();i++) {
				Info_AdminUser thisUser = thisModel.selectedUsers.get(i);
				Object[] rowData = new Object[3];
				// The same user object goes into all three columns; the renderer picks what each
				// column displays.
				rowData[0] = thisUser;
				rowData[1] = thisUser;
				rowData[2] = thisUser;
				((DefaultTableModel)usersTable.getModel()).addRow(rowData);
			}
		}
	}

	/**
	 * Set the state of the complete property of its Step
	 */
	@Override
	public void determineIfComplete() {
		// The summary has nothing to fill in, so it can always finish.
		setComplete(true);
	}

}
