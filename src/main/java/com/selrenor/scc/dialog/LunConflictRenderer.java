/*
 * Draws the LUN cell as a panel with a warning icon slot on the left and a spinner showing the
 * row's LUNs. A new panel is built for every paint. The LUNs come from the TableVolAclInfo in
 * column 0; the cell value only decides whether anything beyond an empty label is drawn. A row
 * holding more than one LUN shows the warning icon.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

final class LunConflictRenderer implements TableCellRenderer {
    
    public LunConflictRenderer() {
    }

    @Override
    public Component getTableCellRendererComponent( JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int column )
    {
        if ( value == null ) return new JLabel();
        String lunStr = "";
        TableVolAclInfo volAclInfo = (TableVolAclInfo) table.getValueAt(row, 0);
        
        TreeSet< Long > luns = volAclInfo.getLuns();
        if ( luns.size() > 0 )
        {
            lunStr = luns.toString();
            // TreeSet.toString gives "[3, 7]", which becomes "3, 7"; an empty set leaves the empty
            // string.
            lunStr = lunStr.substring(1, lunStr.length()-1).trim(); //strip out [] brackets

        }
        
        // Only the row returned by getSelectedRow gets the selection background; the isSelected
        // argument is not used.
        boolean bSelected = ( row == table.getSelectedRow() );
        Color rowColor = (row % 2 == 0 ? LHN_Table.LIGHT_ROW_COLOR : LHN_Table.DARK_ROW_COLOR );
  
        JPanel cellpanel = new JPanel();
 
        cellpanel.setBorder(new EmptyBorder( 0, 0, 0, 0 ));
        cellpanel.setLayout( new BorderLayout() );

        JLabel warningIconLabel = new JLabel();
        Icon warningIcon = IconNames.getIconNames().minor11Icon;
        // The label is fixed to the icon's size even when it shows no icon, so spinners line up
        // across rows.
        Dimension d = new Dimension(warningIcon.getIconWidth(), warningIcon.getIconHeight());
        warningIconLabel.setMinimumSize( d );
        warningIconLabel.setMaximumSize( d );
        warningIconLabel.setPreferredSize( d );
        
        if ( luns.size() > 1 ) 
        {            
            warningIconLabel.setIcon( IconNames.getIconNames().minor11Icon );
        }
        
        cellpanel.add(warningIconLabel, BorderLayout.WEST );
        
        CyclingSpinnerNumberModel model = new CyclingSpinnerNumberModel(1, 0, 255, 1);
        JSpinner lunSpinner = new JSpinner(model);
        lunSpinner.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
        lunSpinner.setBackground( bSelected ? table.getSelectionBackground() : rowColor );
        
        JTextField textField = ((JSpinner.DefaultEditor)lunSpinner.getEditor()).getTextField();
        textField.setBackground( bSelected ? table.getSelectionBackground() : rowColor );

        // With an empty LUN set the text is not overwritten and keeps whatever the spinner model
        // shows.
        if (luns.size() > 0)
            textField.setText(lunStr);
        
        cellpanel.add(lunSpinner);
        
        return cellpanel;
    }

}
