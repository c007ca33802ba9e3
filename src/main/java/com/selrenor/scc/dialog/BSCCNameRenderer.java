package com.selrenor.scc.dialog;

import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Shows the server name of a server cluster boot table row, with the server icon. The model
 * already supplies the name as the cell value.
 */
final class BSCCNameRenderer extends DefaultHtmlTableCellRenderer {

	private static final long serialVersionUID = -3175504923862402133L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (value != null) {
			label.setText(value.toString());
			label.setIcon(IconNames.getIconNames().authGroupTreeNode);
		}
		return label;
	}
}
