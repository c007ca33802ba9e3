package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API.Utilities.ITableSortable;
import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.dbd.NumAndUnit;
import com.selrenor.scc.dbd.VolumeStack;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Sorting model placed between a table and its data model. A click on a header cycles that
 * column through ascending, descending and unsorted; with Ctrl held the column is added to the
 * columns already sorted, otherwise it replaces them.
 * 
 * Rows are compared by their sort value: a value that is ITableSortable is compared as it is,
 * otherwise the text the cell shows (when the model is Displayable) or the value itself. A column
 * comparator set through setColumnComparator is used for that column; otherwise values of one
 * Comparable class use compareTo and anything else compares by its text.
 * 
 * Tables hand their model around as a DefaultTableModel, so the row changes of DefaultTableModel
 * are passed on to the wrapped model, which must then be one; row indexes are those of the
 * sorted view.
 */
public class TableSorter extends DefaultTableModel {
	private static final long serialVersionUID = 2541270711208154071L;

	public static final int DESCENDING = -1;
	public static final int NOT_SORTED = 0;
	public static final int ASCENDING = 1;

	/** Compares the text of two values, ignoring case. Nulls come first. */
	public static final Comparator<Object> CASE_INSENSITIVE_COMPARATOR = new Comparator<Object>() {
		public int compare(Object o1, Object o2) {
			if (o1 == null || o2 == null)
				return compareNulls(o1, o2);
			return o1.toString().compareToIgnoreCase(o2.toString());
		}
	};

	/**
	 * Compares names so that runs of digits count by their value: "Volume2" comes before
	 * "Volume10". The other characters compare as they are.
	 */
	public static final Comparator<Object> ITEM_NAME_COMPARATOR = new Comparator<Object>() {
		public int compare(Object o1, Object o2) {
			if (o1 == null || o2 == null)
				return compareNulls(o1, o2);
			String s1 = o1.toString();
			String s2 = o2.toString();
			int i1 = 0;
			int i2 = 0;
			while (i1 < s1.length() && i2 < s2.length()) {
				char c1 = s1.charAt(i1);
				char c2 = s2.charAt(i2);
				if (Character.isDigit(c1) && Character.isDigit(c2)) {
					int e1 = endOfDigits(s1, i1);
					int e2 = endOfDigits(s2, i2);
					int result = compareDigitRuns(s1.substring(i1, e1), s2.substring(i2, e2));
					if (result != 0)
						return result;
					i1 = e1;
					i2 = e2;
				} else {
					if (c1 != c2)
						return c1 - c2;
					i1++;
					i2++;
				}
			}
			return (s1.length() - i1) - (s2.length() - i2);
		}
	};

	/**
	 * Compares numbers, and text that starts with a number written in the user's locale (with
	 * grouping). Values that hold no number come after the numbers and compare by their text.
	 */
	public static final Comparator<Object> NUMBER_GROUPING_COMPARATOR = new Comparator<Object>() {
		public int compare(Object o1, Object o2) {
			Double d1 = toNumber(o1);
			Double d2 = toNumber(o2);
			if (d1 != null && d2 != null)
				return d1.compareTo(d2);
			return compareParsed(d1, d2, o1, o2);
		}
	};

	/**
	 * Compares dates: FormattedCalendar, Calendar and Date values, and text in the locale
	 * independent form of FormattedCalendar or the form its toString shows. Text that holds no
	 * date comes after the dates.
	 */
	public static final Comparator<Object> CALENDAR_COMPARATOR = new Comparator<Object>() {
		public int compare(Object o1, Object o2) {
			Date d1 = toDate(o1);
			Date d2 = toDate(o2);
			if (d1 != null && d2 != null)
				return d1.compareTo(d2);
			return compareParsed(d1, d2, o1, o2);
		}
	};

