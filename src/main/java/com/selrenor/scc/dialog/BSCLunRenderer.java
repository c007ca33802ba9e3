/*
 * Draws a LUN cell as a spinner that holds the cell's Long value. The spinner cycles between 0 and
 * 255 and is striped to match the table's alternating row colours.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.nsmConfigGUI.LHN_Table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

final class BSCLunRenderer implements TableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int iRow,
                                                   int iCol) {
        // Empty cells get a blank label instead of a spinner.
        if (value == null)
            return new JLabel();

        // Selection comes from the table's selected row, not from the isSelected argument.
        boolean selected = (iRow == table.getSelectedRow());
        // Even rows get the light colour and odd rows the dark one. For example, row 4 is light
        // and row 5 is dark.
        Color tC = ((iRow % 2) == 0) ? LHN_Table.LIGHT_ROW_COLOR
                : LHN_Table.DARK_ROW_COLOR;
        // The value must be a Long and is narrowed to int for the model. A fresh spinner is built
        // on every call, so nothing carries over between cells.
        CyclingSpinnerNumberModel cSpinModel = new CyclingSpinnerNumberModel( ((Long) value).intValue(), 
                                                            0, 255, 1);
        final JSpinner mySpinner = new JSpinner(cSpinModel);
        mySpinner.setBackground(selected ? table.getSelectionBackground() : tC);
        ((JSpinner.DefaultEditor) mySpinner.getEditor()).getTextField().setBackground(selected ? table.getSelectionBackground() : tC);
        mySpinner.setToolTipText(value.toString());
        return mySpinner;
    }

}
