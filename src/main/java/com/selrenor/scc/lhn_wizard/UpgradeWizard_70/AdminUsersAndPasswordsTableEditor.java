package com.selrenor.scc.lhn_wizard.UpgradeWizard_70;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JPasswordField;
import javax.swing.JTable;

/**
 * Edits the password of the Info_AdminUser held in a cell of the password column. The cell keeps
 * the user object; the typed password is stored in it.
 */
class AdminUsersAndPasswordsTableEditor extends DefaultCellEditor {

	/** Serial Version UID */
	private static final long serialVersionUID = -4600520264766839310L;

	/** The user of the cell being edited */
	protected Info_AdminUser user;

	public AdminUsersAndPasswordsTableEditor() {
		super(new JPasswordField());
		setClickCountToStart(1);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		user = (value instanceof Info_AdminUser) ? (Info_AdminUser) value : null;
		String password = (user == null) ? null : getPassword(user);
		return super.getTableCellEditorComponent(table, password == null ? "" : password, isSelected, row, column);
	}

	@Override
	public Object getCellEditorValue() {
		String typed = new String(((JPasswordField) getComponent()).getPassword());
		if (user == null) {
			return typed;
		}
		setPassword(user, typed);
		return user;
	}

	protected String getPassword(Info_AdminUser user) {
		return user.getPassword();
	}

	protected void setPassword(Info_AdminUser user, String password) {
		// The typed password is plain text; it is encrypted when the user is created.
		user.setPassword(password, false);
	}
}
