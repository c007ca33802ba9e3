/*
 * Shows alerts received as UDP messages in a sortable, filterable table, newest first and capped
 * at 250 rows, and lets the user view, remove or clear them. AlertReceived drops alerts from
 * devices not found in the data model and alerts with empty text, numbers the rest and inserts
 * each at model row 0, putting the same UDPMessage in all four data columns. The renderer,
 * comparators and details view each read the field that belongs to their column. A regex row
 * filter, driven by the text field and buttons, narrows the view. enableFilter enables the text
 * field only when the table has rows, and enables its buttons only when the text is also not
 * blank. Each add, removal or clear calls updateLabel, which asks the parent panel, once one is
 * set, to refresh its tab count using getAlertsTabText.
 */
package com.selrenor.scc.scc_interface;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.Displayable;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.JPnl_Storage;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.LhnTableRowSorter;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.nsmConfigGUI.UDPMessage;
import com.selrenor.scc.nsmConfigGUI.nonEditableTableModel;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_dialogs.AlertDetailsDialog;
import com.selrenor.scc.scc_display.BaseMenu;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableStringConverter;

public class udpAlerts_panel extends JPanel
    implements udpAlertListener_interface, LHN_Table_DoubleClickInterface
{
    private static final long serialVersionUID = 1145261829167602891L;
    /**
     * Running number of accepted alerts, shown in the number column; it only goes up, since
     * clearList and row removal leave it unchanged, so after a clear the next alert continues the
     * sequence (for example 8 after 7).
     */
    private long _iMsgCount = 0;
    private GridBagLayout gridBagLayout1 = new GridBagLayout(); 
    private LhnHelpBtn jButtonHelp;
    
	/**
	 * Column indices shared by the model, renderer, comparators and layout code; columns 1 to 4
	 * all hold the same UDPMessage, and these indices say which of its fields a column shows or
	 * sorts by.
	 */
	private static final int I_COLUMN_NUMBER = 0;
	private static final int I_COLUMN_DATE_TIME = 1;
	private static final int I_COLUMN_HOSTNAME = 2;
	private static final int I_COLUMN_IP_ADDRESS = 3;
	private static final int I_COLUMN_ALERT_MESSAGE = 4;
    private String[] columnNames;
    private AlertsTableModel tableModel;
    private LHN_Table jTable1;
    private LHN_ScrollPane jScrollPane_alerts; 
    /**
     * Sorter set on the table in jbInit; it also holds the regex filter, and filterAlerts and
     * clearFilter skip it while it is null.
     */
    private LhnTableRowSorter<TableModel> _rowSorter;
    /**
     * Stays null until setParentPanel is called, and updateLabel does nothing while it is null.
     */
    private AlarmAlertsPanel _parentPanel;
    private JLabel filterLabel;
    private JTextField filterText;
    private JButton filterButton;
    private JButton clearButton;
	
    public udpAlerts_panel() {
        jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().ReportingAlerts);
        columnNames = new String[] { 
        		ApplicationMessages.getString("udpAlerts_panel.alertNumberColumn"),
				ApplicationMessages.getString("udpAlerts_panel.alertDateTimeColumn"),
				ApplicationMessages.getString("udpAlerts_panel.alertHostnameColumn"),
				ApplicationMessages.getString("udpAlerts_panel.alertIPAddressColumn"),
				ApplicationMessages.getString("udpAlerts_panel.alertMessageColumn"),
				};
		
        tableModel = new AlertsTableModel(columnNames,0);
        jTable1 = new LHN_Table(columnNames, false, this, tableModel);
        jScrollPane_alerts = new LHN_ScrollPane(); 
        filterLabel = new JLabel(
        		ApplicationMessages.getString("udpAlerts_panel.filterLabelText")
        		);
        filterText = new JTextField();
        filterButton = new JButton(
        		ApplicationMessages.getString("udpAlerts_panel.filterButtonText")
        		);
        clearButton = new JButton(
        		ApplicationMessages.getString("udpAlerts_panel.clearButtonText")
        		);
        // An exception while building the layout is reported through SCC.DisplayAndWriteException
        // instead of escaping the constructor, so the panel is still created in that case.
        try
        {
            jbInit();
        }
        catch(Exception exc)
        {
            SCC.DisplayAndWriteException(exc);
        }
    }
	
    public AlarmAlertsPanel getParentPanel() {
    	return _parentPanel;
	}

	public void setParentPanel(AlarmAlertsPanel parentPanel) {
		_parentPanel = parentPanel;
	}

	public void doDoubleAction() {
        viewAlertDetails();
    }
	
    /**
     * Opens the details dialog only when exactly one row is selected; no selection or several rows
     * give a warning instead. If the dialog reports that removal was chosen, removeSelected
     * deletes whatever is selected at that point, so the selection must still be the viewed row.
     */
    private void viewAlertDetails() {
    	int[] selectedListItems = jTable1.getSelectedRows();

		if ( selectedListItems == null ||
			 selectedListItems.length != 1) {
			new GUI_ErrorDialog()
            .ShowErrorDlg(this,
                          ApplicationMessages.getString("udpAlerts_panel.noAlertSelectedError"), 
                          JOptionPane.WARNING_MESSAGE);
		}
		else {
			int index = selectedListItems[0];
			// Both reads use the selected view row; the number column holds the Long counter, and
			// the date column holds the whole UDPMessage, whose fields fill the details data.
			long alertNumber = (Long)jTable1.getValueAt(index, I_COLUMN_NUMBER);
			UDPMessage alertMessage = (UDPMessage)jTable1.getValueAt(index, I_COLUMN_DATE_TIME);
			AlertDetailsDialog.AlertDetailsData alertDetails = new AlertDetailsDialog.AlertDetailsData(
					alertNumber, 
					alertMessage.dateString,  
					alertMessage.hostName,
					alertMessage.ipStr, 
					alertMessage.alertString);
			AlertDetailsDialog dialog = AlertDetailsDialog.create(this, alertDetails);
			boolean bRemove = dialog.isRemoveSelected();
			
			if ( bRemove ) {
				removeSelected();
			}
		}
    }
	
    /**
     * Wires renderers, sorter, filter listeners, layout and menus; it is called once from the
     * constructor, before any parent panel can be set.
     */
    private void jbInit() throws Exception
    {
        setLayout(gridBagLayout1);
        jScrollPane_alerts.getViewport().add(jTable1, null);
        // Override the default table cell renderer with HTML-aware one
    	for (int i=0; i<jTable1.getColumnCount(); i++) {
    		// Every column gets its own renderer, which picks the UDPMessage field matching the
    		// column it is drawing.
    		jTable1.getColumnModel().getColumn(i).setCellRenderer(
    				new TableRenderer()
    				);
    	}
    	
        // Construct row sorter using model and column header
        _rowSorter =
        	new LhnTableRowSorter<TableModel>(
					jTable1.getModel(),
					jTable1.getTableHeader()
					);

        // Create column-specific comparators to use when sorting
		_rowSorter.setComparator(
				I_COLUMN_NUMBER, 
				new AlertsTableComparator(I_COLUMN_NUMBER));
		_rowSorter.setComparator(
				I_COLUMN_DATE_TIME,
				new AlertsTableComparator(I_COLUMN_DATE_TIME));
		_rowSorter.setComparator(
				I_COLUMN_HOSTNAME,
				new AlertsTableComparator(I_COLUMN_HOSTNAME));
		_rowSorter.setComparator(
				I_COLUMN_IP_ADDRESS,
				new AlertsTableComparator(I_COLUMN_IP_ADDRESS));
		_rowSorter.setComparator(
				I_COLUMN_ALERT_MESSAGE,
				new AlertsTableComparator(I_COLUMN_ALERT_MESSAGE));
		
        // Create string converter to get at unformatted column data
		_rowSorter.setStringConverter(new AlertsTableStringConverter(jTable1));
        
		// Use row sorter for this table
		jTable1.setRowSorter(_rowSorter);
    	
		// Disable the filtering controls initially
		enableFilter(false);
		
		// Add table model listener to enable the filtering controls
		// whenever the table contents change
		jTable1.getModel().addTableModelListener(
				new TableModelListener() {
					// Fires on every insert, removal and clear, so the controls turn on when the
					// first alert arrives and turn back off when the last row is removed.
					public void tableChanged(TableModelEvent e) {
						enableFilter(true);
					}
				}
				);
		
		// Add action handlers for the filtering controls
		filterText.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						filterAlerts();
					}
				}
				);
		
		// Re-evaluates the buttons on each edit, so they enable as soon as the text is not blank
		// and disable when it is emptied.
		filterText.getDocument().addDocumentListener(
				new FilterTextDocumentListener());
		
		filterButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						filterAlerts();
					}
				}
				);
		
		clearButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						clearFilter();
					}
				}
				);
		
        
        // Add components to the display in order of tab traversal
        add(filterLabel, new GridBagConstraints(
        		0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
        		new Insets(5, 0, 5, 5), 0, 0));
        // Only the text field has horizontal weight, so it takes the extra width of the top row.
        add(filterText, new GridBagConstraints(
        		1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
        		new Insets(5, 6, 5, 5), 0, 0));
        add(filterButton, new GridBagConstraints(
        		2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
        		new Insets(5, 6, 5, 5), 0, 0));
        add(clearButton, new GridBagConstraints(
        		3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
        		new Insets(5, 6, 5, 5), 0, 0));
        add(jButtonHelp, new GridBagConstraints(
          		4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 
          		new Insets(5, 5, 5, 5), 0, 0));
        // The table spans all five grid columns of row 1 and is the only component with vertical
        // weight, so it takes the extra height.
        add(jScrollPane_alerts, new GridBagConstraints(
        		0, 1, 5, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
        		new Insets(5, 0, 0, 0), 0, 0));
        JMenuBar jmb = new JMenuBarFontIncrease();
        
        // The bottom menu bar uses the TaskMenu state, which also offers Remove all; the table's
        // own menu, set at the end of jbInit, uses TableMenu.
        jmb.add(new AlertMenu(State.TaskMenu));
        add(jmb, new GridBagConstraints(
        		0, 2, 5, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, 
        		new Insets(5, 0, 0, 5), 0, 0));

        
        JPnl_Storage.setTableColumnAlignmment(jTable1, jTable1.getColumnName(I_COLUMN_NUMBER), SwingConstants.RIGHT);
		JPnl_Storage.setTableColumnAlignmment(jTable1, jTable1.getColumnName(I_COLUMN_DATE_TIME), SwingConstants.LEFT);
        JPnl_Storage.setTableColumnAlignmment(jTable1, jTable1.getColumnName(I_COLUMN_HOSTNAME), SwingConstants.LEFT);
        JPnl_Storage.setTableColumnAlignmment(jTable1, jTable1.getColumnName(I_COLUMN_IP_ADDRESS), SwingConstants.LEFT);
        JPnl_Storage.setTableColumnAlignmment(jTable1, jTable1.getColumnName(I_COLUMN_ALERT_MESSAGE), SwingConstants.LEFT);

		// Preferred widths, in pixels, give the message column most of the room: 600 of a total of
		// 965.
		jTable1.getColumnModel().getColumn(I_COLUMN_NUMBER).setPreferredWidth(40); 
		jTable1.getColumnModel().getColumn(I_COLUMN_DATE_TIME).setPreferredWidth(100); 
		jTable1.getColumnModel().getColumn(I_COLUMN_HOSTNAME).setPreferredWidth(100); 
		jTable1.getColumnModel().getColumn(I_COLUMN_IP_ADDRESS).setPreferredWidth(125); 
		jTable1.getColumnModel().getColumn(I_COLUMN_ALERT_MESSAGE).setPreferredWidth(600); 
        
        // Called from the constructor, where the parent is still null, so this changes nothing
        // here.
        updateLabel();
        jTable1.setBaseMenu(new AlertMenu(State.TableMenu));
    }
    
    /**
     * Blank text removes any filter; otherwise the text is compiled as a regular expression.
     * Pressing Enter in the field and clicking the Filter button both end up here.
     */
    private void filterAlerts() {
    	if (_rowSorter != null) {
    		String filterExpression = filterText.getText();
    		if (filterExpression == null ||
    			filterExpression.trim().length() == 0) {
    			_rowSorter.setRowFilter(null);
    			enableFilter(false);
    		}
    		else {
    			// Attempt to create a regex filter but catch
    			// exceptions caused by an invalid expression
    			try {
    				// With no column indices given, a row passes when a match is found
    				// (Matcher.find, not a full match) in the string of any column, with the
    				// strings taken from the sorter's string converter; the match is case
    				// sensitive.
    				_rowSorter.setRowFilter(
        					RowFilter.regexFilter(filterExpression)
        					);
    				enableFilter(true);
    			}
    			catch (PatternSyntaxException pse) {
    				enableFilter(true);
    				new GUI_ErrorDialog()
		            	.ShowErrorDlg(
		            			this,
		            			ApplicationMessages.getString("udpAlerts_panel.invalidFilterError"),
		            			JOptionPane.WARNING_MESSAGE
		            	);
    			}
    		}
    	}
    }
    
    /**
     * Emptying the text also fires the document listener; then the filter is dropped so all rows
     * show again.
     */
    private void clearFilter() {
    	filterText.setText("");
    	if (_rowSorter != null)
    		_rowSorter.setRowFilter(null);
    	enableFilter(false);
    }
    
    /**
     * The argument only matters when the table has rows and the text is not blank; then both
     * buttons follow it. With rows but blank text, both buttons are off and only the text field is
     * on; with no rows, all three are off. Example: 3 rows, text "fan" and enable false give an
     * enabled field with disabled buttons.
     */
    private void enableFilter( boolean enable ) {
    	if (jTable1.getModel().getRowCount() > 0) {
    		filterText.setEnabled(true);
    		String filterExpression = filterText.getText();
    		if (filterExpression == null ||
    			filterExpression.trim().length() == 0) {
    			filterButton.setEnabled(false);
    			clearButton.setEnabled(false);
    		}
    		else {
    			clearButton.setEnabled(enable);
    			filterButton.setEnabled(enable);
    		}
    	}
    	else {
    		filterText.setEnabled(false);
    		filterButton.setEnabled(false);
			clearButton.setEnabled(false);
    	}
        	
    }
    
    /**
     * Keeps the parent's tab label in step with the row count after any change to the rows.
     */
    private void updateLabel()
    {
    	if ( _parentPanel != null ) {
    		_parentPanel.updateAlertTabCount();
    	}
    }
    
    /**
     * Counts model rows, so rows hidden by the filter are still counted; with 12 alerts the
     * message receives 12 as its argument.
     */
    public String getAlertsTabText() {
    	return ApplicationMessages.getFormattedString(
    			"udpAlerts_panel.alertsTabText",
    			new Object[]{ jTable1.getModel().getRowCount() });
    }
    
    /**
     * Each call builds a new item with its own listener, so every menu rebuild gets fresh items.
     */
    private JMenuItem getRemoveAllMenuItem() {
    	JMenuItem removeAllAlertsItem =
           	new JMenuItem(ApplicationMessages.getString("udpAlerts_panel.removeAllMenuItem"));
    	removeAllAlertsItem.addActionListener(
        	new ActionListener()
        	{
        	    public void actionPerformed(ActionEvent ae)
        	    {
        	        clearList();
        	    }
        	}
        );
    	return removeAllAlertsItem;
    }
    
    private JMenuItem getRemoveSelectedMenuItem() {
    	JMenuItem removeSelectedAlertsItem =
           	new JMenuItem(ApplicationMessages.getString("udpAlerts_panel.removeSelectedMenuItem"));
    	removeSelectedAlertsItem.addActionListener(
        	new ActionListener()
        	{
        	    public void actionPerformed(ActionEvent ae)
        	    {
        	        removeSelected();
        	    }
        	}
        );
    	return removeSelectedAlertsItem;
    }
    
    private JMenuItem getViewAlertDetailsMenuItem() {
    	JMenuItem viewAlertDetailsItem =
           	new JMenuItem(ApplicationMessages.getString("udpAlerts_panel.alertDetailsMenuItem"));
    	viewAlertDetailsItem.addActionListener(
        	new ActionListener()
        	{
        	    public void actionPerformed(ActionEvent ae)
        	    {
        	        viewAlertDetails();
        	    }
        	}
        );
    	return viewAlertDetailsItem;
    }
    
    /**
     * Removes every selected row after mapping each view index to its model index; an empty
     * selection only shows a warning.
     */
    public void removeSelected() {
    	int[] selectedListItems = jTable1.getSelectedRows();
    	
    	if ( selectedListItems == null || selectedListItems.length < 1 ) {
	    	new GUI_ErrorDialog()
	        .ShowErrorDlg(
	        		this, 
	        		ApplicationMessages.getString("udpAlerts_panel.selectAlertToRemove"),
	        		JOptionPane.WARNING_MESSAGE);
    	}
    	else {
	    	// Removing from the highest view index down leaves the lower, not yet removed view
	    	// indices pointing at the same rows, because a removal shifts only the rows after it.
	    	for (int i=selectedListItems.length-1; i>=0; --i) {
	    		int convertedIndex = jTable1.convertRowIndexToModel(selectedListItems[i]);
				((DefaultTableModel)jTable1.getModel()).removeRow(convertedIndex);
	    	}
	        
	        updateLabel();
       }
    }
    
    /**
     * Empties the model in one step; the alert counter is not reset.
     */
    public void clearList() {
    	((DefaultTableModel)jTable1.getModel()).setRowCount(0);
        updateLabel();
    }
    
    public long getAlertCount() {
    	return _iMsgCount;
    }

    /**
     * Rejects, before anything is counted, any alert whose serial number matches no device in the
     * data model and any alert with empty text.
     */
    public void AlertReceived(UDPMessage alertMessage)
    {	
    	// See if the alert is from a managed device
		if ( null == HydraDataModel.getOurDataModel().GetDeviceBySN(alertMessage.sn) ) {
			return;
		}
		
		// See if there is anything to display
        if (alertMessage.alertString.length() <= 0) {
        	return;
        }
        
        // Counting happens only after both checks, so rejected alerts use no numbers; the first
        // accepted alert gets 1.
        ++_iMsgCount;
        // The number goes to column 0 and the same UDPMessage goes to columns 1 to 4; the renderer
        // and comparators then read its date, host, address or text, depending on the column.
        Object[] alertTableRow = new Object[]{ 
        		_iMsgCount,
        		alertMessage,
				alertMessage,
				alertMessage,
				alertMessage };
         
        // Check if first line is selected before adding row
		boolean bFirstRowSelected = false;
		// The selection is read before insertRow, which can move the view indices of the selected
		// rows.
		int[] selectedRows = jTable1.getSelectedRows();
		if ( selectedRows != null && selectedRows.length > 0 && selectedRows[0] == 0) {
			bFirstRowSelected = true;
		}

        ((DefaultTableModel)jTable1.getModel()).insertRow(0, alertTableRow);
		
        // When view row 0 was selected, the selection is read again and replaced by the contiguous
        // span from its second to its last index, which drops its first entry; for example, a
        // re-read selection of rows 1, 2 and 4 becomes rows 2 to 4. With one or no rows still
        // selected, nothing changes.
        if ( bFirstRowSelected ) {
			selectedRows = jTable1.getSelectedRows();
			if ( selectedRows != null && selectedRows.length > 1) {
				int start = selectedRows[1];
				int end = selectedRows[selectedRows.length-1];
			
				int convertedStart = start;
				int convertedEnd = end;
				jTable1.setRowSelectionInterval(convertedStart, convertedEnd);
			}
		}
        
        // Keep at most 250 alerts, dropping the oldest
        while( ((DefaultTableModel)jTable1.getModel()).getRowCount() > 250) {
            ((DefaultTableModel)jTable1.getModel()).removeRow(
            		((DefaultTableModel)jTable1.getModel()).getRowCount()-1);
        }

        // Refreshes the tab count, then re-checks the filter controls, which the first alert
        // enables.
        updateLabel();
        enableFilter(true);
    }
    
    /**
     * Menu shown both in the bottom menu bar and as the table's menu; its items are rebuilt in
     * createThis, and the state decides which remove items appear.
     */
    private class AlertMenu extends BaseMenu
    {
        private static final long serialVersionUID = 706876912066642562L;

        final State _state;
        
        public AlertMenu(State state)
        {
            this(state, null, false);
        }
        
        public AlertMenu(final State state, final JTable table, final boolean onlyMenuItem)
        {
            super(ApplicationMessages.getString("AlertMenu.title"), table, onlyMenuItem);
            _state = state;
        }
        
        @Override
        protected void createThis(final Component inComp, List<Object> objs)
        {
            // Clears the previous items first, so repeated rebuilds do not stack duplicates.
            removeAll();
            JMenuItem removeSelectedItems = getRemoveSelectedMenuItem();
            JMenuItem viewDetails = getViewAlertDetailsMenuItem();
            JMenuItem help = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));
            
            add(viewDetails);
            addSeparator();
            
            // TaskMenu offers Remove all and Remove selected, TableMenu offers only Remove
            // selected, and any other state gets neither.
            if (_state == State.TaskMenu) {
                add(getRemoveAllMenuItem());
                add(removeSelectedItems);
            }
            else if (_state == State.TableMenu) {
            	add(removeSelectedItems);
            }
            addSeparator();
            add(help);
            
			// The help item opens external help for the alerts topic, relative to the component
			// passed to createThis.
			help.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().ReportingAlerts, inComp);
					}
				});
        }

        /**
         * The menu border shows the same text as the alerts tab, including the current row count.
         */
        @Override
        public String getMenuBorderString() {
            return getAlertsTabText();
        }

        @Override
        public Icon getMenuBorderIcon() {
            return IconNames.getIconNames().alarmsIcon;
        }
    }
    
    private enum State {
    	TaskMenu, TableMenu  
    }    
    
    /**
     * Model whose column classes tell the sorter and renderers what each column holds; it starts
     * with the number of rows it is given.
     */
    private class AlertsTableModel  extends nonEditableTableModel {
		private static final long serialVersionUID = 5587726037254744700L;

		public AlertsTableModel(Object[] columnNames, int numRows) {
			super (columnNames, numRows);
		}

		/*
         * The number column sorts as a number; the other columns
         * hold the whole alert message.
         */
		public Class<?> getColumnClass(int c) {
			// Column 0 reports Integer, columns 1 to 4 report UDPMessage, and any other index
			// gives null.
			if ( c == I_COLUMN_NUMBER ) {
				return Integer.class;
			}
			else if ( c == I_COLUMN_DATE_TIME ) {
				return UDPMessage.class;
			}
			else if ( c == I_COLUMN_HOSTNAME ) {
				return UDPMessage.class;
			}
			else if ( c == I_COLUMN_IP_ADDRESS ) {
				return UDPMessage.class;
			}
			else if ( c == I_COLUMN_ALERT_MESSAGE ) {
				return UDPMessage.class;
			}
			return null;
		}
    }
    
    /**
     * Sorts a column by the UDPMessage field it shows: the date in calendar order, the host name
     * and message text ignoring case, and the address in address order.
     */
    class AlertsTableComparator implements Comparator<Object> {
		private int _column;

		public AlertsTableComparator(int column) {
			_column = column;
		}

		public int compare(Object o1, Object o2) {
			if ( _column == I_COLUMN_NUMBER ) {
				// The number column is compared as numbers, whatever the objects are.
				return TableSorter.NUMBER_GROUPING_COMPARATOR.compare(o1,o2);
			}
			else if ( _column == I_COLUMN_DATE_TIME &&
					 o1 instanceof UDPMessage && 
					 o2 instanceof UDPMessage
					 ) {
				// Compare alert date times
				String dt1 = ((UDPMessage)o1).dateString;
				String dt2 = ((UDPMessage)o2).dateString;
				return TableSorter.CALENDAR_COMPARATOR.compare(dt1, dt2);
			}
			else if ( _column == I_COLUMN_HOSTNAME &&
					 o1 instanceof UDPMessage && 
					 o2 instanceof UDPMessage
					 ) {
				// Compare alert hostnames
				String hn1 = ((UDPMessage)o1).hostName;
				String hn2 = ((UDPMessage)o2).hostName;
				return TableSorter.CASE_INSENSITIVE_COMPARATOR.compare(hn1, hn2);
			}
			else if ( _column == I_COLUMN_IP_ADDRESS &&
					 o1 instanceof UDPMessage && 
					 o2 instanceof UDPMessage
					 ) {
				// Compare alert IP addresses
				String ip1 = ((UDPMessage)o1).ipStr;
				String ip2 = ((UDPMessage)o2).ipStr;
				return TableSorter.IP_ADDRESS_COMPARATOR.compare(ip1, ip2);
			}
			else if ( _column == I_COLUMN_ALERT_MESSAGE &&
					 o1 instanceof UDPMessage && 
					 o2 instanceof UDPMessage
					 ) {
				// Compare alert message strings
				String msg1 = ((UDPMessage)o1).alertString;
				String msg2 = ((UDPMessage)o2).alertString;
				return TableSorter.CASE_INSENSITIVE_COMPARATOR.compare(msg1, msg2);
			}
			else {
				// Used when either value is not a UDPMessage; it compares the values themselves,
				// ignoring case.
				return TableSorter.CASE_INSENSITIVE_COMPARATOR.compare(o1, o2);
			}
		}
	}
    
    /**
     * Turns each UDPMessage cell into the text of the field for its column, and adds a device icon
     * in the host name column.
     */
    private class TableRenderer extends DefaultHtmlTableCellRenderer {
		
		private static final long serialVersionUID = 3026198998970848594L;

		@Override
		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column) {
			
			JLabel cell = (JLabel)super.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, column);
			
			// Empty cells keep whatever the base renderer produced.
			if ( value == null ) {
				return cell;
			}
			
			// Fallback text, kept only for a column index outside the five known ones.
			String str = ApplicationMessages.getString("udpAlerts_panel.valueNotApplicable");
			
			if ( column == I_COLUMN_NUMBER ) {
				str = (value != null) ? value.toString() : "";
			}
			else if ( column == I_COLUMN_DATE_TIME ) {
				str = ((UDPMessage)value).dateString;
			}
			else if ( column == I_COLUMN_HOSTNAME ) {
				UDPMessage msgData = (UDPMessage)value;
				str = msgData.hostName;
				// The icon is looked up by the device's model name and serial number.
				cell.setIcon(IconsByModelName.getIconsByModelName().getSmallIcon(msgData.modelName, msgData.sn));
			}
			else if ( column == I_COLUMN_IP_ADDRESS ) {
				str = ((UDPMessage)value).ipStr;
			}
			else if ( column == I_COLUMN_ALERT_MESSAGE ) {
				str = ((UDPMessage)value).alertString;
			}
			cell.setText(str);
			return cell;
		}
	}
    
    /**
     * Supplies the strings that the sorter's regex filter matches against.
     */
    private class AlertsTableStringConverter extends TableStringConverter {
		
		private JTable _inTable;
		
		public AlertsTableStringConverter(JTable table) {
			_inTable = table;
		}

		@Override
		public String toString(TableModel tableModel, int row, int column) {
			
			// Only a Displayable model gives text; for any other model this returns null.
			if (tableModel instanceof Displayable)
			{
		    	// Override the returned value from table model getValueAt() if desired and use
		    	// this value when searching and sorting the table
				return ((Displayable)tableModel).getDisplayObj(row, column, _inTable); 
			}
			return null;
		}
		
	}
    
    /**
     * Implements DocumentListener interface by forwarding
     * notifications of document content changes to the method
     * that enables the filtering controls.
     *
     */
    private class FilterTextDocumentListener
    	implements DocumentListener {

		@Override
		public void insertUpdate(DocumentEvent e) {
			enableFilter(true);
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			enableFilter(true);
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			enableFilter(true);
		}
    	
    }
}
