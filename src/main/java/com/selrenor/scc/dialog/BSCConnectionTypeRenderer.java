package com.selrenor.scc.dialog;

import com.selrenor.scc.nsmConfigGUI.LHN_Table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws the connection type cell of a server boot table row as a striped label. The text is grey
 * while the row's boot button is not selected, since the cell cannot be edited then.
 */
final class BSCConnectionTypeRenderer implements TableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if (value == null)
			return new JLabel();

		// The boot column holds the row's radio button; the sorter maps the view row.
		Object boot = table.getModel().getValueAt(row, BootServerCoreListeningTableModel.BOOT_ASSIGN_COLUMN);
		boolean enabled = (boot instanceof JRadioButton) && ((JRadioButton) boot).isSelected();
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
