/*
 * Collects new passwords for the admin users being migrated by an upgrade wizard step, and lists
 * the users left behind. setDynamicValues refills both tables from the UpgradeWizardModel, once
 * the panel is attached to a step, and on its first call runs init to hook the wizard's Previous
 * and Help buttons. Custom Enter/Tab and Shift+Tab actions move the cell editor through the
 * editable cells and leave the table at either end. The focus listener and the button listeners
 * share two flags that decide where editing resumes. The owning step calls stopCellEditing and
 * then hasValidPasswords before it writes anything.
 */
package com.selrenor.scc.lhn_wizard.UpgradeWizard_70;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.LHNWizard;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.userFields;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class SetPasswordsPanel extends LhnWizardPanel
{
	private static final long serialVersionUID = 274468465403710828L;
	
	private JLabel selectedUsersLabel = new JLabel();
	private JLabel notSelectedUsersLabel = new JLabel();
	
	private String[] columnNames1 = { ApplicationMessages.getString("SetPasswordsPanel.userColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("SetPasswordsPanel.passwordColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("SetPasswordsPanel.confirmPasswordColumn") }; //$NON-NLS-1$
	
	/**
	 * Each row stores the same Info_AdminUser in all three cells, so renderers and editors read
	 * the field they need from one object and validation can read column 0 alone.
	 */
	private LHN_Table usersTable1 = new LHN_Table(columnNames1, false, null);
	/**
	 * Registered through addColumnEditable in jbInit; the navigation loops skip every cell that
	 * isCellEditable rejects.
	 */
	private int[] aEditableColumns = new int[] { 1, 2 };
	
	private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
	
	private String[] columnNames2 = { ApplicationMessages.getString("SetPasswordsPanel.userColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("SetPasswordsPanel.groupsColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("SetPasswordsPanel.descriptionColumn") }; //$NON-NLS-1$
	
	/**
	 * Read-only list of users that are not selected; each row again holds one Info_AdminUser three
	 * times.
	 */
	private LHN_Table usersTable2 = new LHN_Table(columnNames2, true, null);
	private LHN_ScrollPane jScrollPane2 = new LHN_ScrollPane();
	
	private JLabel nextInfoLabel = new JLabel();
	
	/**
	 * Set when navigation leaves the table past its first or last cell; the next action call
	 * clears it and returns without moving the editor.
	 */
	private boolean _bExited;
	/**
	 * True when the Previous button gained focus more recently than the Help button; on focus gain
	 * it makes editing start at the last cell instead of the first.
	 */
	private boolean _bPreviousMostRecentFocus;
	/**
	 * Keeps init from adding the button listeners more than once across repeated setDynamicValues
	 * calls.
	 */
	private boolean _bInit;
	
	public SetPasswordsPanel()
	{
		// A failure while building is only printed, so the panel may be left partly built.
		try
		{
			jbInit();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception
	{
		setLayout(new GridBagLayout());
		
		jScrollPane1.getViewport().add(usersTable1);
		usersTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// This map is used so the bindings still fire while a cell editor inside the table holds
		// focus.
		InputMap inputMap = usersTable1.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		
		KeyStroke enterKeyStroke = KeyStroke.getKeyStroke("ENTER");
		// Enter is bound to the same action name as Tab, so it moves to the next cell rather than
		// down a row; that action is replaced below.
		inputMap.put(enterKeyStroke, "selectNextColumnCell");
		
		KeyStroke shiftTabKeyStroke = KeyStroke.getKeyStroke("shift TAB");
		inputMap.put(shiftTabKeyStroke, "selectPreviousColumnCell");
		
		// The default next-cell action is kept so the replacement can let it do the ordinary move
		// first.
		final Action oldEnterAction = usersTable1.getActionMap().get(inputMap.get(enterKeyStroke));
		
		final AbstractAction enterAction = new AbstractAction()
		{
			private static final long serialVersionUID = 284468465403710828L;
			
			public void actionPerformed(final ActionEvent e)
			{
				// A null event means the call came from the focus listener, so the default move is
				// skipped and only an editor is placed.
				if (e != null)
				{
					oldEnterAction.actionPerformed(e);
				}
				
				final int iRowCount = usersTable1.getRowCount();
				final int iColumnCount = usersTable1.getColumnCount();
				int iRow = usersTable1.getSelectedRow();
				int iColumn = usersTable1.getSelectedColumn();
				
				// With nothing selected the table has just been entered, so editing starts at row
				// 0, column 1, the first password cell.
				if (usersTable1.getSelectedRow() == -1 && usersTable1.getSelectedColumn() == -1)
				{
					_bExited = false;
					usersTable1.editCellAt(0, 1);
					usersTable1.changeSelection(0, 1, false, false);
					Component editorComp = usersTable1.getEditorComponent();
					if (editorComp != null)
					{
						editorComp.requestFocusInWindow();
					}
					
					return;
				}
				
				if (e != null)
				{
					// The default move wraps from the last cell to (0,0), and column 0 is reached
					// no other way from row 0, so landing there means the user tabbed past the end
					// and focus should leave the table.
					if (iRow == 0 && iColumn == 0)
					{
						// Deferred until the current key event is done; it ends editing, scrolls
						// the last row into view and hands focus to the next component.
						SwingUtilities.invokeLater(new Runnable() {
							public void run()
							{
								stopCellEditing();
								
								Rectangle rect = usersTable1.getCellRect(iRowCount - 1, 0, true);
								jScrollPane1.getViewport().setViewPosition(rect.getLocation());
								
								usersTable1.transferFocus();
							}
						});
						
						_bExited = true;
						return;
					}
				}
				
				// The first call after leaving the table returns without moving, and clears the
				// flag.
				if (_bExited)
				{
					_bExited = false;
					return;
				}
				
				// Scans right, then down, wrapping to row 0, until a cell is editable; it also
				// stops on returning to the selected cell, so a table with no editable cells
				// cannot loop forever. Example: selection at (2,0) with column 0 not editable:
				// (2,0) fails, the column becomes 1, and editing starts at (2,1).
				for (;;)
				{
					if (usersTable1.isCellEditable(iRow, iColumn))
					{
						break;
					}
					
					if (++iColumn == iColumnCount)
					{
						iColumn = 0;
						++iRow;
					}
					
					if (iRow == iRowCount)
					{
						iRow = 0;
					}
					
					if (iRow == usersTable1.getSelectedRow() && iColumn == usersTable1.getSelectedColumn())
					{
						break;
					}
				}
				
				// Starting the edit, moving the selection and focusing the editor component
				// together make typed keys go straight into the cell.
				usersTable1.editCellAt(iRow, iColumn);
				usersTable1.changeSelection(iRow, iColumn, false, false);
				Component editorComp = usersTable1.getEditorComponent();
				if (editorComp != null)
				{
					editorComp.requestFocusInWindow();
				}
			}
		};
		
		usersTable1.getActionMap().put(inputMap.get(enterKeyStroke), enterAction);
		usersTable1.getActionMap().put(inputMap.get(KeyStroke.getKeyStroke("TAB")), enterAction);
		
		final Action oldShiftTabAction = usersTable1.getActionMap().get(inputMap.get(shiftTabKeyStroke));
		
		// Mirror of the Enter action, for moving backward.
		final AbstractAction shiftTabAction = new AbstractAction()
		{
			private static final long serialVersionUID = 284468465403711828L;
			
			public void actionPerformed(final ActionEvent e)
			{
				if (e != null)
				{
					oldShiftTabAction.actionPerformed(e);
				}
				
				final int iRowCount = usersTable1.getRowCount();
				final int iColumnCount = usersTable1.getColumnCount();
				int iRow = usersTable1.getSelectedRow();
				int iColumn = usersTable1.getSelectedColumn();
				
				// Entering backward with no selection, so editing starts at the bottom-right cell
				// of the table.
				if (usersTable1.getSelectedRow() == -1 && usersTable1.getSelectedColumn() == -1)
				{
					_bExited = false;
					usersTable1.editCellAt(iRowCount - 1, iColumnCount - 1);
					usersTable1.changeSelection(iRowCount - 1, iColumnCount - 1, false, false);
					Component editorComp = usersTable1.getEditorComponent();
					if (editorComp != null)
					{
						editorComp.requestFocusInWindow();
					}
					
					return;
				}
				
				if (e != null)
				{
					// Column 0 is never a stop, so arriving at (0,0) after the default backward
					// move means the user stepped back from the first password cell and focus
					// should leave the table.
					if (iRow == 0 && iColumn == 0)
					{
						// Only the selection reset is deferred; editing stops and focus moves
						// backward at once.
						SwingUtilities.invokeLater(new Runnable() {
							public void run()
							{
								usersTable1.clearSelection();
							}
						});
						usersTable1.stopCellEditing();
						usersTable1.transferFocusBackward();
						
						_bExited = true;
						return;
					}
				}
				
				if (_bExited)
				{
					_bExited = false;
					return;
				}
				
				// Scans left, then up, wrapping to the last row, with the same stop on returning
				// to the selected cell.
				for (;;)
				{
					if (usersTable1.isCellEditable(iRow, iColumn))
					{
						break;
					}
					
					if (--iColumn < 0)
					{
						iColumn = iColumnCount - 1;
						--iRow;
					}
					
					if (iRow < 0)
					{
						iRow = iRowCount - 1;
					}
					
					if (iRow == usersTable1.getSelectedRow() && iColumn == usersTable1.getSelectedColumn())
					{
						break;
					}
				}
				
				usersTable1.editCellAt(iRow, iColumn);
				usersTable1.changeSelection(iRow, iColumn, false, false);
				Component editorComp = usersTable1.getEditorComponent();
				if (editorComp != null)
				{
					editorComp.requestFocusInWindow();
				}
			}
		};
		
		usersTable1.getActionMap().put(inputMap.get(KeyStroke.getKeyStroke("shift TAB")), shiftTabAction);
		
		// When the table itself gains focus this picks the entry direction: backward from the last
		// cell if Previous was focused most recently and nothing is selected, otherwise forward.
		// The null event skips the default moves.
		usersTable1.addFocusListener(new FocusAdapter() {
			public void focusGained(final FocusEvent e)
			{
				final int iRow = usersTable1.getSelectedRow();
				final int iColumn = usersTable1.getSelectedColumn();
				
				if (_bPreviousMostRecentFocus && iRow == -1 && iColumn == -1)
				{
					shiftTabAction.actionPerformed(null);
				}
				else
				{
					enterAction.actionPerformed(null);
				}
			}
			
			public void focusLost(final FocusEvent e)
			{
			}
		});
		
		AdminUsersAndPasswordsTableRenderer renderer = new AdminUsersAndPasswordsTableRenderer();
		AdminPasswordsTableRenderer renderer1 = new AdminPasswordsTableRenderer();
		AdminUsersAndPasswordsTableEditor editor = new AdminUsersAndPasswordsTableEditor();
		AdminUsersAndConfirmedPasswordsTableEditor editor1 = new AdminUsersAndConfirmedPasswordsTableEditor();
		
		// Columns 1 and 2 share one renderer but each gets its own editor; column 0 gets only a
		// renderer.
		for (int i = 0; i < usersTable1.getColumnCount(); i++)
		{
			if (i == 0)
			{
				usersTable1.getColumnModel().getColumn(i).setCellRenderer(renderer);
			}
			
			if (i == 1)
			{
				usersTable1.getColumnModel().getColumn(i).setCellRenderer(renderer1);
				usersTable1.getColumnModel().getColumn(i).setCellEditor(editor);
			}
			
			if (i == 2)
			{
				usersTable1.getColumnModel().getColumn(i).setCellRenderer(renderer1);
				usersTable1.getColumnModel().getColumn(i).setCellEditor(editor1);
			}
		}
		
		for (final int ii : aEditableColumns)
		{
			usersTable1.addColumnEditable(ii);
		}
		
		jScrollPane2.getViewport().add(usersTable2);
		usersTable2.setEnabled(false, false);
		
		for (int i = 0; i < usersTable2.getColumnCount(); i++)
		{
			usersTable2.getColumnModel().getColumn(i).setCellRenderer(new AdminUsersTableRenderer());
		}
		
		String sText = (new GUI_ErrorDialog()).CreateHtmlBrokenString(ApplicationMessages.getString("SetPasswordsPanel.enterPasswordLabelText"), 87, false); //$NON-NLS-1$
		selectedUsersLabel.setText(sText);
		
		sText = (new GUI_ErrorDialog()).CreateHtmlBrokenString(ApplicationMessages.getString("SetPasswordsPanel.usersNotMigratedLabelText"), 87, false); //$NON-NLS-1$
		notSelectedUsersLabel.setText(sText);
		
		nextInfoLabel.setText(ApplicationMessages.getString("SetPasswordsPanel.continueLabelText")); //$NON-NLS-1$
		
		// Labels and tables alternate in grid rows 0 to 3, with the continue label in row 5; only
		// the two tables take extra height, split 0.6 and 0.4.
		add(selectedUsersLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		
		add(jScrollPane1, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.6, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
		
		add(notSelectedUsersLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		
		add(jScrollPane2, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.4, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
		
		add(nextInfoLabel, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
	}
	
	/**
	 * Needs getStep to be non-null, which setDynamicValues checks before calling it.
	 */
	private void init()
	{
		LHNWizard wizard = getStep().getWizard();
		
		JButton previousButton = wizard.getButtonBar().getPreviousButton();
		previousButton.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e)
			{
				_bPreviousMostRecentFocus = true;
			}
			
			public void focusLost(FocusEvent e)
			{
			}
		});
		
		previousButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// Ends any open cell edit when the user goes back, so the typed value is not left
				// in the editor.
				usersTable1.stopCellEditing();
			}
		});
		
		JButton helpButton = wizard.getButtonBar().getHelpButton();
		helpButton.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e)
			{
				_bPreviousMostRecentFocus = false;
			}
			
			public void focusLost(FocusEvent e)
			{
			}
		});
	}
	
	/**
	 * Clearing the selection first makes the next focus gain treat the table as freshly entered;
	 * the result is the table's stopCellEditing result.
	 */
	boolean stopCellEditing()
	{
		usersTable1.clearSelection();
		return usersTable1.stopCellEditing();
	}
	
	/**
	 * Checks rows top to bottom and stops at the first failure: a blank or all-space password gets
	 * a warning naming the user, and any other row goes to userFields.validatePWD together with
	 * its confirmation. Returns true only if every row passes, which includes an empty table.
	 */
	boolean hasValidPasswords()
	{
		final int iRowCount = usersTable1.getRowCount();
		
		for (int i = 0; i < iRowCount; i++)
		{
			Info_AdminUser info = (Info_AdminUser) usersTable1.getValueAt(i, 0);
			String sAdminUserName = info.getAdminUserName();
			String sPassword = info.getPassword();
			String sConfirmedPassword = info.getConfirmedPassword();
			
			if (sPassword == null || sPassword.trim().length() == 0)
			{
				String aInsertStrs[] = new String[] { sAdminUserName };
				String sMsg = ApplicationMessages.getFormattedHtmlStringWithoutTags("SetPasswordsPanel.missingPasswordError", aInsertStrs); //$NON-NLS-1$
				GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
				errDlg.ShowErrorDlg(this, sMsg, JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Html);
				return false;
			}
			
			boolean bLoginLostFocus = userFields.validatePWD(this, sAdminUserName, sPassword, sConfirmedPassword, true);
			if (!bLoginLostFocus)
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Does nothing until the panel belongs to a step. Each call clears and rebuilds both tables
	 * from the model's sorted selected and not-selected lists.
	 */
	public void setDynamicValues()
	{
		if (getStep() != null)
		{
			if (!_bInit)
			{
				_bInit = true;
				init();
			}
			
			UpgradeWizardModel model = (UpgradeWizardModel) getStep().getModel();
			((DefaultTableModel) usersTable1.getModel()).setRowCount(0);
			
			List<Info_AdminUser> aUsers = model.sortUsers(model.selectedUsers);
			
			// A one-element array lets the Runnable below read the row chosen in the loop.
			final int[] aInitialRowToEdit = new int[1];
			aInitialRowToEdit[0] = -1;
			
			for (int i = 0; i < aUsers.size(); i++)
			{
				Info_AdminUser info = aUsers.get(i);
				
				// Records the first row whose password is blank. Example: passwords "a", "", ""
				// give row 1.
				if (aInitialRowToEdit[0] == -1 &&
					(info.getPassword() == null || info.getPassword().trim().length() == 0))
				{
					aInitialRowToEdit[0] = i;
				}
				
				Object[] aRowData = new Object[] { info, info, info };
				((DefaultTableModel) usersTable1.getModel()).addRow(aRowData);
			}
			
			if (aInitialRowToEdit[0] != -1)
			{
				// Deferred so the editor opens after the rows are added and the panel is shown.
				SwingUtilities.invokeLater(new Runnable() {
					public void run()
					{
						usersTable1.editCellAt(aInitialRowToEdit[0], 1);
						usersTable1.changeSelection(aInitialRowToEdit[0], 1, false, false);
						usersTable1.repaint();
						
						Component editorComp = usersTable1.getEditorComponent();
						if (editorComp != null)
						{
							editorComp.requestFocusInWindow();
						}
					}
				});
			}
			
			((DefaultTableModel) usersTable2.getModel()).setRowCount(0);
			
			aUsers = model.sortUsers(model.notSelectedUsers);
			
			for (int i = 0; i < aUsers.size(); i++)
			{
				Info_AdminUser info = aUsers.get(i);
				Object[] aRowData = new Object[] { info, info, info };
				((DefaultTableModel) usersTable2.getModel()).addRow(aRowData);
			}
		}
	}
	
	/**
	 * Always complete; the password checks happen in the step's applyState instead.
	 */
	public void determineIfComplete()
	{
		setComplete(true);
	}
}
