package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dialog.BestPracticeDetailsDialog;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.treetable.JTreeTable;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Panel listing best-practice results as a tree table with columns name (0), status (1), summary
 * (2) and help (3); the handlers below rely on these column indexes.
 */
public class BestPracticesPanel extends JPanel implements updatePanel_interface, LHN_Table_DoubleClickInterface
{
	
	private static final long serialVersionUID = 6557535880258434920L;

	private LHN_Label_Highlight _bestPracticesLabel = new LHN_Label_Highlight(ApplicationMessages.getString("BestPracticesPanel.summaryLabelText"));
	private javax.swing.JLabel jLabel_info = new JLabel();
	
	private BestPracticeAnalyzerRootNode _bestPracticesRootNode = new BestPracticeAnalyzerRootNode();

	private final BestPracticesTreeTableModel _bestPracticesTreeTableModel = new BestPracticesTreeTableModel(_bestPracticesRootNode);
	/**
	 * The model returns the row's node for every column, so getValueAt(row, col) on this table
	 * yields a BestPracticeAnalyzerTreeNode whatever the column.
	 */
	private final JTreeTable _bestPracticesTreeTable = new JTreeTable(_bestPracticesTreeTableModel);
	private final LHN_ScrollPane _bestPracticesTreeTableScrollPane = new LHN_ScrollPane();

	/** last table row help pressed */
	private int _lastRowHelpPressed = -1;

