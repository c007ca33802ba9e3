package com.selrenor.scc.scc_details;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Column header renderer that draws like the table header and fits header text that starts with
 * <html> to the column width: it wraps to at most three lines and clips the last one, as
 * DefaultHtmlTableCellRenderer does for cells. Other text passes through unchanged.
 */
public class DefaultHtmlTableCellHeaderRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1948360315877364251L;
	private static final int iMAX_LINES = 3;

	public DefaultHtmlTableCellHeaderRenderer()
	{
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		String text = (value == null) ? "" : value.toString();
		if (table != null)
		{
			JTableHeader header = table.getTableHeader();
			if (header != null)
			{
				setForeground(header.getForeground());
				setBackground(header.getBackground());
				setFont(header.getFont());
			}
			// The usable width is the column width minus 10 pixels, as for cells.
			int width = table.getColumnModel().getColumn(column).getWidth() - 10;
			text = DefaultHtmlTableCellRenderer.formatText(text, width, iMAX_LINES, this);
		}
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		setText(text);
		// The full text shows as a tooltip, since a clipped header may hide part of it.
		setToolTipText((value == null || value.toString().trim().length() == 0) ? null : value.toString());
		return this;
	}
}
