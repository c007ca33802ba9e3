/*
 * Extends a JIDE table with Tab focus traversal, a Ctrl+C copy of the selected rows to the system
 * clipboard, a double-click callback and hyperlink-style hover feedback. The constructor builds
 * the model through createNewModel, then wires the key bindings, the copy handler and the mouse
 * listeners. Mouse motion records the hovered link cell in _iRowIndex, _iColumnIndex and
 * _bIsHovering, and getHyperlinkColor reads them so renderers can paint that cell differently.
 * Several methods unwrap a TableSorter to reach the underlying nonEditableTableModel, mapping view
 * rows to model rows with modelIndex before they read display text.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.jidesoft.grid.JideTable;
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
import java.util.Comparator;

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
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class LHN_Table_JIDE extends JideTable {

	private static final long	serialVersionUID		= -6826814140304980381L;

	/**
	 * Both colours are read from UIManager once, at class load, so a look and feel installed later
	 * does not change them; either is null if UIManager has no such key.
	 */
	public static final Color	LIGHT_ROW_COLOR			= (Color) UIManager.get("Table.lightRow");
	public static final Color	DARK_ROW_COLOR			= (Color) UIManager.get("Table.darkRow");
			

	/**
	 * Created with this table as a field initializer, so it exists before the constructor body
	 * runs; setBaseMenu hands it the menu.
	 */
	private DeferredKeystrokePopupAdapter	popupAdapter		= new DeferredKeystrokePopupAdapter(this);

	/**
	 * The menu becomes a mouse listener and is given to the popup adapter; its target is set to
	 * this table only when it has none, so a menu already aimed at another table keeps that
	 * target.
	 */
	public void setBaseMenu(BaseMenu input) {
		if (input.getTblTarget() == null) {
			input.setTblTarget(this);
		}
		addMouseListener(input);
		popupAdapter.setBaseMenu(input);
	}

	/**
	 * Cursor the table had at construction, restored whenever the pointer is not over a link cell.
	 */
	private final Cursor						origCursor;

	public LHN_Table_JIDE(String[] Columns_Names, boolean bSortable, final LHN_Table_DoubleClickInterface f) {
		this(Columns_Names, bSortable, f, null);
	}

	/**
	 * A non-null m becomes the model unchanged, and Columns_Names and bSortable are then ignored.
	 */
	public LHN_Table_JIDE(String[] Columns_Names, boolean bSortable, final LHN_Table_DoubleClickInterface f, AbstractTableModel m) {

		super();

		this.origCursor = this.getCursor();

		createNewModel(Columns_Names, bSortable, m);
		// With reordering off, dragging a header cannot move columns, so the view column indexes
		// that the copy and tooltip code pass to the model stay in model order.
		this.getTableHeader().setReorderingAllowed(false);

		// Tab and Shift+Tab are bound in the ancestor-of-focused map, which replaces JTable's
		// default of moving between cells, so these keys move focus out of the table.
		InputMap im = this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap am = this.getActionMap();

		Object forwardFocus = "focusNextComponent";
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), forwardFocus);
		am.put(forwardFocus, new ForwardFocus(this));

		Object backwardFocus = "focusPreviousComponent";
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, java.awt.event.InputEvent.SHIFT_MASK), backwardFocus);
		am.put(backwardFocus, new BackwardFocus(this));

		// The instance is not stored: its constructor registers it as the Ctrl+C action on this
		// table, and the table keeps it alive.
		new copyAdapter();

		// Only the clicked event of a double click calls doDoubleAction; the pressed and released
		// events are just consumed. With a null callback, double clicks are only consumed.
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(final MouseEvent mouseevent) {
				if (mouseevent.getClickCount() == 2) {
					mouseevent.consume();
				}
			}

			@Override
			public void mouseClicked(final MouseEvent mouseevent) {
				if (mouseevent.getClickCount() == 2) {
					mouseevent.consume();
					if (f != null) {
						f.doDoubleAction();
					}
				}
			}

			@Override
			public void mousePressed(final MouseEvent mouseevent) {
				if (mouseevent.getClickCount() == 2) {
					mouseevent.consume();
				}
			}

			@Override
			public void mouseExited(final MouseEvent mouseevent) {
				// Leaving the table clears the hover flag and repaints only if a link was hovered,
				// so that link goes back to blue.
				if (LHN_Table_JIDE.this._bIsHovering == true) {
					LHN_Table_JIDE.this._bIsHovering = false;
					LHN_Table_JIDE.this.repaint();
				}
			}
		});

		this.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(final MouseEvent mouseevent) {
				// A cell counts as a link when its renderer returns a JLabel or JCheckBox whose
				// text contains an <u> tag; the renderer is asked with selected and focused both
				// false.
				boolean bIsHSpecial = false;
				if (LHN_Table_JIDE.this.isEnabled()) {
					Point p = mouseevent.getPoint();
					int iRow = rowAtPoint(p);
					int iCol = columnAtPoint(p);

					TableCellRenderer r = LHN_Table_JIDE.this.getCellRenderer(iRow, iCol);
					if (r != null) {
						if ((iRow >= 0) && (iCol >= 0)) {
							Object oVal = LHN_Table_JIDE.this.getModel().getValueAt(iRow, iCol);
							Component c = r.getTableCellRendererComponent(LHN_Table_JIDE.this, oVal, false, false, iRow, iCol);
							if (c != null) {
								if ((c instanceof JLabel) && (((JLabel) c).getText() != null)) {
									if (((JLabel) c).getText().indexOf("<u>") != -1) {
										bIsHSpecial = true;
									}
								}
								else if ((c instanceof JCheckBox) && (((JCheckBox) c).getText() != null)) {
									if (((JCheckBox) c).getText().indexOf("<u>") != -1) {
										bIsHSpecial = true;
									}
								}
							}
						}
					}

					// Over a link, the hand cursor is shown and the cell is recorded; elsewhere,
					// the indexes reset to -1 so getHyperlinkColor matches no cell.
					if (bIsHSpecial == true) {
						LHN_Table_JIDE.this.setCursor(SCC.CURSOR_LEFT_HAND);

						LHN_Table_JIDE.this._iRowIndex = iRow;
						LHN_Table_JIDE.this._iColumnIndex = iCol;
					}
					else {
						LHN_Table_JIDE.this.setCursor(LHN_Table_JIDE.this.origCursor);
						LHN_Table_JIDE.this._iRowIndex = -1;
						LHN_Table_JIDE.this._iColumnIndex = -1;
					}
					if (LHN_Table_JIDE.this._bIsHovering != bIsHSpecial) {
						LHN_Table_JIDE.this._bIsHovering = bIsHSpecial;
					}

					// Repaints on every move while the table is enabled, so the link colour
					// follows the pointer.
					LHN_Table_JIDE.this.repaint();
				}
			}
		});
	}

	/**
	 * Red only for the recorded cell while hovering, blue for all else; e.g. with the pointer on a
	 * link at row 2, column 1, (2,1) gives RED and (2,0) gives BLUE.
	 */
	public Color getHyperlinkColor(int iRow, int iCol) {
		if ((this._iRowIndex == iRow) && (this._iColumnIndex == iCol)) {
			if (this._bIsHovering == true) {
				return Color.RED;
			}
			else {
				return Color.BLUE;
			}
		}
		else {
			return Color.BLUE;
		}
	}

	private boolean	_bIsHovering	= false;
	private int	_iRowIndex = -1;
	private int	_iColumnIndex = -1;

	/**
	 * With no model supplied, builds an empty nonEditableTableModel with the given column names
	 * and zero rows; when bSortable is set, wraps it in a TableSorter given this table's header.
	 */
	public void createNewModel(String[] Columns_Names, boolean bSortable, AbstractTableModel m) {
		if (m != null) {
			this.setModel(m);
		}
		else {
			DefaultTableModel model;
			model = new nonEditableTableModel(Columns_Names, 0);
			if (bSortable) {
				model = new TableSorter(model, this.getTableHeader());
			}
			this.setModel(model);
		}
	}

	/**
	 * Looks through a TableSorter to the model it wraps; returns false and changes nothing when
	 * that model is not a nonEditableTableModel, such as a custom model passed to the constructor.
	 */
	public boolean addColumnEditable(Integer iCol) {
		TableModel m = this.getModel();

		if (m instanceof TableSorter) {
			m = ((TableSorter) m).getTableModel();
		}

		if (m instanceof nonEditableTableModel) {
			((nonEditableTableModel) m).addColumnEditable(iCol);
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public boolean isFocusable() {
		// A table with no rows is not focusable, so Tab traversal passes over it.
		if (this.getRowCount() > 0) {
			return true;
		}
		return false;
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		Point p = event.getPoint();
		int iRow = rowAtPoint(p);
		int iCol = columnAtPoint(p);

		TableModel m = this.getModel();

		// An LhnTableRowSorter answers directly through its string converter, with the view row
		// converted to a model row; otherwise a TableSorter row is mapped with modelIndex and the
		// sorter unwrapped, and the text then comes from the default tooltip for a
		// MultiLineCellRenderer column or from the model's display text. Null, empty or blank text
		// returns null, which shows no tooltip.
		RowSorter rowSorter = this.getRowSorter();
		if (rowSorter instanceof LhnTableRowSorter) {
			LhnTableRowSorter lhnTableRowSorter = (LhnTableRowSorter) rowSorter;
			return lhnTableRowSorter.getStringConverter().toString(m, convertRowIndexToModel(iRow), iCol);
		}
		else if (m instanceof TableSorter) {
			iRow = ((TableSorter) m).modelIndex(iRow);
			m = ((TableSorter) m).getTableModel();
		}
		if (this.getColumnModel().getColumn(iCol).getCellRenderer() instanceof MultiLineCellRenderer) {
			String sVal = super.getToolTipText(event);
			if ((sVal != null) && (sVal.trim().length() > 0)) {
				return sVal;
			}
		}
		else if (m instanceof nonEditableTableModel) {
			String sDisplayOBJ = ((nonEditableTableModel) m).getDisplayObj(iRow, iCol, this.tableHeader.getTable());
			if ((sDisplayOBJ != null) && (sDisplayOBJ.trim().length() > 0)) {
				return sDisplayOBJ;
			}
		}
		return null;
	}

	/**
	 * Acts only when the model itself is a TableSorter; with a supplied model this method and
	 * setSortingComparator do nothing.
	 */
	public void setSortingStatus(int iCol, int iSort) {
		TableModel model = this.getModel();
		if (model instanceof TableSorter) {
			((TableSorter) model).setSortingStatus(iCol, iSort);
		}
	}

	public void setSortingComparator(int iCol, Comparator<Object> c) {
		TableModel model = this.getModel();
		if (model instanceof TableSorter) {
			((TableSorter) model).setColumnComparator(new Integer(iCol), c);
		}
	}

	/**
	 * Returns true when no cell is being edited or no editor is found, falling back to the default
	 * editor for the column class; otherwise returns the editor's own result, and false if the
	 * lookup or the stop throws.
	 */
	public boolean stopCellEditing() {
		try {
			TableCellEditor tableCellEditor;
			int iColumn = this.getEditingColumn();
			int iRow = this.getEditingRow();
			if (iColumn < 0) {
				return true;
			}
			tableCellEditor = this.getCellEditor(iRow, iColumn);
			if (tableCellEditor == null) {
				tableCellEditor = this.getDefaultEditor(this.getColumnClass(iColumn));
			}
			if (tableCellEditor == null) {
				return true;
			}
			return tableCellEditor.stopCellEditing();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void setEnabled(boolean b) {
		this.setEnabled(b, true);
	}

	/**
	 * Enabling always sets black text on the table and its header; disabling greys both with the
	 * theme's disabled-control colour only when bSetColor is true, and otherwise leaves the
	 * current foreground.
	 */
	public void setEnabled(boolean b, boolean bSetColor) {
		super.setEnabled(b);
		super.getTableHeader().setEnabled(b);
		if (b) {
			super.setForeground(Color.black);
			super.getTableHeader().setForeground(Color.black);
		}
		else {
			if (bSetColor) {
				ColorUIResource color = LhnLookAndFeel.getTheme().getControlDisabled();
				super.setForeground(color);
				super.getTableHeader().setForeground(color);
			}
		}
	}

	public int getRequiredTableHeightForAllRows() {
		int iRC = this.getRowCount();
		return getRequiredTableHeightForNumRows(iRC);
	}

	public int getRequiredTableHeightForNumRows(int iNumRows) {
		// Row height times the row count plus 2 pixels; e.g. 10 rows at height 18 need 182.
		return (this.getRowHeight() * iNumRows) + 2;
	}

	@Override
	public void updateUI() {
		super.updateUI();

		// JTable's constructor also calls updateUI, so the row height is set at construction as
		// well as after each look-and-feel change.
		setRowHeightForFont(this);
	}

	public static void setRowHeightForFont(JTable tbl) {
		FontMetrics fm = tbl.getFontMetrics(LhnLookAndFeel.getPlain_9());
		// Measures the plain 9 font, not the table's own font: ascent plus descent plus twice the
		// leading plus 4, with a floor of 18; e.g. ascent 10, descent 3, leading 1 gives 19, while
		// ascent 9, descent 2, leading 0 gives 15 and becomes 18.
		tbl.setRowHeight(Math.max(18, fm.getMaxAscent() + fm.getMaxDescent() + (fm.getLeading() * 2) + 4));
	}

	/**
	 * Moves keyboard focus to the component after the stored table, whichever cell is selected;
	 * BackwardFocus does the same in reverse.
	 */
	class ForwardFocus extends AbstractAction {

		private static final long	serialVersionUID	= -8819171440671251622L;

		JTable m;

		public ForwardFocus(JTable l) {
			this.m = l;
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			FocusManager.getCurrentKeyboardFocusManager().focusNextComponent(this.m);
		}
	}

	class BackwardFocus extends AbstractAction {

		private static final long	serialVersionUID	= 6611007978551172656L;

		JTable m;

		public BackwardFocus(JTable l) {
			this.m = l;
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			FocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent(this.m);
		}
	}

	private class copyAdapter
			implements ActionListener {

		public copyAdapter() {
			// Bound with WHEN_FOCUSED, so Ctrl+C copies only while the table itself has focus;
			// "Copy" is the command actionPerformed checks for.
			registerKeyboardAction(this, "Copy", KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK, false), JComponent.WHEN_FOCUSED);
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// Builds one line per selected row, in selection order, with cells separated by tabs,
			// HTML formatting removed and null cells left empty; e.g. two rows over columns A and
			// B give "a1\tb1\na2\tb2\n". Only a nonEditableTableModel supplies cell text.
			if (e.getActionCommand().compareTo("Copy") == 0) {
				StringBuffer sbf = new StringBuffer();
				int[] numrows = null;
				numrows = getSelectedRows();
				for (int row = 0; row < numrows.length; row++) {
					for (int col = 0; col < getColumnCount(); col++) {
						TableModel mm = getModel();
						int iModelRow = numrows[row];
						if (mm instanceof TableSorter) {
							iModelRow = ((TableSorter) mm).modelIndex(iModelRow);
							mm = ((TableSorter) mm).getTableModel();
						}
						if (mm instanceof nonEditableTableModel) {
							String oVal = ((nonEditableTableModel) mm).getDisplayObj(iModelRow, col, LHN_Table_JIDE.this);
							sbf.append(oVal != null ? GUI_ErrorDialog.removeHtmlFormatting(oVal) : "");
							if (col < getColumnCount() - 1) {
								sbf.append("\t");
							}
						}
					}
					sbf.append("\n");
				}
				StringSelection stsel = new StringSelection(sbf.toString());
				// The selection is passed as its own clipboard owner.
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stsel, stsel);
			}
		}
	}
}
