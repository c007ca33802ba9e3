package com.selrenor.scc.lhn_wizard.UpgradeWizard_70;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;

/**
 * JPanel class corresponding to a SelectUsersStep. Lists every user of the management group with
 * a check box; the checked users are the ones that are upgraded.
 */
public class SelectUsersPanel extends LhnWizardPanel {

	/** Serial Version UID */
	private static final long serialVersionUID = 3170442260861913554L;

	private JLabel selectLabel = new JLabel();

	private String[] columnNames = { ApplicationMessages.getString("SelectUsersPanel.userColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("SelectUsersPanel.groupsColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("SelectUsersPanel.descriptionColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("SelectUsersPanel.upgradeColumn") }; //$NON-NLS-1$
	/**
	 * Unsorted, so each row stays at the index of its user in the model's user list. Columns 0 to
	 * 2 hold the user, column 3 the check box.
	 */
	private static final int CHECK_COLUMN = 3;
	private LHN_Table usersTable = new LHN_Table(columnNames, false, null);
	private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();

	/**
	 * Create the panel
	 */
	public SelectUsersPanel() {
		super();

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

		selectLabel.setText(new GUI_ErrorDialog().CreateHtmlBrokenString(
				ApplicationMessages.getString("SelectUsersPanel.selectUsersLabelText"), 87, false)); //$NON-NLS-1$

		jScrollPane1.getViewport().add(usersTable);
		for (int i = 0; i < CHECK_COLUMN; i++) {
			usersTable.getColumnModel().getColumn(i).setCellRenderer(new AdminUsersTableRenderer());
		}
		usersTable.getColumnModel().getColumn(CHECK_COLUMN).setCellRenderer(usersTable.getDefaultRenderer(Boolean.class));
		usersTable.getColumnModel().getColumn(CHECK_COLUMN).setCellEditor(usersTable.getDefaultEditor(Boolean.class));
		usersTable.addColumnEditable(CHECK_COLUMN);

		this.add(selectLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		this.add(jScrollPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
			      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
	}

	/**
	 * Lists the model's users. A user is checked when it was selected on an earlier visit, or,
	 * before any selection was made, always.
	 */
	public void setDynamicValues() {
		if (getStep() != null) {
			UpgradeWizardModel thisModel = (UpgradeWizardModel) getStep().getModel();

			usersTable.stopCellEditing();
			((DefaultTableModel) usersTable.getModel()).setRowCount(0);
			for (int i = 0; i < thisModel.users.size(); i++) {
				Info_AdminUser thisUser = thisModel.users.get(i);
				boolean checked = !thisModel.bUsersSelected || thisModel.selectedUsers.contains(thisUser);
				Object[] rowData = new Object[] { thisUser, thisUser, thisUser, Boolean.valueOf(checked) };
				((DefaultTableModel) usersTable.getModel()).addRow(rowData);
			}
		}
	}

	/**
	 * Refills the selected and not selected lists from the check boxes, in the order of users.
	 */
	void getSelection(List<Info_AdminUser> users, List<Info_AdminUser> selected, List<Info_AdminUser> notSelected) {
		usersTable.stopCellEditing();
		selected.clear();
		notSelected.clear();
		for (int i = 0; i < usersTable.getRowCount() && i < users.size(); i++) {
			if (Boolean.TRUE.equals(usersTable.getModel().getValueAt(i, CHECK_COLUMN))) {
				selected.add(users.get(i));
			} else {
				notSelected.add(users.get(i));
			}
		}
	}

	/**
	 * Set the state of the complete property of its Step
	 */
	@Override
	public void determineIfComplete() {
		// Any selection, also none, can go on.
		setComplete(true);
	}
}
