package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_display.DeferredKeystrokePopupAdapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.FocusManager;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.RowSorter;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

// JTable with double-click handling, hyperlink hover feedback,
// tab focus traversal, hideable columns and copy to clipboard.
public class LHN_Table extends JTable
{
	private static final long   		serialVersionUID  	= -6826814140304980381L;
	
	/**
	 * Read once at class load; null when the look and feel defines no such key.
	 */
	public static final Color	LIGHT_ROW_COLOR	= (Color) UIManager.get("Table.lightRow");
	public static final Color	DARK_ROW_COLOR	= (Color) UIManager.get("Table.darkRow");
	
	private DeferredKeystrokePopupAdapter  	popupAdapter 		= new DeferredKeystrokePopupAdapter(this);
	
	private final Cursor 				origCursor;
	private boolean 					_bIsHovering = false;
	private int 						_iRowIndex = -1;
	private int 						_iColumnIndex = -1;
	
	private HashMap<Integer, Integer> 	hideableColumns = null;			// keep track of any columns that can be hidden
	private final int					initialColumnHashCapacity = 6;	// initial capacity of the hideable column map
	
	public void setHideableColumns(ArrayList<Integer> hideableCols) {
		// Replaces any earlier map, dropping saved widths. Every listed column starts as shown
		// (-1). Keys are column model positions, as passed to getColumn.
		hideableColumns = new HashMap<Integer, Integer>(initialColumnHashCapacity);
		for (Integer colIndex : hideableCols) {
			hideableColumns.put(colIndex, new Integer(-1));
		}
	}
	
	public void changeHideableColumnsVisibility(boolean hide, ArrayList<Integer> cols) {
		for (Integer colInt : cols) {
			// A value of -1 means the column is shown. Any other value is the preferred width
			// saved when it was hidden. Indices not passed to setHideableColumns give null and are
			// skipped.
			Integer origPref = hideableColumns.get(colInt); 			// get previous preferred width (value)
			if (origPref != null) {
				TableColumnModel colModel = this.getColumnModel();
				TableColumn col = colModel.getColumn(colInt);			// get the column using the map key (column index)
				if (col == null) continue;
				if (hide) {			// column should now be hidden -- remember its preferred width and collapse it
					int width = col.getPreferredWidth(); 	// current preferred width
					// Saves the width only on the first hide. Once hidden, setMaxWidth(0) has
					// clamped the preferred width to 0, so hiding again would overwrite the saved
					// width with 0.
					if (origPref.intValue() == -1) {
						hideableColumns.put(colInt, new Integer(width)); // save the current width in the mapped value
					}
					col.setMinWidth(0);
					col.setMaxWidth(0);
				} else {					// column should be shown again, so restore the preferredWidth, minWidth, and maxWidth
					if (origPref.intValue() > -1) {		// now set the preffered width back to what it was and reset mappings
						// Raise the max before restoring the preferred width. setPreferredWidth
						// clamps to the current min/max, and the max is still 0 here.
						col.setMaxWidth(Integer.MAX_VALUE);
						col.setPreferredWidth(origPref);
						// A saved width below 15 is raised to 15 by this call.
						col.setMinWidth(15);
						
						// Back to -1, so the next hide records a fresh width.
						hideableColumns.put(colInt, new Integer(-1));		// store sentinel width since column no longer hidden
					}
				}
			}
		}
		this.revalidate();
	}
	
	public void setBaseMenu( BaseMenu menu ) {
		// Sets the menu's table target only when it has none, so an existing target is kept.
		if( menu.getTblTarget() == null ) menu.setTblTarget(this);
		addMouseListener(menu);
		this.popupAdapter.setBaseMenu(menu);
	}
	
	public LHN_Table(String[] headings, 
						boolean showSortArrows,		// show the Sorting triangles on the headers if showSortArrows is true
						final LHN_Table_DoubleClickInterface doubleClickInterface )
	{
		this(headings, showSortArrows, doubleClickInterface, null);
	}
	
