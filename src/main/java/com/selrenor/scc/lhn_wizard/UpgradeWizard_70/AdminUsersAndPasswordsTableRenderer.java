package com.selrenor.scc.lhn_wizard.UpgradeWizard_70;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the user column of the password table, whose cells hold a whole Info_AdminUser, as the
 * user name.
 */
class AdminUsersAndPasswordsTableRenderer extends DefaultTableCellRenderer {

	/** Serial Version UID */
	private static final long serialVersionUID = 6407455133410712337L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if (value instanceof Info_AdminUser) {
			value = ((Info_AdminUser) value).getAdminUserName();
		}
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