	public BestPracticesPanel()
	{
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			SCC.DisplayAndWriteException(e);
		}
	}

	private void jbInit() throws Exception
	{
		this.setLayout(new GridBagLayout());
		_bestPracticesTreeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_bestPracticesTreeTable.getTree().setRootVisible(false);
		_bestPracticesTreeTableScrollPane.getViewport().add(_bestPracticesTreeTable);
		_bestPracticesTreeTableScrollPane.setName(_bestPracticesLabel.getText());
		_bestPracticesTreeTable.setName(_bestPracticesLabel.getText());

		// create the instructions label text
		String infoLabelText = ApplicationMessages.getHtmlString("BestPracticesPanel.infoLabelText"); //$NON-NLS-1$
		jLabel_info.setText(infoLabelText);

		// add components to the panel in the correct location
		this.add(_bestPracticesLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 3, 0, 2), 0, 0));
		this.add(jLabel_info, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 3, 0, 2), 0, 0));

		this.add(_bestPracticesTreeTableScrollPane, new GridBagConstraints(0, 2, 2, 2, 1.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(5, 3, 1, 2), 0, 0));

		// Starts at 1 because column 0 is the tree column, drawn by the tree itself. Each column
		// gets its own renderer instance, so the alignment set while rendering one column does not
		// carry over to another.
		for (int i = 1; i < _bestPracticesTreeTable.getColumnModel().getColumnCount(); ++i)
		{
			_bestPracticesTreeTable.getColumnModel().getColumn(i).setCellRenderer(new BestPracticesTableCellRenderer());
		}

		BestPracticesMenu ourTablePlainTextMenu = new BestPracticesMenu(_bestPracticesTreeTable);
		_bestPracticesTreeTable.addMouseListener(ourTablePlainTextMenu);
		_bestPracticesTreeTable.setBaseMenu(ourTablePlainTextMenu);

		// A single click on status logs in, and on help opens help. A double click opens details.
		// Press and release toggle the help icon's pressed look.
		_bestPracticesTreeTable.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// Swing reports a click with count 1 before the count-2 click, so a double click
				// on status or help also runs the single-click action first.
				if (e.getClickCount() == 2)
				{
					doDoubleAction();
				}
				else
				{
					checkLoggedInBestPractices(e);
				}
			}

			@Override
			public void mousePressed(MouseEvent e)
			{
				checkHelpPressed(e);
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				checkHelpReleased(e);
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				// Leaving the table counts as a release, so the help icon never stays pressed
				// after the pointer moves away.
				checkHelpReleased(e);
			}

		});

		// set preferred column sizes
		_bestPracticesTreeTable.getColumnModel().getColumn(0).setPreferredWidth(220);
		// Indexes 0 to 3 assume the model's four columns.
		_bestPracticesTreeTable.getColumnModel().getColumn(1).setPreferredWidth(80);
		_bestPracticesTreeTable.getColumnModel().getColumn(2).setPreferredWidth(250);
		_bestPracticesTreeTable.getColumnModel().getColumn(3).setPreferredWidth(50);
	}


	/**
	 * Clicking status logs in to that row's system and expands the row on success. Clicking help
	 * opens the node's help page. rowAtPoint gives -1 outside any row, hence the bounds check.
	 */
	private void checkLoggedInBestPractices(MouseEvent e)
	{
		int row = _bestPracticesTreeTable.rowAtPoint(e.getPoint());
		int col = _bestPracticesTreeTable.columnAtPoint(e.getPoint());

		if (row >= 0 && row < _bestPracticesTreeTable.getRowCount())
		{
			BestPracticeAnalyzerTreeNode vNode = null;
			if (col == 1)
			{ // check status column
				vNode = (BestPracticeAnalyzerTreeNode) _bestPracticesTreeTable.getValueAt(row, col);
				boolean loginSuccess = dataBaseActions.getdataBaseActions().loginToSystem(vNode.getSystemID(), this);

				if (loginSuccess)
				{
					_bestPracticesTreeTable.getTree().expandRow(row);
				}
			}
			else if (col == 3)
			{
				vNode = (BestPracticeAnalyzerTreeNode) _bestPracticesTreeTable.getValueAt(row, col);
				ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(vNode.getHelpID(), this);
			}
		}
	}


	/**
	 * Only the help column shows a pressed icon. The row is remembered so that a release or exit
	 * over another cell can still reset it.
	 */
	private void checkHelpPressed(MouseEvent e)
	{
		boolean shouldUpdate = false;
		BestPracticeAnalyzerTreeNode vNode = null;

		// get mouse row and column
		int row = _bestPracticesTreeTable.rowAtPoint(e.getPoint());
		int col = _bestPracticesTreeTable.columnAtPoint(e.getPoint());

		// check row and column
		if (row >= 0 && row < _bestPracticesTreeTable.getRowCount())
		{
			if (col == 3)
			{
				vNode = (BestPracticeAnalyzerTreeNode) _bestPracticesTreeTable.getValueAt(row, col);
				if (vNode != null)
				{
					vNode.setHelpPressed(true);
				}
				// set help was pressed flag
				shouldUpdate = true;
				_lastRowHelpPressed = row;

			}
		}

		// update icons
		if (shouldUpdate)
		{
			repaintTable();
		}
	}

	/**
	 * update the tree table on the Swing thread
	 */
	private void repaintTable()
	{
		// The repaint is queued on the Swing event thread rather than done inline.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				_bestPracticesTreeTable.repaint();
			}
		});
	}


	/**
	 * Clears the pressed flag on the node under the pointer and on the remembered row, because the
	 * release may land on a different row than the press.
	 */
	private void checkHelpReleased(MouseEvent e)
	{
		boolean shouldUpdate = false;
		BestPracticeAnalyzerTreeNode vNode = null;

		// get mouse row and column
		int row = _bestPracticesTreeTable.rowAtPoint(e.getPoint());
		int col = _bestPracticesTreeTable.columnAtPoint(e.getPoint());

		// check row and column
		if (row >= 0 && row < _bestPracticesTreeTable.getRowCount())
		{
			vNode = (BestPracticeAnalyzerTreeNode) _bestPracticesTreeTable.getValueAt(row, col);
			if (vNode != null)
			{
				vNode.setHelpPressed(false);
			}
			shouldUpdate = true;
		}

		// check last row help pressed column in case of mouse exit
		if (_lastRowHelpPressed != -1)
		{
			vNode = (BestPracticeAnalyzerTreeNode) _bestPracticesTreeTable.getValueAt(_lastRowHelpPressed, col);
			if (vNode != null)
			{
				vNode.setHelpPressed(false);
			}
			_lastRowHelpPressed = -1;
			shouldUpdate = true;
		}

		// update icons
		if (shouldUpdate)
		{
			repaintTable();
		}
	}


	/**
	 * With no root node there is nothing failing, so the status counts as OK.
	 */
	public boolean isStatusOK()
	{
		if (_bestPracticesRootNode == null)
		{
			return true;
		}
		return _bestPracticesRootNode.isStatusOK();
	}

	public boolean isWarning()
	{
		return !isStatusOK();
	}


	/**
	 * Rebuilds the whole tree from the data model. Selection and expanded nodes are captured
	 * before clearChildren, because afterwards the old rows are gone.
	 */
	@Override
	public void setAllValuesInThisPanel()
	{
		// remember where they were
		RememberListSelection rls = new RememberListSelection(_bestPracticesTreeTable, false);
		final int selColumn = _bestPracticesTreeTable.getSelectedColumn();
		List<BestPracticeAnalyzerTreeNode> expandedNodes = getExpandedNodes();


		// clear the old tree data
		_bestPracticesRootNode.clearChildren();

		// create the new tree nodes
		List<String> systemIDs = HydraDataModel.getOurDataModel().getOrderedSystemIdList();
		for (String id : systemIDs)
		{
			// System IDs with no system model get no group node.
			if (HydraDataModel.getOurDataModel().getSystemIdModel(id) != null)
			{
				ManagementGroupNode group = _bestPracticesRootNode.newManagementGroupNode(id);
				group.reloadChildren();
			}
		}

		// check all best practices
		_bestPracticesRootNode.checkBestPractices();

		// update UI
		_bestPracticesTreeTable.updateUI();

		// restore the expanded nodes
		setExpandedNodes(expandedNodes);

		// try to reselect what was selected
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				rls.reselectRows(_bestPracticesTreeTable);
				if (selColumn != -1)
				{
					_bestPracticesTreeTable.setColumnSelectionInterval(selColumn, selColumn);
				}
			}
		});
	}


	/**
	 * Walks the visible rows and returns expanded nodes that allow children. Leaf rows are
	 * skipped.
	 */
	private List<BestPracticeAnalyzerTreeNode> getExpandedNodes()
	{
		List<BestPracticeAnalyzerTreeNode> result = new ArrayList<BestPracticeAnalyzerTreeNode>();

		int rowCount = _bestPracticesTreeTable.getRowCount();
		for (int currentRow = 0; currentRow < rowCount; ++currentRow)
		{
			// if the item is expanded - then add to the expanded row
			if (_bestPracticesTreeTable.getTree().isExpanded(currentRow))
			{
				Object temp =  _bestPracticesTreeTable.getModel().getValueAt(currentRow, 0);
				assert temp instanceof BestPracticeAnalyzerTreeNode;
				BestPracticeAnalyzerTreeNode vNode = (BestPracticeAnalyzerTreeNode) temp;  

				// only remember nodes that allow children
				if(vNode.getAllowsChildren())
					result.add(vNode);
			}
		}

		return result;
	}


	/**
	 * Expands every visible row whose node is in the list. Matching uses List.contains, so it
	 * depends on the node's equals. An empty list queues nothing.
	 */
	private void setExpandedNodes(final List<BestPracticeAnalyzerTreeNode> nodes)
	{
		final List<Integer> expandRows = new ArrayList<Integer>();

		// create rows to expand
		int rowCount = _bestPracticesTreeTable.getRowCount();
		for (int currentRow = 0; currentRow < rowCount; ++currentRow)
		{
			Object temp =  _bestPracticesTreeTable.getModel().getValueAt(currentRow, 0);
			assert temp instanceof BestPracticeAnalyzerTreeNode;
			BestPracticeAnalyzerTreeNode vNode = (BestPracticeAnalyzerTreeNode)temp;

			// found expanded node, add to list
			if (nodes.contains(vNode))
			{
				expandRows.add(new Integer(currentRow));
			}
		}

		// expand all rows in the list
		if (expandRows.size() > 0)
		{
			// call expansion on Swing thread
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					JTree tree = _bestPracticesTreeTable.getTree();
					// expand from the last row up, so earlier expansions do not shift later rows
					for (int i = expandRows.size() - 1; i >= 0; --i)
					{
						Integer row = expandRows.get(i);
						tree.expandRow(row.intValue());
						tree.fireTreeExpanded(tree.getPathForRow(row.intValue()));
					}
				}
			});
		}
	}


	/**
	 * Double-click entry point from LHN_Table_DoubleClickInterface.
	 */
	public void doDoubleAction()
	{
		displayBestPracticeDetails();
	}


	/**
	 * Displays the Details for the Selected Best Practice tree node
	 * If one cannot be found a error box is displayed
	 */
	public void displayBestPracticeDetails()
	{
		int iRowArray[] = _bestPracticesTreeTable.getSelectedRows();

		// Exactly one selected row is required. None or several shows an error and returns.
		if (iRowArray == null || iRowArray.length != 1)
		{
			GUI_ErrorDialog guiError = new GUI_ErrorDialog();
			guiError.ShowErrorDlg(this, ApplicationMessages.getString("BestPracticesPanel.selectOneError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
			return;
		}

		BestPracticeAnalyzerTreeNode tempNode = (BestPracticeAnalyzerTreeNode) _bestPracticesTreeTable.getValueAt(iRowArray[0], 0);

		// if this is valid Best Practice - then launch Details dialog
		//
		if (!(tempNode instanceof ManagementGroupNode || tempNode instanceof DiskRaidParentNode))
		{
			BestPracticeDetailsDialog.createBestPracticeDetailsDialog(this, tempNode);
		}
	}


	/**
	 * right click menu used for this table
	 */
	class BestPracticesMenu extends BaseMenu
	{
		private static final long serialVersionUID = 3070917544793447584L;

// create right click related popup menu options
		public BestPracticesMenu(JTable tblTarget)
		{
			super(ApplicationMessages.getString("BestPracticesMenu.defaultTitle"), tblTarget, false);  //$NON-NLS-1$
		}

		
		/**
		 * Rebuilt each time the popup is created. Unless exactly one row is selected, the menu is
		 * left empty.
		 */
		@Override
		protected void createThis(final Component inComp, List<Object> asComponents)
		{
			// remove the old menu items
			removeAll();

			// get the valid rows selected to pass to ActionListener
			int[] iRowArray = _tblTarget.getSelectedRows();

			// verify that only one item is selected
			if (iRowArray == null || iRowArray.length != 1)
			{
				return;
			}
			
			// create menu item
			JMenuItem details = new JMenuItem(ApplicationMessages.getString("BestPracticesMenu.detailsMenuItem")); //$NON-NLS-1$
			JMenuItem helpMenu = new JMenuItem(ApplicationMessages.getString("BestPracticesMenu.helpMenu")); //$NON-NLS-1$

			
			// get the best practice
			final BestPracticeAnalyzerTreeNode bestPractice = (BestPracticeAnalyzerTreeNode) _bestPracticesTreeTable.getValueAt(iRowArray[0], 0);

			// add details menu item if best practice is valid
			//
			if (!(bestPractice instanceof ManagementGroupNode || bestPractice instanceof DiskRaidParentNode))
			{
				add(details);
			}
			add(helpMenu);
			
			// create action listener for details
			details.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					BestPracticeDetailsDialog.createBestPracticeDetailsDialog(inComp, bestPractice);
				}
			});


			helpMenu.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(bestPractice.getHelpID(), inComp);
				}
			});

		}

	}


	private class BestPracticesTableCellRenderer extends DefaultHtmlTableCellRenderer
	{
		private static final long serialVersionUID = 2799458146060052909L;
		/**
		 * Underlined text shown in the status column when the system is not logged in.
		 */
		private final String LOGINSTR = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{1}</u></div></html>", new Object[] //$NON-NLS-1$
		{ "#0000FF", ApplicationMessages.getString("CommonText.LogInToView") });


		@Override
		public Component getTableCellRendererComponent(JTable table, Object pColValue, boolean isSelected, boolean hasFocus, int row, int column)
		{
			BestPracticeAnalyzerTreeNode node = null;
			systemIdDataModel mc = null;
			// The superclass sets the selection and focus styling first; this method then replaces
			// the text and icon.
			JLabel superComp = (JLabel) super.getTableCellRendererComponent(table, pColValue, isSelected, hasFocus, row, column);
			if (pColValue == null)
				return superComp;
			String displayText = ""; //$NON-NLS-1$
			assert pColValue instanceof BestPracticeAnalyzerTreeNode;
			node = (BestPracticeAnalyzerTreeNode) pColValue;

			if (node != null)
			{
				if (column == 0)
				{
					// get the text from the node
					displayText = node.getName();

					// add the tree icon to the table
					superComp.setIcon(node.getIcon());
				}
				else if (column == 1)
				{
					// get the text from the node
					mc = HydraDataModel.getOurDataModel().getSystemIdModel(node.getSystemID());

					// if the system is not logged in - then display log in to view text
					if (mc != null)
					{
						// A system model with no Global means the system is not logged in.
						if (mc.getGlobal() == null)
						{
							displayText = LOGINSTR;
							superComp.setIcon(null);
						}
						else
						{
							// reset display text
							displayText = ""; //$NON-NLS-1$

							// check if best practices are followed or fail
							if (node.isStatusOK())
							{
								superComp.setIcon(IconNames.getIconNames().normal15Icon);

							}
							else
							{
								superComp.setIcon(IconNames.getIconNames().minor15Icon);
							}
						}

						// align text to center of parent
						setHorizontalAlignment(JLabel.CENTER);
					}
				}
				else if (column == 2)
				{
					// get the text from the node
					mc = HydraDataModel.getOurDataModel().getSystemIdModel(node.getSystemID());

					// if the system is not logged in - then display nothing
					if (mc != null && mc.getGlobal() != null)
					{
						displayText = node.getObjectViolationsString();
					}
					else
					{
						displayText = ""; //$NON-NLS-1$
					}
				}
				else if (column == 3)
				{
					// set the icon display
					if (node.isHelpPressed())
					{
						superComp.setIcon(IconNames.getIconNames().HelpIcon_1);
					}
					else
					{
						superComp.setIcon(IconNames.getIconNames().HelpIcon_0);
					}

					// reset display text
					displayText = ""; //$NON-NLS-1$

					// align text to center of parent
					setHorizontalAlignment(JLabel.CENTER);
				}
			}

			// set the label text
			superComp.setText(displayText);

			// show a tooltip only when there is text
			if (displayText == null || displayText.trim().equals("")) //$NON-NLS-1$
			{
				superComp.setToolTipText(null);
			}
			else
			{
				String compString = superComp.getText();
				String compStringLoginToView = ApplicationMessages.getString("CommonText.LogInToView");
				// Login text is coloured as a hyperlink. Any other text becomes a tooltip broken
				// into lines of about 60 characters.
				if (compString.indexOf(compStringLoginToView) != -1)
				{
					superComp.setForeground(_bestPracticesTreeTable.getHyperlinkColor(row, column));
					String htString = "<html><div style=\"font-weight:normal\"><u>" + compStringLoginToView + "</u></div></html>";
					superComp.setToolTipText(htString);
				}
				else
				{
					GUI_ErrorDialog ded = new GUI_ErrorDialog();
					String toolTip = ded.CreateHtmlBrokenString(displayText, 60, false);
					superComp.setToolTipText(toolTip);
				}
			}

			return superComp;
		}
	}
}