	// this is the constructor used for creating this table
	public LHN_Table(String[] headings, 
						boolean showSortArrows,		// show the Sorting triangles on the headers if showSortArrows is true
						final LHN_Table_DoubleClickInterface doubleClickInterface, 
						AbstractTableModel url_model)
	{
		super();
		
		// Saved before any hover change so mouseMoved can restore it.
		origCursor = getCursor();				// save the original cursor object
		
		createNewModel(headings, showSortArrows, url_model);
		// Fixed column order keeps the column model positions used by the hideable column map
		// stable.
		this.getTableHeader().setReorderingAllowed(false);
	
		// This map is still active while a cell editor inside the table has focus. It replaces
		// JTable's own Tab binding, which moves between cells.
		InputMap im = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap am = getActionMap();
	
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),"focusNextComponent");
		am.put("focusNextComponent", new ForwardFocus(this));
	
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK),"focusPreviousComponent");
		am.put("focusPreviousComponent", new BackwardFocus(this));
	
		// The constructor registers the adapter on the table, so no reference needs to be kept.
		new copyAdapter(); 
	
		this.addMouseListener(new MouseAdapter() 
		{
			// Double click listener
			public void mouseReleased(MouseEvent e) 
			{
				if (e.getClickCount() == 2) 
				{
					e.consume();
				}
			}

			public void mouseClicked(MouseEvent e) 
			{
				if (e.getClickCount() == 2) 
				{
					e.consume();
					if (doubleClickInterface != null) 
					{
						doubleClickInterface.doDoubleAction();
					}
				}
			}
			public void mousePressed(MouseEvent e) 
			{
				if (e.getClickCount() == 2) 
				{
					e.consume();
				}
			}

			public void mouseExited(MouseEvent e) {
				// mouse exited table - clear the hover state

				if (_bIsHovering) {
					// Clears the red hover color, repainting only when the state actually changes.
					_bIsHovering = false;
					repaint();
				}
			} // mouseExited
		});
		
		addMouseMotionListener(new MouseMotionAdapter() 
		{
			// Mouse moved listener
			public void mouseMoved(MouseEvent e) {
	            // A disabled table never shows the link cursor, and the cursor is left as it is.
	            if( !isEnabled() ) return;

	            Point point = e.getPoint();
	            int iRow = rowAtPoint(point);
				int iColumn = columnAtPoint(point);
				boolean checkBox = false;

				TableCellRenderer cellRenderer = getCellRenderer(iRow, iColumn);

	            if (cellRenderer != null && iRow >= 0  &&  iColumn >= 0)
	            {
	                Object value = getValueAt(iRow, iColumn);
	                Component component = cellRenderer.getTableCellRendererComponent(LHN_Table.this, value, false, false, iRow, iColumn);		// isSelected, hasFocus are false
	                if (component != null) {
	                	if (component instanceof JLabel) {
		                	String labelStr = ((JLabel) component).getText();
		                	// Any rendered text holding an "<u>" tag counts as a link, whether in
		                	// a label or a check box. The flag is set for both.
		                	if ( labelStr != null && labelStr.indexOf("<u>") != -1) {
		                		checkBox = true;
		                	}
	                	} else if (component instanceof JCheckBox) {
		                	String labelStr = ((JCheckBox) component).getText();
		                	if ( labelStr != null && labelStr.indexOf("<u>") != -1) {
		                		checkBox = true;
		                	}
	                	}
	                }	
	            }
	            	
				//-------------------------------------------------------
				// if the mouse is over underlined (link) text - set the cursor to a hand cursor and
				// remember the row / column under the cursor. Otherwise restore the
				// original table cursor and clear the remembered position
				//-------------------------------------------------------
				
				if (checkBox) {
					
					setCursor(SCC.CURSOR_LEFT_HAND);
					_iRowIndex = iRow;
					_iColumnIndex = iColumn;
				} else {
					setCursor(origCursor);
					_iRowIndex = -1;
					_iColumnIndex = -1;
				}
				
				if (_bIsHovering != checkBox) {
					_bIsHovering = checkBox;
				}
				
				// Repaints on every move, so renderers calling getHyperlinkColor pick up the new
				// hover cell.
				repaint();

			} // mouseMoved 

		});


	} // LHN_Table Constructor
	
	public Color getHyperlinkColor(int row, int col)
	{
		// Only the cell under the mouse, while hovering, is red. Every other cell, and all cells
		// after the mouse leaves, are blue.
		if (_iRowIndex == row && _iColumnIndex == col) {
			if (_bIsHovering) {			// mouse over the column
				return Color.RED;						
			} else {
				return Color.BLUE;
			}
		} else {
			return Color.BLUE;
		}
	}

	// create header tooltip
	protected JTableHeader createDefaultTableHeader() {
		return new JTableHeader(columnModel)	{
			private static final long serialVersionUID = 907717230629061025L;
			
			public String getToolTipText(MouseEvent e) {
				java.awt.Point p = e.getPoint();
                int index = columnModel.getColumnIndexAtX(p.x);
                // Outside any column the header shows no tooltip.
                if (index >= 0 && index < columnModel.getColumnCount())
                {
                    int realIndex = columnModel.getColumn(index).getModelIndex();
    				
    				return getColumnModel().getColumn(realIndex).
    						getHeaderValue().toString();
                }
                else
                    return null;
			}
		};
	}
	
	public void createNewModel(String[] headings, boolean showSortArrows, AbstractTableModel url_model) {
		if (url_model != null){
			setModel(url_model);
		} else {
			final DefaultTableModel dm;
			dm = new nonEditableTableModel(headings, 0);

			TableSorter sorter = null;
		
			//-------------------------------------------------------
			// the showSortArrows flag is FALSE if the table should NOT show
			// sorting arrows, or TRUE if they are to be displayed
			//-------------------------------------------------------
			if (showSortArrows) {
				// getModel() then returns the sorter, so callers unwrap it with getTableModel() to
				// reach dm.
				sorter = new TableSorter(dm, getTableHeader());
				setModel(sorter);
			} else {
				setModel(dm);
			}
		}
	}
	
	public boolean addColumnEditable(Integer columnIndex) {
	    TableModel model = this.getModel();
	    if(model instanceof TableSorter)
	        model = ((TableSorter)model).getTableModel();
		// Returns false for any other model, such as a url_model passed to the constructor.
		if (model instanceof nonEditableTableModel){
			((nonEditableTableModel)model).addColumnEditable(columnIndex);
			return true;
		}
		return false;
	}
	
	public boolean isFocusable() {
		// A table with no rows is skipped by focus traversal.
		if (this.getRowCount()>0) return true; 
		return false;
	}
	
	public String getToolTipText(MouseEvent e) {
		java.awt.Point p = e.getPoint();
        int rowIndex = rowAtPoint(p);
        int colIndex = columnAtPoint(p);
        String tip = null;
        TableModel model = getModel();
		RowSorter<?> rowSorter = this.getRowSorter();
		// The row is converted to a model index here; the column index is passed unchanged.
		if(rowSorter instanceof LhnTableRowSorter) {
			return ((LhnTableRowSorter)rowSorter).getStringConverter().toString(model, convertRowIndexToModel(rowIndex), colIndex);
		}
        if(model instanceof TableSorter) {
            // The old-style TableSorter maps the view row to the row of the wrapped model.
            rowIndex = ((TableSorter)model).modelIndex(rowIndex);
            model = ((TableSorter)model).getTableModel();
        }
		
        // For multi-line cells the renderer's own tooltip is used. A blank tooltip becomes null,
        // so no empty tip box is shown.
        if(this.getColumnModel().getColumn(colIndex).getCellRenderer() instanceof MultiLineCellRenderer) {
            String retVal = super.getToolTipText(e);
            if(retVal != null && retVal.trim().length() != 0)
                return retVal;
            return null;
		} else if(model instanceof nonEditableTableModel) {
			tip = ((nonEditableTableModel)model).getDisplayObj(rowIndex, colIndex, tableHeader.getTable());
            if (tip == null || tip.trim().length() == 0)
                return null;
			return tip;
		}
		return null;
	}
	
	/**
	 * Set sorting status in on the TableSorter (if there is one)
	 * @param col used to specify the column
	 * @param sortingStatus used to specify the SortingStatus
	 */
	public void setSortingStatus(int col, int sortingStatus) {
	    TableModel model = this.getModel();
	    // Does nothing when the table is not backed by a TableSorter.
	    if(model instanceof TableSorter)
	        ((TableSorter)model).setSortingStatus(col, sortingStatus);
	}
	
	/**
	 * Set columnComparator for sorting on the TableSorter (if there is one)
	 * @param col used to specify the column
     * @param comparator used to specify the comparator to be used for sorting
	 */
	public void setSortingComparator(int col, Comparator<Object> comparator) {
	    TableModel model = this.getModel();
	    if(model instanceof TableSorter)
	        ((TableSorter)model).setColumnComparator(new Integer(col), comparator);
	}

	// STOP CELL EDITING
	public boolean stopCellEditing() {
		try
		{
		    int colInt = getEditingColumn();
		    int rowInt = getEditingRow();
		    // No cell is being edited, so there is nothing to stop and this counts as success.
		    if (colInt < 0)
		    	return true;
			TableCellEditor te = getCellEditor(rowInt, colInt);
			if (te == null)
				te = getDefaultEditor(getColumnClass(colInt));
	        if(te == null)
	            return true;
			return te.stopCellEditing();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Reached only after an exception; editing is treated as not stopped.
		return false;
	}
	
	public void setEnabled( boolean enabled )
	{
		setEnabled(enabled, true);
	}
	
	// SET ENABLED
	// set color to gray. disabled
	public void setEnabled(boolean enabled, boolean disableColors) {
		super.setEnabled(enabled);
		super.getTableHeader().setEnabled(enabled);
		if(enabled) {
			// Enabling always sets black, replacing any custom foreground.
			super.setForeground(Color.black);
			super.getTableHeader().setForeground(Color.black);
		} else if(disableColors) {
			ColorUIResource col = LhnLookAndFeel.getTheme().getControlDisabled();
			super.setForeground(col);
			super.getTableHeader().setForeground(col);
		}
	}
	
	/**
	 * @return required height of the table in pixels for all rows
	 */
	public int getRequiredTableHeightForAllRows() {
		return getRequiredTableHeightForNumRows(getRowCount());
	}
	
	/**
	 * @param numRows	number of rows we want to accommodate
	 * @return required height of the table in pixels for the given number of rows.
	 */
	public int getRequiredTableHeightForNumRows(int numRows) {
		// Adds 2 pixels beyond the rows. For example, row height 18 and 5 rows give 92.
		return ((getRowHeight()*numRows) + 2);
	}
	
	public void updateUI() {
		// Runs after the look and feel has reset the table, so the row height set here is not
		// overwritten.
		super.updateUI();
		setRowHeightForFont(this);
	}
	
	public static void setRowHeightForFont(JTable table) {
		// figure out what row height should be for this font
		FontMetrics fm = table.getFontMetrics(LhnLookAndFeel.getPlain_9());
    	// For example, ascent 10, descent 3 and leading 1 give 10 + 3 + 2 + 4 = 19. The row height
    	// is never below 18.
    	table.setRowHeight(Math.max(18, fm.getMaxAscent() + fm.getMaxDescent() + fm.getLeading()*2  + 4));
	}
	
	/**
	 * <p>
	 * This inner class implements the Ctrl+C copy action handler
	 * for the selected rows
	 */
	private class copyAdapter implements ActionListener {
		
		public copyAdapter() {
			// WHEN_FOCUSED puts this in the table's focused input map in place of JTable's own
			// Ctrl+C binding. It fires only while the table itself has focus.
			registerKeyboardAction(this, "Copy",
				KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK, false),
				JComponent.WHEN_FOCUSED);
		}
		 
		/**
		 * <p>
		 * Actual implementation of the ActionListener interface
		 */
		public void actionPerformed(ActionEvent evt) {
			if (evt.getActionCommand().compareTo("Copy")==0) {
				StringBuffer sbf = new StringBuffer();
				// One line per selected row, with cells separated by tabs and HTML stripped. Cells
				// are copied only for a nonEditableTableModel; otherwise each row adds just a
				// newline. An empty selection puts an empty string on the clipboard.
				int[] numrows = getSelectedRows();
				for (int i = 0; i < numrows.length; i++) {
					for (int j = 0; j < getColumnCount(); j++) {
						TableModel model = getModel();

						int row = convertRowIndexToModel(numrows[i]);
    				    if(model instanceof TableSorter) {
    				        row = ((TableSorter)model).modelIndex(row);
    				        model = ((TableSorter)model).getTableModel();
    				    }
						if (model instanceof nonEditableTableModel)
						{
							String retObj = ((nonEditableTableModel)model).getDisplayObj(row, j, LHN_Table.this);
							sbf.append((retObj != null) ? GUI_ErrorDialog.removeHtmlFormatting(retObj) : "");
							if (j < getColumnCount() - 1)
								sbf.append("\t");
						}
					}
					sbf.append("\n");
				}
				StringSelection stsel  = new StringSelection(sbf.toString());
				// The selection is both the contents and the clipboard owner.
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stsel, stsel);
			}
		}
	}

	class ForwardFocus extends AbstractAction 
	{
		private static final long serialVersionUID = -8819171440671251622L;
		JTable table;

		public ForwardFocus(JTable table) 
		{ 
			this.table = table; 
		}

		public void actionPerformed(ActionEvent evt)
		{
			FocusManager.getCurrentKeyboardFocusManager().focusNextComponent(table);
		} 
	}

	class BackwardFocus extends AbstractAction 
	{
		private static final long serialVersionUID = 6611007978551172656L;
		JTable table;

		public BackwardFocus(JTable table) 
		{ 
			this.table = table; 
		}

		public void actionPerformed(ActionEvent evt) 
		{
			FocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent(table);
		} 
	}
	
}
