package com.selrenor.scc.lhn_wizard.UpgradeWizard_70;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.Hardware_API.Utilities.ArrayUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell that holds a whole Info_AdminUser: column 0 shows the user name, column 1 the
 * groups and column 2 the description.
 */
class AdminUsersTableRenderer extends DefaultTableCellRenderer {

	/** Serial Version UID */
	private static final long serialVersionUID = -1843180522740937513L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if (value instanceof Info_AdminUser) {
			Info_AdminUser user = (Info_AdminUser) value;
			switch (table.convertColumnIndexToModel(column)) {
			case 0:
				value = user.getAdminUserName();
				break;
			case 1:
				value = new ArrayUtils().ConvertToStr(user.getAdminGroupList(), ", ");
				break;
			default:
				value = user.getDescription();
				break;
			}
		}
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
