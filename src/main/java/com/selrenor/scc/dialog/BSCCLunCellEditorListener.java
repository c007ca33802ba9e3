package com.selrenor.scc.dialog;

import com.selrenor.scc.nsmConfigGUI.TableSorter;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Marks the LUN of the edited server cluster boot table row as chosen by the user, so the model
 * keeps showing it instead of a computed default.
 */
final class BSCCLunCellEditorListener implements CellEditorListener {

	private final BootSCCoreListeningTable table;

	BSCCLunCellEditorListener(BootSCCoreListeningTable table) {
		this.table = table;
	}

	@Override
	public void editingCanceled(ChangeEvent e) {
		// nothing was changed
	}

	@Override
	public void editingStopped(ChangeEvent e) {
		// The edited cell is in the selected row; the sorter maps it to the model row.
		int row = table.getSelectedRow();
		if (row < 0)
			return;
		TableSorter sorter = (TableSorter) table.getModel();
		BSCCTableInfo tableInfo = table.getListeneingTableModel().getTableInfoForRow(sorter.modelIndex(row));
		if (tableInfo != null)
			tableInfo.setLunEdited(true);
	}
}
