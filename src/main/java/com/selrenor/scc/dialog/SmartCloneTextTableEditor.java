package com.selrenor.scc.dialog;

import com.selrenor.scc.nsmConfigGUI.LhnTextField;

import external.Special;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;

/**
 * Edits the smart clone name in place. A single text field is reused for every row.
 */
class SmartCloneTextTableEditor extends AbstractCellEditor implements
        TableCellEditor 
{
    
    private static final long serialVersionUID = -172301459046024183L;
	private LhnTextField txtSmartCloneInfo = LhnTextField.newNameField();
	private SmartCloneInfo _smartCloneInfo;
	
    public SmartCloneTextTableEditor( String systemIds ) 
    {
        super();
        
        txtSmartCloneInfo.setSystemIds( systemIds );
    }

    public Component getEditorComponent() 
    {
        return txtSmartCloneInfo;
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) 
    {
    	//
        // Need to customize the editor component based on the
        // table's properties/colors.
        //
    	Special.customizeComponent(txtSmartCloneInfo, table, false, true, row, column);
    	String smartCloneName = "";
        _smartCloneInfo = (SmartCloneInfo)value;
        // A null value leaves the field empty.
        if (_smartCloneInfo != null) smartCloneName = _smartCloneInfo.getSmartCloneName();
        txtSmartCloneInfo.setBorder(BorderFactory.createCompoundBorder(
        		BorderFactory.createLineBorder(Color.GRAY),
        		new EmptyBorder(1, 4, 0, 0) ) );
        
        txtSmartCloneInfo.setText(smartCloneName);
        // Focus goes to the field so typing starts editing immediately.
        txtSmartCloneInfo.requestFocusInWindow();
        return txtSmartCloneInfo;
    }

    public Object getCellEditorValue() 
    {
    	// Writes the text back into the same SmartCloneInfo that was being edited, changing the
    	// row object directly, and returns that object. A null value has no object to write to,
    	// so the text itself is returned.
    	if (_smartCloneInfo == null) return txtSmartCloneInfo.getText();
    	_smartCloneInfo.setSmartCloneName(new String(txtSmartCloneInfo.getText()));
        return _smartCloneInfo;
    }

}
