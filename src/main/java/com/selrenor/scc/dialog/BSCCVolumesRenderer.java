package com.selrenor.scc.dialog;

import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws the boot volume cell of a server cluster boot table row as a combo box holding the chosen
 * volume (or the selection prompt). The text is grey while the row is not marked for boot, since
 * the cell cannot be edited then.
 */
final class BSCCVolumesRenderer implements TableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if (value == null)
			return new JLabel();

		// The table's model is the sorter, so the view row is mapped for us.
		Object boot = table.getModel().getValueAt(row, BootSCCoreListeningTableModel.BOOT_ASSIGN_COLUMN);
		boolean enabled = Boolean.TRUE.equals(boot);
		boolean selected = (row == table.getSelectedRow());
		Color rowColor = (row % 2 == 0) ? LHN_Table.LIGHT_ROW_COLOR : LHN_Table.DARK_ROW_COLOR;

		LHN_ComboBox combo = new LHN_ComboBox(new String[] { value.toString() });
		combo.setForeground(enabled ? Color.BLACK : Color.GRAY);
		combo.setBackground(selected ? table.getSelectionBackground() : rowColor);
		combo.setToolTipText(value.toString());
		return combo;
	}
}
