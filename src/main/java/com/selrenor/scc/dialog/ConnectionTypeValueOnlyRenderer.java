/*
 * Draws connection-type values as plain text labels with no combo arrow. The background is the
 * selection colour on the selected row and alternates light and dark otherwise. A null value gives
 * an empty label.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.nsmConfigGUI.LHN_Table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

final class ConnectionTypeValueOnlyRenderer implements TableCellRenderer
{

	/**
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		if(value == null) {
			return new JLabel();
		}

		final boolean isRowSelected = (row == table.getSelectedRow());
		final Color rowColor = (row % 2 == 0) ? LHN_Table.LIGHT_ROW_COLOR : LHN_Table.DARK_ROW_COLOR;

		// The value must be a String, or this cast throws.
		String valueStr = (String)value;

		JLabel label = new JLabel((String)value);
		// JLabel is not opaque by default, so this is needed for the background colour to show.
		label.setOpaque(true);
		label.setBackground(isRowSelected ? table.getSelectionBackground() : rowColor);
		label.setToolTipText(valueStr);

		return label;
	}
}
