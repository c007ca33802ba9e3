/*
 * Records a boot checkbox edit in the listening table's row data. When editing stops, the row's
 * boot flag is set from the checkbox and marked as edited.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.nsmConfigGUI.TableSorter;

import javax.swing.JCheckBox;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

final class BootListener implements CellEditorListener {
    private BootSCCoreListeningTable table;

    public BootListener( BootSCCoreListeningTable table ) {
        this.table = table;
    }

    @Override
    public void editingCanceled(ChangeEvent e) {

    }

    @Override
    public void editingStopped(ChangeEvent e) {
        JCheckBox box = (JCheckBox) e.getSource();
        // The selected view row is mapped through the sorter's modelIndex before the row's info is
        // looked up, so sorting does not misdirect the update.
        int row = table.getSelectedRow();
        BootSCCoreListeningTableModel btm =
            (BootSCCoreListeningTableModel) ((TableSorter) table.getModel()).getTableModel();
        BSCCTableInfo tableInfo = btm.getTableInfoForRow(((TableSorter) table.getModel()).modelIndex(row));

        assert( tableInfo != null);
        tableInfo.setBootEdited(true);
        tableInfo.setBoot(box.isSelected());
    }

}
