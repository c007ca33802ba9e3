package com.selrenor.scc.dialog;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor that shows a number spinner backed by a cycling model.
 */
final class SpinnerEditor extends AbstractCellEditor implements TableCellEditor {
    final JSpinner spinner = new JSpinner();

    public SpinnerEditor(int value, int minimum, int maximum, int stepSize) {
        spinner.setModel(new CyclingSpinnerNumberModel(value, minimum, maximum, stepSize));
    } // Initializes the spinner.

    /*
     * variable overrides method abstract public Component
     * getTableCellEditorComponent(JTable table, Object value, boolean
     * isSelected, int row, int column) shown in TableCellEditor interface using
     * Spinner in place of combo box or custom component
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setFocusable(false);

        // A SmartCloneInfo is reduced to its LUN. The long is narrowed to int, so a LUN above
        // Integer.MAX_VALUE wraps.
        if (value instanceof SmartCloneInfo)
                // we only support the display for single lun for smart clone volume
                value = new Long(((SmartCloneInfo)value).getLun()).intValue();

        // This fires change listeners when the value differs from the current one, so a
        // SpinnerListener also runs when editing starts.
        spinner.setValue(value);
        return spinner;
    }

    public Object getCellEditorValue() {
        return spinner.getValue();
    }

    public void addChangeListener(SpinnerListener listener) {
        spinner.addChangeListener(listener);
    } // end addChangeListener
}
