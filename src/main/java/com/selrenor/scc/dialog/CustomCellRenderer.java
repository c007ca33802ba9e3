package com.selrenor.scc.dialog;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

/**
 * List renderer that keeps the default rendering but replaces the label's border on every call.
 */
class CustomCellRenderer extends DefaultListCellRenderer
{
	private static final long serialVersionUID = -142491459046024084L;

	public Component getListCellRendererComponent(JList list, Object value, //value to display
			int index, // cell index
			boolean isSelected, // is the cell selected
			boolean cellHasFocus) // the list and the cell have the focus
	{
		// Setting the border replaces the one the default renderer chose, including its focus
		// border.
		JLabel r =
				(JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		// shift the label up by one pixel to align it
		r.setBorder(new EmptyBorder(-1, 0, 0, 0));

		return r;
	}
}