	/** Compares IPv4 addresses by their numbers; host names come after the addresses. */
	public static final Comparator<Object> IP_ADDRESS_COMPARATOR = new Comparator<Object>() {
		public int compare(Object o1, Object o2) {
			IPStringSorter ip1 = (o1 == null) ? null : IPStringSorter.parseIPStringSorter(o1.toString());
			IPStringSorter ip2 = (o2 == null) ? null : IPStringSorter.parseIPStringSorter(o2.toString());
			if (ip1 != null && ip2 != null)
				return ip1.compareTo(ip2);
			return compareParsed(ip1, ip2, o1, o2);
		}
	};

	/** As IP_ADDRESS_COMPARATOR, for text that may carry HTML formatting. */
	public static final Comparator<Object> IP_ADDRESS_COMPARATOR_REMOVE_HTML = new Comparator<Object>() {
		public int compare(Object o1, Object o2) {
			return IP_ADDRESS_COMPARATOR.compare(removeHtml(o1), removeHtml(o2));
		}
	};

	/** Compares volume stacks by their volume names, as ITEM_NAME_COMPARATOR does. */
	public static final Comparator<Object> VOLUME_STACK_COMPARATOR = new Comparator<Object>() {
		public int compare(Object o1, Object o2) {
			return ITEM_NAME_COMPARATOR.compare(volumeName(o1), volumeName(o2));
		}
	};

	/**
	 * Compares recurrence intervals (NumAndUnit) by their length. Other values, such as the text
	 * for a schedule that never recurs, come first.
	 */
	public static final Comparator<Object> RECUR_EVERY_COMPARATOR = new Comparator<Object>() {
		public int compare(Object o1, Object o2) {
			Long m1 = toMinutes(o1);
			Long m2 = toMinutes(o2);
			if (m1 != null && m2 != null)
				return m1.compareTo(m2);
			return -compareParsed(m1, m2, o2, o1);
		}
	};

	/**
	 * Compares sizes written as a number and a unit ("1.5 GB", as LengthUnitCombo reads them) by
	 * the size they stand for. Text that holds no size comes after the sizes.
	 */
	public static final Comparator<Object> LUC_STRING_COMPARATOR = new Comparator<Object>() {
		public int compare(Object o1, Object o2) {
			LengthUnitCombo l1 = toLengthUnitCombo(o1);
			LengthUnitCombo l2 = toLengthUnitCombo(o2);
			if (l1 != null && l2 != null)
				return l1.compareTo(l2);
			return compareParsed(l1, l2, o1, o2);
		}
	};

	/** Used when no column comparator is set and the values are not of one Comparable class. */
	private static final Comparator<Object> LEXICAL_COMPARATOR = new Comparator<Object>() {
		public int compare(Object o1, Object o2) {
			if (o1 == null || o2 == null)
				return compareNulls(o1, o2);
			return o1.toString().compareTo(o2.toString());
		}
	};

	/**
	 * Returns a comparator of software versions ("9.5.00.1215.0"): the numbers of each section
	 * are compared in turn. Text that is no version comes first.
	 * 
	 * @param bySerialNumber false when the values are the versions themselves; true when they
	 *            are serial numbers of found storage systems, whose versions are compared with
	 *            the newest first
	 */
	public static Comparator<Object> getSoftwareVersionComparator(final boolean bySerialNumber) {
		return new Comparator<Object>() {
			public int compare(Object o1, Object o2) {
				if (bySerialNumber)
					return compareVersions(versionOfSerialNumber(o2), versionOfSerialNumber(o1));
				return compareVersions(o1, o2);
			}
		};
	}

	private final TableModel tableModel;
	private final JTableHeader tableHeader;
	private MouseAdapter thirdPartyMouseListener;
	private final MouseAdapter mouseListener = new MouseHandler();
	private final TableModelListener tableModelListener = new TableModelHandler();
	/** Sort keys in priority order. */
	private final List<int[]> sortingColumns = new ArrayList<int[]>();
	private final Map<Integer, Comparator<Object>> columnComparators = new HashMap<Integer, Comparator<Object>>();
	/** Model row of each view row, or null until the next sort. */
	private int[] viewToModel;

