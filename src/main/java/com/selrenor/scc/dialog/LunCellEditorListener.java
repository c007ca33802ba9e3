/*
 * When a cell edit stops, marks the entry for the selected row as LUN-edited. The view row is
 * mapped to a model row through the TableSorter; a cancelled edit changes nothing.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.nsmConfigGUI.TableSorter;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

final class LunCellEditorListener implements CellEditorListener {
    private ListeningTable table;
    
    public LunCellEditorListener( ListeningTable table ) {
        this.table = table;
    }
    
    @Override
    public void editingCanceled(ChangeEvent e) {
    }
    
    //check that table volAclInfo is set and lun is updated
    @Override
    public void editingStopped(ChangeEvent e) {

        int selectedRow = table.getSelectedRow();
        // With no selected row (-1), nothing is marked.
        if (selectedRow < 0) {
            return;
        }
        ListeningTableModel model = (ListeningTableModel)((TableSorter)table.getModel()).getTableModel();
        TableInfo ourInfo = model.getTableInfoForRow(((TableSorter)table.getModel()).modelIndex(selectedRow));
        // Only checked when assertions are enabled; a null entry otherwise fails on the next line.
        assert(ourInfo != null);
        ourInfo.setLunEdited(true);
    }

}
