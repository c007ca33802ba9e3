package com.selrenor.scc.dialog;

import com.selrenor.scc.nsmConfigGUI.LHN_Table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws the boot cell of a server boot table row. The model keeps one radio button per row as the
 * cell value, and that button is shown on the row's stripe color.
 */
final class BSCBootRenderer implements TableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if (!(value instanceof JRadioButton))
			return new JLabel();

		boolean selected = (row == table.getSelectedRow());
		Color rowColor = (row % 2 == 0) ? LHN_Table.LIGHT_ROW_COLOR : LHN_Table.DARK_ROW_COLOR;

		JRadioButton button = (JRadioButton) value;
		button.setOpaque(true);
		button.setBackground(selected ? table.getSelectionBackground() : rowColor);
		return button;
	}
}