	public TableSorter(TableModel tableModel, JTableHeader tableHeader) {
		this.tableHeader = tableHeader;
		if (tableHeader != null) {
			tableHeader.addMouseListener(mouseListener);
			// A header already wrapped by an earlier sorter is unwrapped, so renderers do not
			// nest each time a table gets a new sorter.
			TableCellRenderer renderer = tableHeader.getDefaultRenderer();
			if (renderer instanceof SortableHeaderRenderer) {
				TableSorter earlier = ((SortableHeaderRenderer) renderer).owner();
				tableHeader.removeMouseListener(earlier.mouseListener);
				if (earlier.tableModel != null)
					earlier.tableModel.removeTableModelListener(earlier.tableModelListener);
				renderer = ((SortableHeaderRenderer) renderer).tableCellRenderer;
			}
			tableHeader.setDefaultRenderer(new SortableHeaderRenderer(renderer));
		}
		this.tableModel = tableModel;
		if (tableModel != null)
			tableModel.addTableModelListener(tableModelListener);
	}

	/**
	 * @param thirdParty receives the header's mouse releases before a click sorts, so a table can
	 *            end a cell edit first
	 */
	public TableSorter(TableModel tableModel, JTableHeader tableHeader, MouseAdapter thirdParty) {
		this(tableModel, tableHeader);
		this.thirdPartyMouseListener = thirdParty;
	}

	public TableModel getTableModel() {
		return tableModel;
	}

	public boolean isSorting() {
		return !sortingColumns.isEmpty();
	}

	public int getSortingStatus(int column) {
		for (int[] key : sortingColumns) {
			if (key[0] == column)
				return key[1];
		}
		return NOT_SORTED;
	}

	/**
	 * Sorts the model column by the status (ASCENDING, DESCENDING or NOT_SORTED). The column
	 * keeps its place among the sorted columns, or is added as the last one.
	 */
	public void setSortingStatus(int column, int status) {
		int index = -1;
		for (int i = 0; i < sortingColumns.size(); i++) {
			if (sortingColumns.get(i)[0] == column)
				index = i;
		}
		if (status == NOT_SORTED) {
			if (index >= 0)
				sortingColumns.remove(index);
		} else if (index >= 0) {
			sortingColumns.set(index, new int[] { column, status });
		} else {
			sortingColumns.add(new int[] { column, status });
		}
		sortingStatusChanged();
	}

	public void setColumnComparator(Integer column, Comparator<Object> comparator) {
		if (comparator == null)
			columnComparators.remove(column);
		else
			columnComparators.put(column, comparator);
		if (isSorting())
			sortingStatusChanged();
	}

	/** Returns the model row shown at the view row. */
	public int modelIndex(int viewIndex) {
		if (!isSorting())
			return viewIndex;
		return getViewToModel()[viewIndex];
	}

	private void sortingStatusChanged() {
		viewToModel = null;
		fireTableDataChanged();
		if (tableHeader != null)
			tableHeader.repaint();
	}

	private int[] getViewToModel() {
		if (viewToModel == null || viewToModel.length != tableModel.getRowCount()) {
			int rowCount = tableModel.getRowCount();
			// The sort values are read once per sorted column, since reading the shown text asks
			// the cell renderer.
			final Object[][] values = new Object[sortingColumns.size()][rowCount];
			final Comparator<?>[] comparators = new Comparator<?>[sortingColumns.size()];
			for (int k = 0; k < sortingColumns.size(); k++) {
				int column = sortingColumns.get(k)[0];
				for (int row = 0; row < rowCount; row++)
					values[k][row] = getSortValue(row, column);
				comparators[k] = getComparator(column, values[k]);
			}
			Integer[] rows = new Integer[rowCount];
			for (int row = 0; row < rowCount; row++)
				rows[row] = Integer.valueOf(row);
			Arrays.sort(rows, new Comparator<Integer>() {
				@SuppressWarnings("unchecked")
				public int compare(Integer r1, Integer r2) {
					for (int k = 0; k < comparators.length; k++) {
						int result = ((Comparator<Object>) comparators[k]).compare(values[k][r1.intValue()], values[k][r2.intValue()]);
						if (result != 0)
							return sortingColumns.get(k)[1] == DESCENDING ? -result : result;
					}
					return r1.intValue() - r2.intValue();
				}
			});
			viewToModel = new int[rowCount];
			for (int row = 0; row < rowCount; row++)
				viewToModel[row] = rows[row].intValue();
		}
		return viewToModel;
	}

