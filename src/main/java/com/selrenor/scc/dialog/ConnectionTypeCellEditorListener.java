package com.selrenor.scc.dialog;

import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.nsmConfigGUI.TableSorter;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * Writes the chosen connection type and LUN into the TableInfo of one fixed model row when its
 * editor stops.
 */
class ConnectionTypeCellEditorListener implements CellEditorListener
{
	private ListeningTable				table;
	private AssignCore_Panel  panel;
	int row = -1;

	public ConnectionTypeCellEditorListener(ListeningTable table, int row)
	{
		this.table=table;
		this.row=row;
	}
	/**
	 * @param panel
	 *            The panel to set.
	 */
	public void setPanel(AssignCore_Panel panel)
	{
		this.panel = panel;
	}

	public void editingCanceled(ChangeEvent e)
	{
		return;
	}

	public void editingStopped(ChangeEvent e)
	{
		// Get the value the user entered
		TableCellEditor cellEd = (TableCellEditor) e.getSource();

		// Get the selection
		int selectedRow = table.getSelectedRow();
		TableSorter tempSorter = (TableSorter)table.getModel();

		// A stop event counts only while this listener's own row is selected.
		if(selectedRow < 0 || tempSorter.modelIndex(selectedRow) != row) {
			return;
		}

		ListeningTableModel tempListModel = (ListeningTableModel)tempSorter.getTableModel();
		TableInfo tempInfo = tempListModel.getTableInfoForRow(row);
		assert tempInfo != null;
		// Don't change selections, because the following lines will take care of that 
		if(cellEd.isCellEditable(e) == false) {
			return;
		}

		String connTypeStr = (String)cellEd.getCellEditorValue();
		// iSCSI with IET gives type 2 and plain iSCSI gives type 0 with LUN 0. Anything else gives
		// type 1. Types 2 and 1 read the LUN from column 3.
		if(connTypeStr.equalsIgnoreCase(VolumeAcl.ISCSI_CONNECT) &&
			table.IETEnabled) {
			tempInfo.set_connectionType((byte) 2);
			tempInfo.set_lun((Long)table.getValueAt(selectedRow,3));
			table.setRowSelectionInterval(selectedRow,selectedRow);
		} else if(connTypeStr.equalsIgnoreCase(VolumeAcl.ISCSI_CONNECT)) {
			tempInfo.set_connectionType((byte) 0);
			tempInfo.set_lun(0L);
			table.setRowSelectionInterval(selectedRow,selectedRow);
		} else {
			tempInfo.set_connectionType((byte) 1);
			tempInfo.set_lun((Long)table.getValueAt(selectedRow,3));
			table.setRowSelectionInterval(selectedRow,selectedRow);
		}

		// No refresh happens until setPanel has been called.
		if(panel != null) {
			panel.invalidate();
			panel.repaint();
		}
	}
	
	
}
