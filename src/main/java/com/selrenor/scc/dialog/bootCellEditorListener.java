package com.selrenor.scc.dialog;

import com.selrenor.scc.nsmConfigGUI.TableSorter;

import javax.swing.DefaultCellEditor;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * One listener per row. setPanel must be called before editing stops on that row, or the update
 * throws NullPointerException.
 */
final class bootCellEditorListener implements CellEditorListener
{
	
	BootSCCoreListeningTable table;
	
	int row = -1;
	
    AssignBootVolumeServerClusterCore_Panel panel;
	
	bootCellEditorListener(
			BootSCCoreListeningTable table, 
			int row) 
	{
		this.table = table;
		this.row = row;
	}   	

	/**
	 * 
	 * @param panel
	 * 
	 */
	public void setPanel(AssignBootVolumeServerClusterCore_Panel panel) 
	{
		this.panel = panel;
	}   	


	@Override
	public void editingCanceled(ChangeEvent arg0)
	{
	}

	@Override
	public void editingStopped(ChangeEvent e) 
	{
		// This event is fired even if it was not the currently visible/edited row,
		// So I need to make sure it is the only row that has been modified.
		if (table.getSelectedRow()==row)
		{
			// The table model must be a TableSorter wrapping a BootSCCoreListeningTableModel;
			// otherwise the casts throw.
			BootSCCoreListeningTableModel model = (BootSCCoreListeningTableModel)((TableSorter)table.getModel()).getTableModel();
			BSCCTableInfo bootSCCInfo =  model.getTableInfoForRow(((TableSorter)table.getModel()).modelIndex(row));
			assert(bootSCCInfo!=null);
			bootSCCInfo.setBoot((Boolean)((DefaultCellEditor)e.getSource()).getCellEditorValue());
			bootSCCInfo.setBootEdited(true);
			// The OK button state is re-evaluated after the edited flag is set, so it sees this
			// change.
			panel.toggleOKBtn();
			panel.invalidate();            		
			panel.repaint();
		}
	}

}