	private Object getSortValue(int row, int column) {
		Object value = tableModel.getValueAt(row, column);
		if (value instanceof ITableSortable)
			return value;
		JTable table = (tableHeader == null) ? null : tableHeader.getTable();
		if (tableModel instanceof Displayable && table != null && column < table.getColumnCount())
			return ((Displayable) tableModel).getDisplayObj(row, column, table);
		return value;
	}

	private Comparator<?> getComparator(int column, Object[] values) {
		Comparator<Object> comparator = columnComparators.get(Integer.valueOf(column));
		if (comparator != null)
			return comparator;
		Class<?> valueClass = null;
		for (Object value : values) {
			if (value == null)
				continue;
			if (valueClass == null)
				valueClass = value.getClass();
			else if (valueClass != value.getClass())
				return LEXICAL_COMPARATOR;
		}
		if (valueClass != null && Comparable.class.isAssignableFrom(valueClass)) {
			return new Comparator<Object>() {
				@SuppressWarnings("unchecked")
				public int compare(Object o1, Object o2) {
					if (o1 == null || o2 == null)
						return compareNulls(o1, o2);
					return ((Comparable<Object>) o1).compareTo(o2);
				}
			};
		}
		return LEXICAL_COMPARATOR;
	}

	// TableModel interface, each row taken from the model row it shows

	public int getRowCount() {
		return (tableModel == null) ? 0 : tableModel.getRowCount();
	}

	public int getColumnCount() {
		return (tableModel == null) ? 0 : tableModel.getColumnCount();
	}

	public String getColumnName(int column) {
		return tableModel.getColumnName(column);
	}

	public Class<?> getColumnClass(int column) {
		return tableModel.getColumnClass(column);
	}

	public boolean isCellEditable(int row, int column) {
		return tableModel.isCellEditable(modelIndex(row), column);
	}

	public Object getValueAt(int row, int column) {
		return tableModel.getValueAt(modelIndex(row), column);
	}

	public void setValueAt(Object aValue, int row, int column) {
		tableModel.setValueAt(aValue, modelIndex(row), column);
	}

	// DefaultTableModel changes, passed on to the wrapped model (addRow and insertRow(int,
	// Object[]) come here through insertRow(int, Vector), setRowCount through setNumRows)

	@SuppressWarnings("rawtypes")
	public void insertRow(int row, Vector rowData) {
		getDefaultTableModel().insertRow((row < getRowCount()) ? modelIndex(row) : row, rowData);
	}

	public void removeRow(int row) {
		getDefaultTableModel().removeRow(modelIndex(row));
	}

	public void setNumRows(int rowCount) {
		getDefaultTableModel().setNumRows(rowCount);
	}

	public void moveRow(int start, int end, int to) {
		getDefaultTableModel().moveRow(start, end, to);
	}

	@SuppressWarnings("rawtypes")
	public void setColumnIdentifiers(Vector columnIdentifiers) {
		getDefaultTableModel().setColumnIdentifiers(columnIdentifiers);
	}

	@SuppressWarnings("rawtypes")
	public Vector getDataVector() {
		return getDefaultTableModel().getDataVector();
	}

