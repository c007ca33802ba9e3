/*
 * Draws a LUN cell as a spinner holding the cell's Long value in a 0 to 255 model. The text is
 * grey when model column 1 is false, and the background is the alternating row colour or the
 * selection colour. A new spinner is built for each paint and is used only for drawing.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.nsmConfigGUI.LHN_Table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

final class LunRenderer implements TableCellRenderer {
    
    public LunRenderer() {
    }

    @Override
    public Component getTableCellRendererComponent( JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int column )
    {
        if ( value == null ) return new JLabel();
        
        // Model column 1 must hold a Boolean; it decides the foreground colour.
        Boolean editorEnabled = (Boolean) table.getModel().getValueAt(row, 1);
        
        boolean bSelected = ( row == table.getSelectedRow() );
        Color rowColor = (row % 2 == 0 ? LHN_Table.LIGHT_ROW_COLOR : LHN_Table.DARK_ROW_COLOR );
        
        // The cell value must be a Long; it is narrowed to int for the spinner model.
        int lun = ((Long)value).intValue();
        
        CyclingSpinnerNumberModel model = new CyclingSpinnerNumberModel(lun, 0, 255, 1);
        JSpinner spinner = new JSpinner(model);
        spinner.setForeground( editorEnabled.booleanValue() ? Color.BLACK : Color.GRAY );
        spinner.setBackground( bSelected ? table.getSelectionBackground() : rowColor );
        
        JFormattedTextField textField = ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField();
        textField.setBackground( bSelected ? table.getSelectionBackground() : rowColor );

        // The tooltip shows the raw cell value.
        spinner.setToolTipText(value.toString());
        return spinner;
    }

}
