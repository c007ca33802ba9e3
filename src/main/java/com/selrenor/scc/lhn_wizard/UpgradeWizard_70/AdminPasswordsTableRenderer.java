/*
 * Draws admin-user password cells as masked password fields, taking the text from the
 * Info_AdminUser stored in the cell.
 */
package com.selrenor.scc.lhn_wizard.UpgradeWizard_70;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;

import java.awt.Component;

import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the password column (1) and the confirm column (2) of the password table masked. The
 * cells hold a whole Info_AdminUser.
 */
class AdminPasswordsTableRenderer extends JPasswordField implements TableCellRenderer {

	/** Serial Version UID */
	private static final long serialVersionUID = -3551862785924360853L;

	public AdminPasswordsTableRenderer() {
		setBorder(null);
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		String password = null;
		if (value instanceof Info_AdminUser) {
			Info_AdminUser user = (Info_AdminUser) value;
			// The view column is mapped to its model index, so moved columns still find the
			// confirm column; any model column other than 2 shows the main password.
			password = (table.convertColumnIndexToModel(column) == 2) ? user.getConfirmedPassword() : user.getPassword();
		}
		// A null password, or a cell value that is not a user, shows an empty field.
		setText(password == null ? "" : password);
		setFont(table.getFont());
		// One component serves every cell, so colours and border are reset on each call.
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null);
		return this;
	}
}