	private DefaultTableModel getDefaultTableModel() {
		return (DefaultTableModel) tableModel;
	}

	private class TableModelHandler implements TableModelListener {
		public void tableChanged(TableModelEvent e) {
			viewToModel = null;
			if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
				fireTableStructureChanged();
			} else if (!isSorting()) {
				// Unsorted rows keep the model's order, so the event holds as it is.
				fireTableChanged(new TableModelEvent(TableSorter.this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
			} else {
				fireTableDataChanged();
			}
		}
	}

	private class MouseHandler extends MouseAdapter {
		private boolean isOurs(MouseEvent e) {
			JTableHeader header = (JTableHeader) e.getSource();
			return header.getTable() != null && header.getTable().getModel() == TableSorter.this;
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (thirdPartyMouseListener != null && isOurs(e))
				thirdPartyMouseListener.mouseReleased(e);
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			// A header still listening after its table got another sorter leaves the click to
			// that sorter.
			if (!isOurs(e))
				return;
			JTableHeader header = (JTableHeader) e.getSource();
			TableColumnModel columnModel = header.getColumnModel();
			int viewColumn = columnModel.getColumnIndexAtX(e.getX());
			if (viewColumn < 0)
				return;
			int column = columnModel.getColumn(viewColumn).getModelIndex();
			int status = getSortingStatus(column);
			// Cycles not sorted, ascending, descending, not sorted.
			status = (status == NOT_SORTED) ? ASCENDING : (status == ASCENDING) ? DESCENDING : NOT_SORTED;
			if (!e.isControlDown())
				sortingColumns.clear();
			setSortingStatus(column, status);
			MultiLineCellRenderer.setAllRowHeights(header.getTable());
		}
	}

	private class SortableHeaderRenderer implements TableCellRenderer {
		private TableCellRenderer tableCellRenderer;

		public SortableHeaderRenderer(TableCellRenderer tableCellRenderer) {
			this.tableCellRenderer = tableCellRenderer;
		}

		private TableSorter owner() {
			return TableSorter.this;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			Component c = tableCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus,
					row, column);
			if (c instanceof JLabel && table != null && table.getModel() instanceof TableSorter) {
				JLabel l = (JLabel) c;
				l.setHorizontalTextPosition(JLabel.LEFT);
				l.setIcon(((TableSorter) table.getModel()).getHeaderRendererIcon(
						table.convertColumnIndexToModel(column), l.getFont().getSize()));
			}
			return c;
		}
	}

	private Arrow getHeaderRendererIcon(int column, int size) {
		for (int i = 0; i < sortingColumns.size(); i++) {
			int[] key = sortingColumns.get(i);
			if (key[0] == column)
				return new Arrow(key[1] == DESCENDING, size, i);
		}
		return null;
	}

	/** The sort arrow of the table headers, drawn as the one of LhnTableRowSorter. */
	public static class Arrow extends LhnTableRowSorter.Arrow {
		public Arrow(boolean descending, int size, int priority) {
			super(descending, size, priority);
		}
	}

	// Helpers of the comparators

	private static int compareNulls(Object o1, Object o2) {
		if (o1 == o2)
			return 0;
		return (o1 == null) ? -1 : 1;
	}

	/**
	 * Orders a pair where at least one value could not be read: read values come first, and two
	 * unread values compare by their text.
	 */
	private static int compareParsed(Object parsed1, Object parsed2, Object o1, Object o2) {
		if (parsed1 != null)
			return -1;
		if (parsed2 != null)
			return 1;
		return CASE_INSENSITIVE_COMPARATOR.compare(o1, o2);
	}

	private static int endOfDigits(String s, int start) {
		int end = start;
		while (end < s.length() && Character.isDigit(s.charAt(end)))
			end++;
		return end;
	}

