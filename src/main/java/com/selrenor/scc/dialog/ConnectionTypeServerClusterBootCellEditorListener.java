/*
 * Handles edits to the connection-type cell of one view row in a BootSCCoreListeningTable. When
 * editing stops while that row is selected and editable, it writes a type code and LUN into the
 * row's BSCCTableInfo, reselects the row and repaints the optional panel. An iSCSI choice gives
 * code 2 when IETEnabled is set and code 0 with LUN 0 otherwise. Any other choice gives code 1.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.nsmConfigGUI.TableSorter;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

class ConnectionTypeServerClusterBootCellEditorListener implements CellEditorListener
{
	private BootSCCoreListeningTable				table;
	private AssignBootVolumeServerClusterCore_Panel  panel;

	/**
	 * A view row index, compared with the selection and mapped through modelIndex for the lookup.
	 */
	int row = -1;

	public ConnectionTypeServerClusterBootCellEditorListener(BootSCCoreListeningTable table, int row)
	{
		this.table=table;
		this.row=row;
	}
	/**
	 * @param panel
	 *            The panel to set.
	 */
	public void setPanel(AssignBootVolumeServerClusterCore_Panel panel)
	{
		this.panel = panel;
	}

	public void editingCanceled(ChangeEvent e)
	{
		// Cancelled edits leave the row's info unchanged.
		return;
	}

	public void editingStopped(ChangeEvent e)
	{
		// Get the value the user entered
		TableCellEditor cellEd = (TableCellEditor) e.getSource();

		// Get the selection
		int selectedRow = table.getSelectedRow();

		// Acts only when this row is the selected view row; -1 means nothing is selected.
		if(selectedRow < 0 || selectedRow != row) {
			return;
		}

		TableSorter tempSorter = (TableSorter)table.getModel();
		BootSCCoreListeningTableModel tempListModel = (BootSCCoreListeningTableModel)tempSorter.getTableModel();
		// Maps the view row to its model index, because sorting may reorder rows.
		BSCCTableInfo tempInfo = tempListModel.getTableInfoForRow(tempSorter.modelIndex(row));
		assert tempInfo != null;
		
		// Don't change selections, because the following lines will take care of that 
		if(cellEd.isCellEditable(e) == false) {
			return;
		}
		
		String connTypeStr = (String)cellEd.getCellEditorValue();
		
		if(connTypeStr.equalsIgnoreCase(VolumeAcl.ISCSI_CONNECT) &&
			table.IETEnabled) {
			tempInfo.set_connectionType((byte) 2);
			// The LUN comes from view column 4 and must be a Long.
			tempInfo.set_lun((Long)table.getValueAt(row,4));
			table.setRowSelectionInterval(row,row);
		} else if(connTypeStr.equalsIgnoreCase(VolumeAcl.ISCSI_CONNECT)) {
			tempInfo.set_connectionType((byte) 0);
			tempInfo.set_lun(0L);
			table.setRowSelectionInterval(row,row);
		} else {
			tempInfo.set_connectionType((byte) 1);
			tempInfo.set_lun((Long)table.getValueAt(row,4));
			table.setRowSelectionInterval(row,row);
		}

		// The panel is null until setPanel is called.
		if(panel != null) {
			panel.invalidate();
			panel.repaint();
		}
	}
}
