/*
 * Marks a row's LUN as edited once a cell edit in the boot-server listening table finishes. A
 * cancelled edit changes nothing.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.nsmConfigGUI.TableSorter;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

final class BSCLunCellEditorListener implements CellEditorListener   {

    private BootServerCoreListeningTable table;
    public BSCLunCellEditorListener( BootServerCoreListeningTable table ) {
        this.table = table; 
    }     
    
    @Override
    public void editingCanceled(ChangeEvent e) {
        //nop 
    }

    @Override
    public void editingStopped(ChangeEvent e) {
    	// The selected row is a view index. It is converted through the sorter's modelIndex before
    	// the lookup, so the flag lands on the right record while the table is sorted.
    	int row = table.getSelectedRow();
        BootServerCoreListeningTableModel btm =  (BootServerCoreListeningTableModel) 
        		((TableSorter)table.getModel()).getTableModel();
        
        BSCTableInfo tableInfo = btm.getTableInfoForRow(((TableSorter)table.getModel()).modelIndex(row));
        assert ( tableInfo != null);
        tableInfo.setLunEdited(true);
    }           
}
