/*
 * Renders an ArrayList table cell as a comma-separated label, keeping the default renderer's look.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.Utilities.ArrayUtils;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ArrayListTableCellRenderer extends DefaultTableCellRenderer
{
	private final String CVS_INFO_STR =
	"$Id: ArrayListTableCellRenderer.java,v 1.6 2005/01/17 16:20:22 devuser Exp $";
	public Component getTableCellRendererComponent(JTable table,
									Object value,
									boolean isSelected, boolean hasFocus, int row, int column)
	{
		// DefaultTableCellRenderer returns itself, a JLabel, already styled for selection and
		// focus, so the cast holds.
		JLabel label = (JLabel)super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
		ArrayUtils au = new ArrayUtils();
		// The cell value must be an ArrayList; any other type throws ClassCastException here.
		label.setText( au.ConvertToStr( (ArrayList)value, ",")); 
		return label;
	}

}
