package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Draws the cells of the SNMP access control table (host or IP address, and mask). A text the
 * column is too narrow for is clipped, and the whole text shows as the tooltip.
 */
public class SNMPAccessControlRenderer extends DefaultHtmlTableCellRenderer
{
	private static final long serialVersionUID = -3906529741257740617L;

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		String text = (value == null) ? null : value.toString();
		label.setToolTipText((text == null || text.trim().length() == 0) ? null : text);
		return label;
	}
}
