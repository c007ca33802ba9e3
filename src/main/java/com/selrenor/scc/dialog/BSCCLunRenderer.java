package com.selrenor.scc.dialog;

import com.selrenor.scc.nsmConfigGUI.LHN_Table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws the LUN cell of a server cluster boot table row as a spinner. The text is grey while the
 * row is not marked for boot, since the cell cannot be edited then.
 */
final class BSCCLunRenderer implements TableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if (value == null)
			return new JLabel();

		Object boot = table.getModel().getValueAt(row, BootSCCoreListeningTableModel.BOOT_ASSIGN_COLUMN);
		boolean enabled = Boolean.TRUE.equals(boot);
		boolean selected = (row == table.getSelectedRow());
		Color rowColor = (row % 2 == 0) ? LHN_Table.LIGHT_ROW_COLOR : LHN_Table.DARK_ROW_COLOR;

		// The cell value is the row's LUN as a Long; LUNs run from 0 to 255.
		CyclingSpinnerNumberModel model = new CyclingSpinnerNumberModel(((Long) value).intValue(), 0, 255, 1);
		JSpinner spinner = new JSpinner(model);
		spinner.setForeground(enabled ? Color.BLACK : Color.GRAY);
		spinner.setBackground(selected ? table.getSelectionBackground() : rowColor);
		JFormattedTextField textField = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
		textField.setForeground(enabled ? Color.BLACK : Color.GRAY);
		textField.setBackground(selected ? table.getSelectionBackground() : rowColor);
		spinner.setToolTipText(value.toString());
		return spinner;
	}
}