	private static int compareDigitRuns(String d1, String d2) {
		String t1 = stripLeadingZeros(d1);
		String t2 = stripLeadingZeros(d2);
		if (t1.length() != t2.length())
			return t1.length() - t2.length();
		int result = t1.compareTo(t2);
		if (result != 0)
			return result;
		return d1.length() - d2.length();
	}

	private static String stripLeadingZeros(String digits) {
		int i = 0;
		while (i < digits.length() - 1 && digits.charAt(i) == '0')
			i++;
		return digits.substring(i);
	}

	private static Double toNumber(Object o) {
		if (o instanceof Number)
			return Double.valueOf(((Number) o).doubleValue());
		if (o == null)
			return null;
		String s = o.toString().trim();
		if (s.length() == 0)
			return null;
		try {
			return Double.valueOf(NumberFormat.getInstance(UserLocale.getInstance().getCurrentLocale()).parse(s).doubleValue());
		} catch (ParseException e) {
			return null;
		}
	}

	private static Date toDate(Object o) {
		if (o instanceof FormattedCalendar)
			return ((FormattedCalendar) o).getCalendar().getTime();
		if (o instanceof Calendar)
			return ((Calendar) o).getTime();
		if (o instanceof Date)
			return (Date) o;
		if (o == null)
			return null;
		String s = o.toString().trim();
		FormattedCalendar fc = FormattedCalendar.fromLocaleIndependentString(s);
		if (fc != null)
			return fc.getCalendar().getTime();
		try {
			// The form FormattedCalendar.toString shows.
			return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL,
					UserLocale.getInstance().getCurrentLocale()).parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	private static Object removeHtml(Object o) {
		return (o == null) ? null : GUI_ErrorDialog.removeHtmlFormatting(o.toString());
	}

	private static Object volumeName(Object o) {
		if (o instanceof VolumeStack && ((VolumeStack) o).getVolumeName() != null)
			return ((VolumeStack) o).getVolumeName().toString();
		return o;
	}

	private static Long toMinutes(Object o) {
		if (!(o instanceof NumAndUnit) || ((NumAndUnit) o).unit == null)
			return null;
		NumAndUnit nu = (NumAndUnit) o;
		long minutes = nu.num;
		switch (nu.unit) {
			case Weeks:
				minutes *= 7;
				// fall through
			case Days:
				minutes *= 24;
				// fall through
			case Hours:
				minutes *= 60;
				break;
			default:
				break;
		}
		return Long.valueOf(minutes);
	}

	private static LengthUnitCombo toLengthUnitCombo(Object o) {
		if (o instanceof LengthUnitCombo)
			return (LengthUnitCombo) o;
		if (o == null)
			return null;
		try {
			return LengthUnitCombo.parseLUC(o.toString());
		} catch (RuntimeException e) {
			// parseLUC throws for a negative size; such text compares as text.
			return null;
		}
	}

	private static Object versionOfSerialNumber(Object o) {
		CNUSDevice device = (o == null) ? null : HydraDataModel.getOurDataModel().GetDeviceBySN(o.toString());
		return (device == null) ? null : device.getNsmSoftwareVersion();
	}

	private static int compareVersions(Object o1, Object o2) {
		String[] v1 = versionSections(o1);
		String[] v2 = versionSections(o2);
		if (v1 == null || v2 == null)
			return -compareParsed(v1, v2, o2, o1);
		for (int i = 0; i < Math.max(v1.length, v2.length); i++) {
			String s1 = (i < v1.length) ? v1[i] : "0";
			String s2 = (i < v2.length) ? v2[i] : "0";
			int result = ITEM_NAME_COMPARATOR.compare(s1, s2);
			if (result != 0)
				return result;
		}
		return 0;
	}

	/** Returns the sections of a version, or null when the text does not start with a digit. */
	private static String[] versionSections(Object o) {
		if (o == null)
			return null;
		String s = o.toString().trim();
		if (s.length() == 0 || !Character.isDigit(s.charAt(0)))
			return null;
		return s.split("[._]");
	}
}
