/*
 * Swing panel whose shared table of listening volume ACLs lets Enter, Tab and Shift-Tab walk only
 * the editable cells, starting each cell editor as it goes and leaving the table when the walk
 * wraps past either end. handleEditableTable wires the key actions and a focus listener into the
 * static table; the focus listener reuses the same actions with a null event so that entering the
 * table lands on the first or last editable cell. Focus listeners on two OK buttons record which
 * one had focus last, and that picks the direction. checkLunConflict scans the same table and
 * enables or disables the shared OK button.
 */
package com.selrenor.scc.dialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class ServerClusterVolAclAssign_Panel extends JPanel
{
	private static final long serialVersionUID = 5382411506623471602L;

	/**
	 * Static, so every panel instance reads and rewires this one table.
	 */
	protected static ListeningVolAclTable	tblListening	= new ListeningVolAclTable();

	/**
	 * Focus on this button sets _bOKMostRecentFocus to true, focus on the other button sets it to
	 * false, once handleEditableTable has added the listeners.
	 */
	private final JButton	btnOKHadMostRecentFocus;
	private final JButton	btnOKDidNotHaveMostRecentFocus;
	
	/**
	 * Set when a key action moves focus out of the table; the next action call that passes the
	 * exit check clears it and returns without moving.
	 */
	private boolean	_bExited;
	private boolean	_bOKMostRecentFocus;
	
	/**
	 * Static, so each new panel replaces it, and checkLunConflict always acts on the button given
	 * to the most recently built panel.
	 */
	private static JButton btnOK;

	/**
	 * Kept static so a later handleEditableTable call can remove the listener added by an earlier
	 * one.
	 */
	private static FocusListener tableFocusListener;

	/**
	 * Create the panel.
	 */
	public ServerClusterVolAclAssign_Panel(JButton btnOKHadFocus, JButton btnOKDidntHaveFocus)
	{
		btnOKHadMostRecentFocus = btnOKHadFocus;
		btnOKDidNotHaveMostRecentFocus = btnOKDidntHaveFocus;
		
		btnOK = btnOKHadFocus;
	}
	
	/**
	 * Each call adds focus listeners to the OK buttons and replaces the table's focus listener and
	 * key actions set by any earlier call.
	 */
	protected void handleEditableTable()
	{
		btnOKHadMostRecentFocus.addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				_bOKMostRecentFocus = true;
			}
			
			@Override
			public void focusLost(FocusEvent e)
			{
			}
		});
		
		btnOKDidNotHaveMostRecentFocus.addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				_bOKMostRecentFocus = false;
			}
			
			@Override
			public void focusLost(FocusEvent e)
			{
			}
		});

		// With single selection, getSelectedRow and getSelectedColumn name one cell that the
		// actions move from.
		tblListening.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Bindings in this map fire while a child of the table, such as a cell editor, has the
		// focus.
		InputMap im = tblListening.getInputMap(
			           JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		
		final KeyStroke enterKey = KeyStroke.getKeyStroke("ENTER");
		im.put(enterKey,
				        "selectNextColumnCell");
		
		final KeyStroke tabKey = KeyStroke.getKeyStroke("shift TAB");
		im.put(tabKey,
		           "selectPreviousColumnCell");

		// Taken from the parent map, so the wrapper runs the table's own cell move rather than an
		// earlier panel's wrapper.
		final Action oldEnterAction =
				tblListening.getActionMap().getParent().get(im.get(enterKey));
		final Action enterAction = new AbstractAction()
		{
			private static final long	serialVersionUID	= 3832031787321034839L;
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// A null event comes from the focus listener, which skips the default cell move so
				// the search starts from the current selection.
				if (e != null)
				{
					oldEnterAction.actionPerformed(e);
				}
				
				int numRows = tblListening.getRowCount();
				int numCols = tblListening.getColumnCount();
				int selectedRow = tblListening.getSelectedRow();
				int selectedColumn = tblListening.getSelectedColumn();
				
				// With nothing selected, editing starts at row 0, column 1.
				if (tblListening.getSelectedRow() == -1 ||
					tblListening.getSelectedColumn() == -1)
				{
					tblListening.clearSelection();
					tblListening.editCellAt(0, 1);
					tblListening.changeSelection(0, 1, false, false);
					Component editor = tblListening.getEditorComponent();
					if (editor != null)
						editor.requestFocusInWindow();
					return;
				}
				
				// Landing on (0,0) or on column 1 of the last row after the default move ends the
				// walk; the focus passes to the next component.
				if (e != null && 
					((selectedRow == 0 && selectedColumn == 0) ||
					 (selectedRow == tblListening.getRowCount() - 1 && selectedColumn == 1)))
				{
					// Queued on the event thread, so the selection is cleared only after this
					// handler and the focus transfer have run.
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							tblListening.clearSelection();
						}
					});
					
			        tblListening.stopCellEditing();
					tblListening.transferFocus();
					_bExited = true;
					return;
				}
				
				if (_bExited)
				{
					_bExited = false;
					return;
				}
				
				int startingRow = selectedRow;
				int startingColumn = selectedColumn;
				// Scans forward row by row and wraps to row 0. For example, with 3 rows and 2
				// columns, a non-editable (2,1) steps to (2,2), which becomes (3,0) and then
				// (0,0); the scan stops if it comes back to the start.
				while (!tblListening.isCellEditable(selectedRow, selectedColumn))
				{
					selectedColumn++;
					if (selectedColumn == numCols)
					{
						selectedColumn = 0;
						selectedRow++;
					}
					if (selectedRow == numRows)
					{
						selectedRow = 0;
					}
					
					if (selectedRow == startingRow &&
						selectedColumn == startingColumn)
						break;
				}

				// Clearing first makes changeSelection select only the target cell; focusing the
				// editor sends typing into it.
				tblListening.clearSelection();
				tblListening.editCellAt(selectedRow, selectedColumn);
				tblListening.changeSelection(selectedRow, selectedColumn, false, false);
				Component editor = tblListening.getEditorComponent();
				if (editor != null)
					editor.requestFocusInWindow();
			}					
		};
		
		// Registered under the same action key the table's own move used, so it shadows that move
		// in the table's map.
		tblListening.getActionMap().put(im.get(enterKey), enterAction);

        // Tab runs the same forward walk as Enter.
        tblListening.getActionMap().put(im.get(KeyStroke.getKeyStroke("TAB")), enterAction);
		
		final Action oldShiftTabAction =
				tblListening.getActionMap().getParent().get(im.get(tabKey));
		final Action shiftTabAction = new AbstractAction()
		{
			private static final long	serialVersionUID	= -2792819842304787315L;
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (e != null)
				{
					oldShiftTabAction.actionPerformed(e);
				}
				
				int numRows = tblListening.getRowCount();
				int numCols = tblListening.getColumnCount();
				int selectedRow = tblListening.getSelectedRow();
				int selectedColumn = tblListening.getSelectedColumn();
				
				// With nothing selected, editing starts on the last row, in the last column if
				// that cell is editable and in column 1 otherwise.
				if (tblListening.getSelectedRow() == -1 ||
						tblListening.getSelectedColumn() == -1)
				{			
					tblListening.clearSelection();
					if (tblListening.isCellEditable(numRows - 1, numCols - 1))
					{
						tblListening.editCellAt(numRows - 1, numCols - 1);
						tblListening.changeSelection(numRows - 1, numCols - 1, false, false);
					}
					else
					{
						tblListening.editCellAt(numRows - 1, 1);
						tblListening.changeSelection(numRows - 1, 1, false, false);
					}
					Component editor = tblListening.getEditorComponent();
					if (editor != null)
						editor.requestFocusInWindow();
					return;
				}

				// Only reaching (0,0) after the backward move ends the walk, and the focus goes
				// back to the previous component.
				if (e != null &&
					selectedRow == 0 && selectedColumn == 0)
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							tblListening.clearSelection();
						}
					});
					
					tblListening.stopCellEditing();
					tblListening.transferFocusBackward();
					_bExited = true;
					return;
				}
		
				if (_bExited)
				{
					_bExited = false;
					return;
				}
		
				int startingRow = selectedRow;
				int startingColumn = selectedColumn;
				
				// Mirrors the forward scan. For example, with 2 columns, a non-editable (1,0)
				// steps to (1,-1), which becomes (0,1); a step before row 0 wraps to the last row.
				while (!tblListening.isCellEditable(selectedRow, selectedColumn))
				{
					selectedColumn--;
					if (selectedColumn < 0)
					{
						selectedColumn = numCols - 1;
						selectedRow--;
					}
					if (selectedRow < 0)
					{
						selectedRow = numRows - 1;
					}
					
					if (selectedRow == startingRow &&
						selectedColumn == startingColumn)
						break;
				}
				
				tblListening.clearSelection();
				tblListening.editCellAt(selectedRow, selectedColumn);
				tblListening.changeSelection(selectedRow, selectedColumn, false, false);
				Component editor = tblListening.getEditorComponent();
				if (editor != null)
					editor.requestFocusInWindow();
			}					
		};
		
		tblListening.getActionMap().put(im.get(KeyStroke.getKeyStroke("shift TAB")), shiftTabAction);

		tblListening.removeFocusListener(tableFocusListener);
		tblListening.addFocusListener(tableFocusListener = new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				int selectedRow = tblListening.getSelectedRow();
				int selectedColumn = tblListening.getSelectedColumn();

				// Arriving from the OK button with no cell selected starts the backward walk at
				// the last cell; every other focus gain starts the forward walk.
				if (_bOKMostRecentFocus &&
					(selectedRow == -1 || selectedColumn == -1))
				{
					shiftTabAction.actionPerformed(null);
				}
				else
				{
					enterAction.actionPerformed(null);
				}
			}
			
		});
	}

	/**
	 * Each row's column 0 must hold a TableVolAclInfo. The button is disabled if a row has more
	 * than one LUN or if a LUN repeats across rows; for example, rows {5}, {7}, {5} fail on the
	 * third row.
	 */
	public static void checkLunConflict()
	{
		ArrayList<Long> lunList = new ArrayList<>();
		for (int i = 0; i < tblListening.getRowCount(); ++i)
		{
			TableVolAclInfo tvai = (TableVolAclInfo) tblListening.getValueAt(i, 0);
			assert tvai != null;
			
			// More than one LUN on a single row counts as a conflict
			if (tvai.getLuns().size() > 1)
			{
				btnOK.setEnabled(false);
				return;
			}
				
			// Checked before this row's LUNs are added, so each LUN is compared only with earlier
			// rows.
			for (Long lun : tvai.getLuns())
			{
				if (lunList.contains(lun))
				{
					btnOK.setEnabled(false);
					return;
				}
			}
			lunList.addAll(tvai.getLuns());
		}
		// Also reached for an empty table or for rows with no LUNs.
		btnOK.setEnabled(true);
	}
	
	public JButton getBtnOK()
	{
		return btnOK;
	}

}
