package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Draws the cells of the SNMP access control table (host or IP address, and mask). Each cell that
 * holds text shows the whole text as its tooltip, so a text the column clips can still be read.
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
