/*
 * Handles edits to the connection-type cell of one view row in a BootServerCoreListeningTable.
 * When editing stops while that row is selected and editable, it stores a type code and LUN in the
 * row's BSCTableInfo, reselects the row and repaints the panel if one is set. An iSCSI choice
 * gives code 2 when the table has IETEnabled and code 0 with LUN 0 otherwise. Any other choice
 * gives code 1.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.nsmConfigGUI.TableSorter;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

class ConnectionTypeBootCellEditorListener implements CellEditorListener
{
	private BootServerCoreListeningTable				table;
	private AssignBootVolumeServerCore_Panel  panel;
	/**
	 * A view row index: it is compared with getSelectedRow directly and converted to a model index
	 * only for the lookup.
	 */
	int row = -1;

	public ConnectionTypeBootCellEditorListener(BootServerCoreListeningTable table, int row)
	{
		this.table=table;
		this.row=row;
	}
	/**
	 * @param panel
	 *            The panel to set.
	 */
	public void setPanel(AssignBootVolumeServerCore_Panel panel)
	{
		this.panel = panel;
	}

	public void editingCanceled(ChangeEvent e)
	{
		// Cancelled edits are ignored, so the row's info keeps its previous values.
		return;
	}

	public void editingStopped(ChangeEvent e)
	{
		// Get the value the user entered
		TableCellEditor cellEd = (TableCellEditor) e.getSource();

		// Get the selection
		int selectedRow = table.getSelectedRow();

		// Ignores edits unless this listener's row is the selected one; no selection gives -1.
		if(selectedRow < 0 || selectedRow != row) {
			return;
		}

		TableSorter tempSorter = (TableSorter)table.getModel();
		BootServerCoreListeningTableModel tempListModel = (BootServerCoreListeningTableModel)tempSorter.getTableModel();
		// The sorter may reorder rows, so the view row is mapped to its model index before
		// fetching the info.
		BSCTableInfo tempInfo = tempListModel.getTableInfoForRow(tempSorter.modelIndex(row));
		assert tempInfo != null;
		// Don't change selections, because the following lines will take care of that 
		if(cellEd.isCellEditable(e) == false) {
			return;
		}

		String connTypeStr = (String)cellEd.getCellEditorValue();
		// The value is compared with ISCSI_CONNECT without regard to case.
		if(connTypeStr.equalsIgnoreCase(VolumeAcl.ISCSI_CONNECT) &&
			table.IETEnabled) {
			tempInfo.set_connectionType((byte) 2);
			// The LUN is read from view column 3 and must be a Long.
			tempInfo.set_lun((Long)table.getValueAt(row,3));
			table.setRowSelectionInterval(row,row);
		} else if(connTypeStr.equalsIgnoreCase(VolumeAcl.ISCSI_CONNECT)) {
			tempInfo.set_connectionType((byte) 0);
			tempInfo.set_lun(0L);
			table.setRowSelectionInterval(row,row);
		} else {
			tempInfo.set_connectionType((byte) 1);
			tempInfo.set_lun((Long)table.getValueAt(row,3));
			table.setRowSelectionInterval(row,row);
		}

		// The panel is optional and is set only through setPanel.
		if(panel != null) {
			panel.invalidate();
			panel.repaint();
		}
	}
}
