/*
 * Edits a numeric table cell with one shared spinner whose cycling number model is fixed at
 * construction. Each edit loads the cell value into the spinner, and the spinner's value is
 * returned when editing ends.
 */
package com.selrenor.scc.dialog;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

final class BSCSpinnerEditor extends AbstractCellEditor implements
TableCellEditor {
	
final JSpinner spinner = new JSpinner( );
	
	/**
	 *@param value the Initial Value of the spinner
	 * @param minimum
	 * @param maximum
	 * @param stepSize
	 */
	public BSCSpinnerEditor(int value, int minimum, int maximum, int stepSize)    {
		spinner.setModel(	new CyclingSpinnerNumberModel(value, minimum, maximum, stepSize));
	}

	@Override
	public Component getTableCellEditorComponent(
			JTable table,
			Object value,
			boolean isSelected,
			int iRow,
			int iCol)
	{
          ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setFocusable(false);
		// The spinner is reused across edits, so setting the value here replaces the previous
		// cell's value.
		spinner.setValue(value);
		return spinner;
	}

	@Override
	public Object getCellEditorValue()
	{
		return spinner.getValue();
	}
}
