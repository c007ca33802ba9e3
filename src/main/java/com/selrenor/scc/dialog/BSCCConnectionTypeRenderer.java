package com.selrenor.scc.dialog;

import com.selrenor.scc.nsmConfigGUI.LHN_Table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws the connection type cell of a server cluster boot table row as a striped label. The text
 * is grey while the row is not marked for boot, since the cell cannot be edited then.
 */
final class BSCCConnectionTypeRenderer implements TableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if (value == null)
			return new JLabel();

		Object boot = table.getModel().getValueAt(row, BootSCCoreListeningTableModel.BOOT_ASSIGN_COLUMN);
		boolean enabled = Boolean.TRUE.equals(boot);
		boolean selected = (row == table.getSelectedRow());
		Color rowColor = (row % 2 == 0) ? LHN_Table.LIGHT_ROW_COLOR : LHN_Table.DARK_ROW_COLOR;

		JLabel label = new JLabel(value.toString());
		label.setOpaque(true);
		label.setForeground(enabled ? Color.BLACK : Color.GRAY);
		label.setBackground(selected ? table.getSelectionBackground() : rowColor);
		label.setToolTipText(value.toString());
		return label;
	}
}
