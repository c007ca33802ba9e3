/*
 * A table model that refuses edits to every cell except those in columns registered through
 * addColumnEditable. It reports each column's class from row 0 and turns a cell into display text
 * through that column's renderer.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_details.FastTableCellRenderer;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class nonEditableTableModel extends DefaultTableModel implements Displayable{
	private static final long serialVersionUID = -9021150737932126912L;
	/**
	 * Column indices that allow editing, kept without duplicates by addColumnEditable.
	 */
	private ArrayList<Integer> editableColumns=new ArrayList<Integer>();
	
	public nonEditableTableModel() {
        super();
    }

	public nonEditableTableModel(int rowCount, int columnCount){
        super(rowCount, columnCount);
    }

	public nonEditableTableModel(Object[] columnNames, int rowCount){
        super(columnNames, rowCount);
    }

	/**
	 * The row is ignored, so editability applies to whole columns.
	 */
	public boolean isCellEditable(int rowIn, int columnIn){
		for(int i=0;i<editableColumns.size();i++){
			if(editableColumns.get(i).intValue()==columnIn){
				return true;
			}
		}
		return false;
    }
	public void addColumnEditable(Integer colIn){
		if(!editableColumns.contains(colIn)) editableColumns.add(colIn);
	}

	public Class<?> getColumnClass(int c) {
		// The class comes from the value in row 0, so a null there makes getClass throw
		// NullPointerException; an empty table returns null.
		if( getRowCount() > 0) return getValueAt(0, c).getClass();
		return null;
	}

	public String getDisplayObj(int rowIn, int colIn, JTable tableIn) {
		String retStr=null;
		// Row or column -1 returns null without touching the table.
		if(rowIn!=-1 && colIn!=-1){
			Object objIn=this.getValueAt(rowIn, colIn);
			TableCellRenderer tcr = tableIn.getColumnModel().getColumn(colIn).getCellRenderer();
			if(tcr!=null){
				// A FastTableCellRenderer supplies the string directly, with no component to
				// render.
				if(tcr instanceof FastTableCellRenderer){
					retStr=((FastTableCellRenderer)tcr).calcString(tableIn, objIn, false, false, rowIn, colIn);
				}else{
					// Switch the renderer to standard behavior just for this renderer call
	                Component c;
	                // The HTML renderer is switched to standard behavior for this one call and
	                // then switched back, so the table's on-screen rendering keeps its usual mode.
	                if(tcr instanceof DefaultHtmlTableCellRenderer) {
	                    DefaultHtmlTableCellRenderer odr =
	                        (DefaultHtmlTableCellRenderer) tcr;
	                    odr.setStandardBehavior(true);
	                    c = tcr.getTableCellRendererComponent(tableIn, objIn, false, false, rowIn, colIn);
	                    odr.setStandardBehavior(false);
	                } else 
	                	c = tcr.getTableCellRendererComponent(tableIn, objIn, false, false, rowIn, colIn);
	
					// Text is read according to the component type; a type not listed here leaves
					// the result null.
					if(c instanceof JLabel){
						JLabel tmp=(JLabel)c;
						retStr=tmp.getText();
					}else if(c instanceof JTextArea){
						JTextArea tmp=(JTextArea)c;
						retStr=tmp.getText();
					}else if(c instanceof JCheckBox){
						JCheckBox tmp=(JCheckBox)c;
						if(tmp.isSelected()) retStr=ApplicationMessages.getString("nonEditableTableModel.true"); //$NON-NLS-1$
						else retStr=ApplicationMessages.getString("nonEditableTableModel.false"); //$NON-NLS-1$
					}else if(c instanceof JPanel){
						JPanel tmp=(JPanel)c;
						// A panel has no text, so its tooltip serves as the display value.
						retStr=tmp.getToolTipText();
					}else if(c instanceof JComboBox){
						JComboBox tmp=(JComboBox)c;
						retStr=tmp.getSelectedItem().toString();
					}
				}
			}else{
				// With no renderer, a null cell value gives null.
				if(objIn!=null && objIn.toString()!=null) retStr=objIn.toString();
			}
		}
		return retStr;
	}
}
