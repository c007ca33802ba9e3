/*
 * Builds a panel with a description, a row holding a managed-snapshot checkbox and a "more" link,
 * and a scrollable table of associated volumes that populateTable fills and
 * getAssociatedVolumesInfo reads back. The checkbox's action listener decides whether the table
 * uses its description column. The constructor schedules one click on the checkbox after pending
 * events, so that listener also runs at startup. handleEditableTable wraps the table's ENTER, TAB
 * and shift-TAB actions so they skip non-editable cells, start editing and leave the table at its
 * ends. Focus gains on the OK button and on the "more" link are tracked, so focus entering the
 * table can start at the first or the last cell.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.nsmConfigGUI.LHN_CheckBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class SnapshotAdd_2_AssociatedVolumesPanel extends JPanel
{
	private static final long serialVersionUID = -5525152685010646413L;
	private JLabel lblVolumeAssociationsDescription = new JLabel();
	private LHN_Label_Highlight lblUseVss = new LHN_Label_Highlight(ApplicationMessages.getString("SnapshotAdd_2_AssociatedVolumesPanel.managedSnapshotsLabelText")); //$NON-NLS-1$
	private JCheckBox chkUseVss = new LHN_CheckBox();
	private HyperLink_JButton lblMore = new HyperLink_JButton();
	private JLabel lblTableDescription = new JLabel();
	private AssociatedVolumesTable tblAssociatedVolumes = new AssociatedVolumesTable();
	private LHN_ScrollPane jspAssociatedVolumes = new LHN_ScrollPane();
	/**
	 * When true, the description column stays in use whatever the checkbox state. Only the
	 * checkbox listener reads it, so a change takes effect at the checkbox's next click.
	 */
	private boolean _bAllowDescriptionForManagedSnapshot;
	/**
	 * Supplied by the caller and must not be null, because handleEditableTable attaches a focus
	 * listener to it while the panel is being built.
	 */
	private final JButton _btnOKHadMostRecentFocus;
	/**
	 * Set when an enter or shift-tab wrapper moves focus out of the table. The next wrapper call
	 * that finds a selected cell clears it and returns without moving.
	 */
	private boolean _bExited;
	/**
	 * True after the OK button last gained focus and false after the "more" link did. The table's
	 * focus listener uses it to pick a backward or a forward start cell.
	 */
	private boolean _bOKMostRecentFocus;
	
	/**
	 * Creates the panel
	 * @param btOK OK button whose focus is tracked
	 */
	public SnapshotAdd_2_AssociatedVolumesPanel(final JButton btOK)
	{
		// Assigned before jbInit because jbInit reaches handleEditableTable, which registers a
		// listener on this button.
		_btnOKHadMostRecentFocus = btOK;
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			// An exception while building the layout is reported here, and the panel keeps
			// whatever had been added up to that point.
			SCC.DisplayAndWriteException(e);
		}
	}
	/**
	 * GUI Builder code
	 */
	private void jbInit()
	{
		setLayout(new GridBagLayout());
		lblVolumeAssociationsDescription.setText(ApplicationMessages.getHtmlString("SnapshotAdd_2_AssociatedVolumesPanel.descriptionLabelText")); //$NON-NLS-1$
		lblMore.setText(ApplicationMessages.getString("SnapshotAdd_2_AssociatedVolumesPanel.moreLabelText")); //$NON-NLS-1$
		lblTableDescription.setText(ApplicationMessages.getString("SnapshotAdd_2_AssociatedVolumesPanel.tableDescriptionText")); //$NON-NLS-1$
		// The components stack in column 0 at gridy 1 to 4. Only the description stretches
		// horizontally and only the scroll pane, with weights 1.0 and 1.0, takes the extra space
		// in both directions.
		add(lblVolumeAssociationsDescription,
			new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
								   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
								   new Insets(5, 5, 5, 5), 0, 0));
		// The label, checkbox and link sit in one horizontal box with 5-pixel struts between them,
		// and the trailing glue keeps them packed to the left.
		Box boxUseVss = Box.createHorizontalBox();
		boxUseVss.add(lblUseVss);
		boxUseVss.add(Box.createHorizontalStrut(5));
		boxUseVss.add(chkUseVss);
		boxUseVss.add(Box.createHorizontalStrut(5));
		boxUseVss.add(lblMore);
		boxUseVss.add(Box.createHorizontalGlue());
		add(boxUseVss,
			new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
								   GridBagConstraints.WEST, GridBagConstraints.NONE,
								   new Insets(0, 5, 10, 5), 0, 0));
		add(lblTableDescription,
			new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
								   GridBagConstraints.WEST, GridBagConstraints.NONE,
								   new Insets(5, 5, 0, 5), 0, 0));
		add(jspAssociatedVolumes,
			new GridBagConstraints(0, 4, 1, 3, 1.0, 1.0,
								   GridBagConstraints.WEST, GridBagConstraints.BOTH,
								   new Insets(5, 5, 0, 5), 0, 0));
		//
		// Setup other peripherals
		//
		lblMore.setHorizontalAlignment(SwingConstants.RIGHT);
		lblMore.setVerticalAlignment(SwingConstants.BOTTOM);
		lblMore.setText(ApplicationMessages.getString("SnapshotAdd_2_AssociatedVolumesPanel.moreLabelText")); //$NON-NLS-1$
		// Commits any cell edit and moves focus onto the link before showing the dialog. That
		// focus gain also clears _bOKMostRecentFocus.
		lblMore.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				tblAssociatedVolumes.stopCellEditing();
				lblMore.requestFocus();
				handleMoreClicked();
			}
		});
		// Deferred until pending events have run, so the click toggles the checkbox once and fires
		// the listener registered below, which sets the table's description use from the resulting
		// state.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				chkUseVss.doClick();
			}
		});
		jspAssociatedVolumes.getViewport().add(tblAssociatedVolumes, null);
		// 450 by 70 pixels is only the preferred size; the GridBag weights let the pane grow
		// beyond it.
		jspAssociatedVolumes.setPreferredSize(new Dimension(450, 70));
		chkUseVss.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// If descriptions are allowed, the column is always used. Otherwise checking the
				// box turns it off and unchecking it turns it back on.
				boolean bUseDescription = _bAllowDescriptionForManagedSnapshot ? true : !chkUseVss.isSelected();
				tblAssociatedVolumes.setUseDescription(bUseDescription);
			}
		});
		// Moving to the checkbox commits a pending cell edit.
		chkUseVss.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				tblAssociatedVolumes.stopCellEditing();
			}
		});
		handleEditableTable();
	}
	/**
	 * Set whether managed snapshots may have a description or not
	 * @param bAllowDescriptionForManagedSnapshot flag for setting desc. column
	 */
	public void setAllowDescriptionForManagedSnapshot(boolean bAllowDescriptionForManagedSnapshot)
	{
		_bAllowDescriptionForManagedSnapshot = bAllowDescriptionForManagedSnapshot;
	}
	/**
	 * Handle table behavior when pressing ENTER and TAB.
	 * Enter/Tab on the first cell, or on the third column of the last row when vss is used: transfer focus
	 * Shift-Tab on the first cell: transfer focus backward
	 */
	protected void handleEditableTable()
	{
		// Only focus gains change the flag; both focusLost methods do nothing.
		_btnOKHadMostRecentFocus.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e)
			{
				_bOKMostRecentFocus = true;
			}
			public void focusLost(FocusEvent e) {}
		});
		lblMore.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e)
			{
				_bOKMostRecentFocus = false;
			}
			public void focusLost(FocusEvent e) {}
		});
		tblAssociatedVolumes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The bindings go in the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map, so keys typed inside a
		// cell editor still reach the table.
		final InputMap im_associated_volumes_table = tblAssociatedVolumes.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		final KeyStroke enter = KeyStroke.getKeyStroke("ENTER"); //$NON-NLS-1$
		// ENTER is rebound to move one cell to the right, and shift TAB one cell to the left.
		im_associated_volumes_table.put(enter, "selectNextColumnCell"); //$NON-NLS-1$
		final KeyStroke shift_tab = KeyStroke.getKeyStroke("shift TAB"); //$NON-NLS-1$
		im_associated_volumes_table.put(shift_tab, "selectPreviousColumnCell"); //$NON-NLS-1$
		// The default move-right action is captured before it is replaced, so the wrapper can
		// still run it first.
		final Action oldEnterAction = tblAssociatedVolumes.getActionMap().get(im_associated_volumes_table.get(enter));
		final AbstractAction enterAction = new AbstractAction()
        {
			private static final long serialVersionUID = 284465465403710828L;
			public void actionPerformed(ActionEvent cmdEvent)
            {
            	// A null event means the table's focus listener is calling. In that case the
            	// default move is skipped and only the editable-cell search below runs.
            	if(cmdEvent != null)
				{
                	oldEnterAction.actionPerformed(cmdEvent);
                }
            	// The selection is read after the default action has already moved it.
            	final int nRowCount = tblAssociatedVolumes.getRowCount();
                final int nColCount = tblAssociatedVolumes.getColumnCount();
                int nRow = tblAssociatedVolumes.getSelectedRow();
                int nCol = tblAssociatedVolumes.getSelectedColumn();
                // With no cell selected, editing starts at row 0, column 1, and its editor gets
                // focus.
                if(tblAssociatedVolumes.getSelectedRow() == -1 || tblAssociatedVolumes.getSelectedColumn() == -1)
                {
                    tblAssociatedVolumes.clearSelection();
                    tblAssociatedVolumes.editCellAt(0, 1);
                    tblAssociatedVolumes.changeSelection(0, 1, false, false);
                    Component comp;
                    if((comp = tblAssociatedVolumes.getEditorComponent()) != null)
                    {
                    	comp.requestFocusInWindow();
                    }
                }
                else
                {
                	//
					// Leave the table if we are on its first cell or on the third column of its last row
					// with vss in use, AND this is called from a key handler, as opposed to focus gained.
					// If cmdEvent is null, this means we are called from the focus gained handler.
					//
					if(cmdEvent != null && ((nRow == 0 && nCol == 0) ||	(nRow == tblAssociatedVolumes.getRowCount() - 1 && nCol == 2 && chkUseVss.isSelected())))
					{
						// The selection is cleared later, after the focus change has been handled,
						// while editing stops and focus moves on right away. For example, with vss
						// in use and 4 rows, a key press landing on row 3, column 2 leaves the
						// table.
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								tblAssociatedVolumes.clearSelection();
							}
						});
						tblAssociatedVolumes.stopCellEditing();
						tblAssociatedVolumes.transferFocus();
						_bExited = true;
						return;
					}
					//
					// We already left the table once; ignore the next, redundant call.
					//
					if(_bExited)
					{
						_bExited = false;
						return;
					}
		        	// Searches from the selected cell left to right, then down, wrapping from the
		        	// last row to row 0, until it finds an editable cell. If none is editable, it
		        	// stops back at the start cell. For example, with 3 columns and 2 rows, a
		        	// non-editable (1,2) steps to (2,0), wraps to (0,0) and tests that cell.
		        	while(true)
		        	{
		        		if(tblAssociatedVolumes.isCellEditable(nRow, nCol))
		        		{
		        			break;
		        		}
		        		if(++nCol == nColCount)
		        		{
		        			nCol = 0;
			        		nRow++;
		        		}
		        		if(nRow == nRowCount)
		        		{
        					nRow = 0;
		        		}
		            	if(nRow == tblAssociatedVolumes.getSelectedRow() && nCol == tblAssociatedVolumes.getSelectedColumn())
		            	{
		            		break;
		            	}
		        	}
		        	// Clearing first makes changeSelection select only the found cell. Editing
		        	// then starts there and focus goes into the editor.
		        	tblAssociatedVolumes.clearSelection();
		            tblAssociatedVolumes.editCellAt(nRow, nCol);
		            tblAssociatedVolumes.changeSelection(nRow, nCol, false, false);
		            Component comp;
		            if((comp = tblAssociatedVolumes.getEditorComponent()) != null)
                    {
		            	comp.requestFocusInWindow();
                    }
                }
            }
        };
		tblAssociatedVolumes.getActionMap().put(im_associated_volumes_table.get(enter), enterAction);
		final KeyStroke tab = KeyStroke.getKeyStroke("TAB"); //$NON-NLS-1$
		tblAssociatedVolumes.getActionMap().put(im_associated_volumes_table.get(tab), enterAction);
		// The default move-left action is captured the same way before shiftTabAction replaces it.
		final Action oldShiftTabAction = tblAssociatedVolumes.getActionMap().get(im_associated_volumes_table.get(shift_tab));
		final AbstractAction shiftTabAction = new AbstractAction()
		{
			private static final long serialVersionUID = 284468465403711229L;
			public void actionPerformed(ActionEvent cmdEvent)
            {
            	if(cmdEvent != null)
				{
                	oldShiftTabAction.actionPerformed(cmdEvent);
                }
            	final int nRowCount = tblAssociatedVolumes.getRowCount();
                final int nColCount = tblAssociatedVolumes.getColumnCount();
                int nRow = tblAssociatedVolumes.getSelectedRow();
                int nCol = tblAssociatedVolumes.getSelectedColumn();
                // With no cell selected, editing starts at the bottom-right cell if it is
                // editable, otherwise at column 1 of the last row. With 5 rows and 3 columns, that
                // is (4,2) or (4,1).
                if(tblAssociatedVolumes.getSelectedRow() == -1 || tblAssociatedVolumes.getSelectedColumn() == -1)
                {
                	tblAssociatedVolumes.clearSelection();
                	if(tblAssociatedVolumes.isCellEditable(nRowCount - 1, nColCount - 1))
                	{
                		tblAssociatedVolumes.editCellAt(nRowCount - 1, nColCount - 1);
                		tblAssociatedVolumes.changeSelection(nRowCount - 1, nColCount - 1, false, false);
                	}
                	else
                	{
                		tblAssociatedVolumes.editCellAt(nRowCount - 1, 1);
                		tblAssociatedVolumes.changeSelection(nRowCount - 1, 1, false, false);
                	}
                    Component comp;
                    if((comp = tblAssociatedVolumes.getEditorComponent()) != null)
                    {
                    	comp.requestFocusInWindow();
                    }
                }
                else
                {
                	//
					// Leave the table backward if we are on its first cell
					// AND this is called from a shift-tab key handler, as opposed to focus gained.
					// If cmdEvent is null, this means we are called from the focus gained handler.
					//
					if(cmdEvent != null && nRow == 0 && nCol == 0)
					{
						// Leaving backward happens only from cell (0,0) on a real key press; the
						// selection is again cleared after the focus change.
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								tblAssociatedVolumes.clearSelection();
							}
						});
						tblAssociatedVolumes.stopCellEditing();
						tblAssociatedVolumes.transferFocusBackward();
                        _bExited = true;
						return;
					}
					//
					// We already left the table once; ignore the next, redundant call.
					//
					if(_bExited)
					{
						_bExited = false;
						return;
					}
                	// Searches right to left, then upward, wrapping from row 0 to the last row,
                	// and stops at the start cell if nothing is editable. For example, with 3
                	// columns, a non-editable (1,0) steps to (0,2).
                	while(true)
		        	{
		        		if(tblAssociatedVolumes.isCellEditable(nRow, nCol))
		        		{
		        			break;
		        		}
		        		if(--nCol < 0)
		        		{
		        			nCol = nColCount - 1;
			        		nRow--;
		        		}
		        		if(nRow < 0)
		        		{
        					nRow = nRowCount - 1;
		        		}
		            	if(nRow == tblAssociatedVolumes.getSelectedRow() && nCol == tblAssociatedVolumes.getSelectedColumn())
		            	{
		            		break;
		            	}
		        	}
		        	tblAssociatedVolumes.clearSelection();
		            tblAssociatedVolumes.editCellAt(nRow, nCol);
		            tblAssociatedVolumes.changeSelection(nRow, nCol, false, false);
		            Component comp;
		            if((comp = tblAssociatedVolumes.getEditorComponent()) != null)
                    {
		            	comp.requestFocusInWindow();
                    }
                }
            }
        };
		tblAssociatedVolumes.getActionMap().put(im_associated_volumes_table.get(shift_tab), shiftTabAction);
		// Focus arriving with no selection right after the OK button had focus is handled as a
		// backward entry and starts at the end. Any other entry runs the forward logic, which
		// starts at (0,1) when nothing is selected.
		tblAssociatedVolumes.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				final int nSelectedRow = tblAssociatedVolumes.getSelectedRow();
				final int nSelectedCol = tblAssociatedVolumes.getSelectedColumn();
            	if(_bOKMostRecentFocus && (nSelectedRow == -1 || nSelectedCol == -1))
            	{
            		shiftTabAction.actionPerformed(null);
            	}
            	else
            	{
            		enterAction.actionPerformed(null);
            	}
			}
			public void focusLost(FocusEvent e) {}
		});
	}
	/**
	 * Cheat to perform a click event and call the button listeners
	 */
	public void toggleUseVssCheckbox()
	{
		// doClick toggles the checkbox and fires its action listeners, which setSelected alone
		// would not do.
		chkUseVss.doClick();
	}
	/**
	 *	Get the associated volumes shown in the table.
	 *	@return List<AssociatedVolumesInfo> of the table rows
	 **/
	public List<AssociatedVolumesInfo> getAssociatedVolumesInfo()
	{
		// The cast expects the model type that populateTable installs.
		AssociatedVolumesTableModel assocVolModel = (AssociatedVolumesTableModel)tblAssociatedVolumes.getModel();
		return	assocVolModel.getAssociatedVolumesInfo();
	}
	/**
	 * Retrieves the flag for whether to use vss or not
	 * @return flag for using vss
	 */
	public boolean useVss()
	{
		return chkUseVss.isSelected();
	}
	/**
	 * Stop an in-progress editing operation
	 */
	public void stopTableEditing()
	{
		tblAssociatedVolumes.stopCellEditing();
	}
	/**
	 * Compares the name in the given row with every other row's name using equals. For example,
	 * names [a, b, a] give false for rows 0 and 2 and true for row 1. The row must be a valid
	 * index into the list.
	 */
	public boolean isSnapshotNameUnique(int row)
	{
		List<AssociatedVolumesInfo> assocVolumes = getAssociatedVolumesInfo();
		String volName = assocVolumes.get(row).getName();
		for(int i = 0; i < assocVolumes.size(); i++)
		{
			if(row != i && volName.equals(assocVolumes.get(i).getName()))
			{
				return false;
			}
		}
		return true;
	}
	/**
	 * Handles the more link click
	 */
	private void handleMoreClicked()
	{
		final GUI_Utilities util = new GUI_Utilities();
        // The information dialog is parented to the window containing this panel and titled with
        // the shared GUI name.
        JOptionPane.showMessageDialog(util.getWindowForComponent(this), getMoreMessage(), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.INFORMATION_MESSAGE);
	}
	/**
	 * Gets the message for the information dialog
	 * @return the string to display
	 */
	public static String getMoreMessage()
	{
		// Loads the localized message without HTML tags, then passes it to CreateHtmlBrokenString
		// with the arguments 90 and false to get the text shown in the dialog.
		final String sMessage = ApplicationMessages.getHtmlStringWithoutTags("SnapshotAdd_2_AssociatedVolumesPanel.moreMessage"); //$NON-NLS-1$
		final GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
        return errorDialog.CreateHtmlBrokenString(sMessage, 90, false);
	}
	/**
	 * Populates the table with the given associated volumes
	 * @param associatedVolumes
	 */
	public void populateTable(final List<AssociatedVolumesInfo> associatedVolumes)
	{
		AssociatedVolumesTableModel assocVolModel = new AssociatedVolumesTableModel(associatedVolumes);
		// The plural message is chosen from the volume count minus one, so 3 volumes select the
		// form for 2, while the table caption below uses the full count of 3.
		lblVolumeAssociationsDescription.setText(PluralMessage.getHtmlString("SnapshotAdd_2_AssociatedVolumesPanel.volumeAssociationDescription", associatedVolumes.size() - 1)); //$NON-NLS-1$
		tblAssociatedVolumes.setModel(assocVolModel);
		lblTableDescription.setText(ApplicationMessages.getFormattedString("SnapshotAdd_2_AssociatedVolumesPanel.associatedVolumesLabelText", new Object[]{associatedVolumes.size()})); //$NON-NLS-1$
	}
}
