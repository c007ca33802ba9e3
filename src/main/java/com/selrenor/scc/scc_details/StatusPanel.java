package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_details.status.ManagementGroupStatusNode;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.updateUI_panel;
import com.selrenor.scc.treetable.JTreeTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Status tab: a tree table with one row per management group, and a best-practices panel below it.
 * The tab icon shows Error, then Warning, otherwise OK, taken from both parts.
 */
public class StatusPanel extends updateUI_panel implements updatePanel_interface
{

	/** Serial version UID. */
	private static final long serialVersionUID = -8534961085216418181L;
	
	
	private LHN_Label_Highlight jLabel_title = new LHN_Label_Highlight(ApplicationMessages.getString("StatusPanel.titleLabelText")); //$NON-NLS-1$

	private javax.swing.JLabel jLabel_info=new javax.swing.JLabel();

	
    private LhnHelpBtn btnHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().ConfigurationSummary);
	
	/**
	 * The root has an empty system id and is hidden (see jbInit), so the management-group nodes
	 * appear as the top rows.
	 */
	private StatusTreeTableNode rootNode = new StatusTreeTableNode("");
	
	private final StatusTreeTableModel _treeTableModel = new StatusTreeTableModel(rootNode);
	
	private final JTreeTable _treeTable = new JTreeTable(_treeTableModel);
	
	private final LHN_ScrollPane _treeTableScrollPane = new LHN_ScrollPane();

	private BestPracticesPanel _bestPracticesPanel = new BestPracticesPanel();
	
	public StatusPanel()
	{
		super();
		try
		{
			jbInit();
		}
		catch(Exception ex)
		{
				SCC.DisplayAndWriteException(ex);
		}
	}

	private void jbInit () throws Exception
	{
		setLayout(new GridBagLayout());
		_treeTable.getTree().setRootVisible(false);
		_treeTableScrollPane.getViewport().add(_treeTable);
		jLabel_info.setText(ApplicationMessages.getHtmlString("StatusPanel.infoLabelText")); //$NON-NLS-1$
		
		add(jLabel_title, 		new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
					, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 3, 0, 5), 0, 0));
		
		add(btnHelp, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		
		add(jLabel_info, 		new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
				,GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 5), 0, 0));
		
		add(_treeTableScrollPane, 	new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
				,GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(5, 3, 0, 2), 0, 0));
		
		// Both this panel and the tree table have weight 1.0 in each direction, so they share the
		// extra space.
		add(_bestPracticesPanel,     new GridBagConstraints(0, 4, 2, 2, 1.0, 1.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		
		_bestPracticesPanel.setName(ApplicationMessages.getString("BestPracticesPanel.summaryLabelText")); //$NON-NLS-1$
		
		// Attach a cell renderer for all columns except the tree column
		for (int i = 1; i < _treeTable.getColumnModel().getColumnCount(); i++) {
			_treeTable.getColumnModel().getColumn(i)
					.setCellRenderer(new StatusTableCellRenderer());
		}
		_treeTable.addMouseListener(new MouseAdapter() {
			// This flag is set on the first click and never cleared. Only that first click forces
			// the row under the pointer to be selected; later clicks keep whatever selection the
			// table already made.
			private boolean _bAlreadySelected;
	    	public void mouseClicked(MouseEvent e) {
	    		if (!_bAlreadySelected) {
		    		// The user clicked on something not yet selected.
		    		int row = _treeTable.rowAtPoint(e.getPoint());
		    		_treeTable.getSelectionModel().setSelectionInterval(row, row);
		    		_bAlreadySelected = true;
	    		}
	    		
	    		final int column = _treeTable.columnAtPoint(e.getPoint());
	    		checkLoggedIn(column);
	    	}
	    	
	    });
	}
	
	/**
	 * Acts only when exactly one row is selected and the click was in column 1. It logs in to that
	 * row's system, and on success expands the row.
	 */
	private void checkLoggedIn(int column) {
        int[] selectedRows = _treeTable.getSelectedRows();
        if (selectedRows.length != 1) {
        	// Ignore clicks when more than one row is selected
        	return;
        }
        
        if (column == 1) {
    		// Summary column
    		final int iSelectedRow = _treeTable.getSelectedRow();
    		// The model returns the node itself for every column, so this cast holds for the
    		// summary column too.
    		StatusTreeTableNode node = (StatusTreeTableNode)_treeTable.getValueAt(iSelectedRow, column);
    		
    		if (dataBaseActions.getdataBaseActions().loginToSystem(node.getSysId(), this)) {
    			// Need to expand the MG in the tree
    			SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
			    		_treeTable.getTree().expandRow(iSelectedRow);
					}
    			});
    		}
    	}
	}
	
	/**
	 * This method will determine whether the rootNode is in status error
	 */
	public boolean isError()
	{
		return rootNode.isError();
	}

	/**
	 * This method will determine whether the rootNode or the best practices
	 * are in status warning
	 */
	public boolean isWarn()
	{
		// Check for SANiQ and best practices warnings
		return rootNode.isWarn() || _bestPracticesPanel.isWarning();
	}
	
	
	
	/**
	 * Rebuilds every management-group node from the data model, then restores the selection and
	 * expanded rows. Restoring works because nodes compare equal by class and sysId, not by
	 * instance.
	 */
	public void setAllValuesInThisPanel()
	{
		
		// Default to OK status for the tab
		setTabStatus(ItemStatus.OK);

		// Remember selected row.
		int iSelectedRow = _treeTable.getSelectedRow();
		StatusTreeTableNode oldSelNode = iSelectedRow == -1 ? null : (StatusTreeTableNode)_treeTable.getModel().getValueAt(iSelectedRow, 0);
		
		// Save expanded managements group rows.
		List<StatusTreeTableNode> oldExpandedKids = getExpandedMgs();
		
		// Build missing nodes
		rootNode.clearChildren();
		// Row order follows the data model's ordered system-id list.
		for (String systemId : HydraDataModel.getOurDataModel().getOrderedSystemIdList()) {
			systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
			// Handle possible out of scope problem.
			if (model == null) {
				// Ids with no model are skipped, which also keeps the assertion in
				// StatusTreeTableNode.getSystemIdDataModel() from failing for these nodes.
				continue;
			}
			ManagementGroupStatusNode mgNode = new ManagementGroupStatusNode(systemId);
			rootNode.getChildren().add(mgNode);
		}
		
		// Computes text, flags and icons for the new nodes before the table is redrawn.
		rootNode.updateInfo();
		
		// The rows must be refreshed first, because setExpandedMgs() maps nodes to the current row
		// indexes.
		_treeTable.updateUI();

		// Restore saved expanded managements group rows.
		setExpandedMgs(oldExpandedKids);

		// This must run before the status check below, because isWarn() also reads the
		// best-practices warning.
		_bestPracticesPanel.setAllValuesInThisPanel();

		// Reset status of tab. We do this after redrawing best practices
		// because best practices might have a warning.
		if (isError()) {
			// Error takes precedence over Warning. If neither holds, the tab keeps the OK set at
			// the start.
			setTabStatus(ItemStatus.Error);
		} else if (isWarn()) {
			setTabStatus(ItemStatus.Warning);
		}
		
		// Restore selected node.
		selectRow(oldSelNode);
		
	}

	/**
	 * Get the list of expanded StatusTreeTableNodes that have children
	 * in this panel's tree table.
	 */
	private List<StatusTreeTableNode> getExpandedMgs() {
		// Only expanded rows whose node has children are kept. A leaf has nothing to restore.
		List<StatusTreeTableNode> nodes = new ArrayList<StatusTreeTableNode>();
		int rowCount = _treeTable.getRowCount();
		for (int row = 0; row < rowCount; ++row) {
			if (!_treeTable.getTree().isExpanded(row)) {
				continue;
			}
			Object obj = _treeTable.getModel().getValueAt(row, 0);
			assert obj instanceof StatusTreeTableNode;
			StatusTreeTableNode mgNode = (StatusTreeTableNode)obj;
			int size = mgNode.getChildren().size();
			if (size > 0) {
				nodes.add(mgNode);
			}
		}
		
		return nodes;
	}
	
	/**
	 * Expand the MG rows in the tree table passed in.
	 * @param mgNodes
	 */
	private void setExpandedMgs(final List<StatusTreeTableNode> mgNodes) {
		
		final List<Integer> expandRows = new ArrayList<Integer>();
		int rowCount = _treeTable.getRowCount();
		for (int row = 0; row < rowCount; ++row) {
			Object obj = _treeTable.getModel().getValueAt(row, 0);
			assert obj instanceof StatusTreeTableNode;
			StatusTreeTableNode mgNode = (StatusTreeTableNode)obj;
			// indexOf() uses StatusTreeTableNode.equals(), so a rebuilt node matches the saved
			// node with the same class and sysId.
			int index = mgNodes.indexOf(mgNode);
			if (index == -1) {
				continue;
			}
			expandRows.add(row);
		}
		
		// The expansion is queued before selectRow() queues its selection, so the selection runs
		// after the rows are expanded.
		if (expandRows.size() > 0) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JTree tree = _treeTable.getTree();
					// Expand from the bottom up so earlier expansions do not shift later row indexes.
					for (int i = expandRows.size() - 1; i >= 0; --i) {
						int row = expandRows.get(i);
						tree.expandRow(row);
						// Notify accessibility.
						tree.fireTreeExpanded(tree.getPathForRow(row));
					}
				}
			});
		}
	}

	/**
	 * Selects the row containing the specified node passed in.
	 * @param node
	 */
	private void selectRow(StatusTreeTableNode node) {
		// Null means no row was selected before the rebuild.
		if (node == null) {
			// Nothing to do state.
			return;
		}
		int rowCount = _treeTable.getRowCount();
		for (int row = 0; row < rowCount; ++row) {
			// Matches by class and sysId. The first matching row is selected.
			if (node.equals(_treeTable.getModel().getValueAt(row, 0))) {
				// Found a row with this node in it.
				final TreePath pathToSelect = _treeTable.getTree().getPathForRow(row);
				// Use invokeLater() so the selection happens after the
				// saved expanded rows are restored.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						int rowToSelect = _treeTable.getTree().getRowForPath(pathToSelect);
						_treeTable.setRowSelectionInterval(rowToSelect,
								rowToSelect);
						// Select the first column.
						_treeTable.setColumnSelectionInterval(0, 0);
					}
				});
				return;
			}
		}
	}

	
	/**
	 * Renders column 1 as a utilization bar. Error or warning nodes show a full red or orange bar.
	 * Otherwise the bar runs from 0 to getLimit(): a limit of 1000 and the text "750" fill three
	 * quarters of it. Text that isn't a number falls back to a plain label.
	 */
	private class StatusTableCellRenderer extends ProgressBarRenderer {
		
		/**
		 * Serial version UID.
		 */
		private static final long serialVersionUID = -2178821843595820855L;

		/**
		 * Captured on first use so the default bar color can be put back after a red or orange
		 * row.
		 */
		private Color _progressBarDefaultForegroundColor;
		
		public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus,
                int row, int column)  
		{	
			JLabel comp = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Null cells are returned as the base renderer produced them.
			if (value == null) {
				return comp;
			}
			// do it this way also (in case the text color gets set by accessibility, it won't affect the Status text)
			comp.setForeground(Color.BLACK);
			// the opaque value is needed below with the base table cell renderer
			comp.setOpaque(true);
			StatusTreeTableNode node = (StatusTreeTableNode)value;
			if (column == 1) {
				// Utilization column - populate progressBar and add text
				try {
					if (_progressBarDefaultForegroundColor == null) {
						_progressBarDefaultForegroundColor = jProgressbar_utilization_v.getForeground();
					}
					String string = node.toString(column);
					NumberFormat numberFormat = NumberFormat.getIntegerInstance(UserLocale.getInstance().getCurrentLocale());
					// Parsed with the user's locale, so "1,500" gives 1500 in an English locale.
					// Non-numeric text such as the login prompt throws here and is drawn as text
					// below.
					int value_i = numberFormat.parse(string).intValue();
					
					// provide values to set the progress bar panel size
					if( node.isError() ) {
						jProgressbar_utilization_v.setForeground(StatusTreeTableNode.RedC );
						jProgressbar_utilization_v.setMaximum(100);
					    jProgressbar_utilization_v.setMinimum(0);
					    jProgressbar_utilization_v.setValue(100);	    		
					} else if (node.isWarn()) {
						jProgressbar_utilization_v.setForeground(StatusTreeTableNode.OrangeC);
						jProgressbar_utilization_v.setMaximum(100);
					    jProgressbar_utilization_v.setMinimum(0);
					    jProgressbar_utilization_v.setValue(100);	    		
					} else {
						jProgressbar_utilization_v.setForeground(_progressBarDefaultForegroundColor);
						jProgressbar_utilization_v.setMaximum(node.getLimit());
					    jProgressbar_utilization_v.setMinimum(0);
					    jProgressbar_utilization_v.setValue(value_i);						
					}

				    jProgressbar_utilization_v.setString(string);
				    jProgressbar_utilization_v.setToolTipText(jProgressbar_utilization_v.getString());
				    
	    			tPanel.setToolTipText(jProgressbar_utilization_v.getString());
				    
				    if(isSelected)
				    {
				    	tPanel.setBackground(table.getSelectionBackground());
				    } 
				    return tPanel;
				} catch (Exception e) {
					// Reached when the text isn't a number. The cell then takes the plain-text
					// path below.
					setHorizontalAlignment(SwingConstants.CENTER);
				}
			}

			String string = node.toString(column);			
			String loginStr = ApplicationMessages.getString("CommonText.LogInToView"); //$NON-NLS-1$
			// Matched as a substring, so any text containing the login prompt is drawn as a link.
			if (string.indexOf(loginStr) != -1) {
				// Show the login text as an underlined hyperlink
				comp.setForeground(_treeTable.getHyperlinkColor(row, column));
				comp.setText("<html><div style=\"font-weight:normal\"><u>"+loginStr+"</u></div></html>"); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				comp.setText(string);
			}
			comp.setToolTipText(comp.getText());
			return comp;
		}
	}
}
