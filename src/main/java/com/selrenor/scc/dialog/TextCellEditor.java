package com.selrenor.scc.dialog;

import com.selrenor.scc.nsmConfigGUI.IntTextField;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

//--Custom editor used for editing the FC LUN value of a volume permission.
class TextCellEditor extends DefaultCellEditor {


    /**
     * Set from the editor's component at construction, then reassigned on every edit.
     */
    IntTextField fc_lun_val = (IntTextField) getComponent();
    
    
    
    permissionsForVolume pfv = null;
    
    
    
    
    public TextCellEditor(IntTextField j) {
	    super(j);
      
    }

   
    // transfer text from cell to local textfield.
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
	     fc_lun_val = (IntTextField) super.getTableCellEditorComponent(table,
	             value, isSelected, row, column);
	     // The cell value must be a permissionsForVolume. getCellEditorValue writes the edited
	     // text back into this same object, so it depends on this method having run first.
	     pfv = (permissionsForVolume) value;
	     fc_lun_val.setText(String.valueOf(pfv.getLun()));
	     return fc_lun_val;
    }
    
    // getCellEditorValue is automatically called after editing the cell.
    public Object getCellEditorValue() {
        pfv.setLun(Long.parseLong(fc_lun_val.getText()));
        return pfv;
    }
    
}
