/*
 * Shows events in a table where clicks on the column headers build an ordered, multi-column sort
 * list; the list is drawn as arrows on the header and turned into a sort string for the event
 * reader. The constructor fixes the column positions, then installs the model, cell renderers,
 * column widths, a right-click menu, a header renderer and a mouse tracker. MouseTracker watches
 * both header mouse events and column-model events, so that only a plain click updates
 * SortedColumnList, not a drag on a column border. After each click it asks the details panel to
 * update. The last table built is kept in a static field for getSingleton.
 */
package com.selrenor.scc.event;

import com.hp.lhn.db.model.Event;
import com.hp.lhn.db.reader.EventReader;
import com.hp.lhn.util.Pair;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.LhnTableRowSorter;
import com.selrenor.scc.nsmConfigGUI.nonEditableTableModel;
import com.selrenor.scc.scc_details.EventsDetailsPanel;
import com.selrenor.scc.scc_dialogs.EventDetailsDialog;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class EventTable extends BaseEventsTable {
	/**
	 * Each constructor call overwrites this field, so getSingleton returns the most recently built
	 * table.
	 */
	private static EventTable instance = null;
	private EventsTableModel _tableModel;
	/**
	 * Starts with one entry: the Time column (model index 1), descending.
	 */
	private final SortedColumnList sortedColumnList = new SortedColumnList();
	private EventsDetailsPanel eventsDetailsPanel = null;

	public EventTable(EventsDetailsPanel eventsDetailsPanel) {
		super(columnNamesHideMG, false, eventsDetailsPanel);
		instance = this;
		this.eventsDetailsPanel = eventsDetailsPanel;
		I_COLUMN_MGMT_GROUP = -1; // Hide Management Group for the non multiple
									// system case
		I_COLUMN_HOSTNAME = 8;
		// Hostname and source take indices 8 and 9, right after the eight fixed columns;
		// getFieldNameForColumn and the width setup below read these fields.
		I_COLUMN_SOURCE = 9;
		_tableModel = new EventsTableModel(columnNamesHideMG, 0);
		BaseMenu menu = new EventTableMenu();
		setBaseMenu(menu); // set right-click cell menu
		createNewModel(columnNamesHideMG, false, _tableModel);
		// Each column from 0 to getColumnCount()-1 gets its own TableRenderer instance.
		for (int i = 0; i < getColumnCount(); ++i)
			getColumnModel().getColumn(i).setCellRenderer(new BaseEventsTable.TableRenderer());
		// Now set default column widths to be close to fitting all content
		getColumnModel().getColumn(0).setPreferredWidth(100); // Severity
		getColumnModel().getColumn(1).setPreferredWidth(150); // Time
		getColumnModel().getColumn(2).setPreferredWidth(100); // Event Id
		getColumnModel().getColumn(3).setPreferredWidth(125); // Event
		getColumnModel().getColumn(4).setPreferredWidth(75); // Object Type
		getColumnModel().getColumn(5).setPreferredWidth(100); // Object
		getColumnModel().getColumn(6).setPreferredWidth(75); // Component
		getColumnModel().getColumn(7).setPreferredWidth(75); // Cluster
		getColumnModel().getColumn(I_COLUMN_HOSTNAME).setPreferredWidth(75); // Hostname
		getColumnModel().getColumn(I_COLUMN_SOURCE).setPreferredWidth(75); // Source
		// Set up the mouse tracker monitor
		TableColumnModel tableColumnModel = getColumnModel();
		JTableHeader header = getTableHeader();
		// Wraps the header's existing renderer, so the normal header look is kept and only a sort
		// arrow is added.
		header.setDefaultRenderer(new EventTableHeaderRenderer(header.getDefaultRenderer()));
		final MouseTracker mouseTracker = new MouseTracker();
		header.addMouseListener(mouseTracker);
		// One tracker gets both the header mouse events and the column-model events; it needs both
		// to tell a click from a border drag.
		tableColumnModel.addColumnModelListener(mouseTracker);
	}

	public static EventTable getSingleton() {
		// The assert only runs when assertions are enabled; otherwise this returns null if no
		// table has been built yet.
		assert instance != null;
		return instance;
	}

	/**
	 * Returns null rather than an empty string when nothing is sorted, for example after a plain
	 * click cycles the only sorted column to UNSORTED.
	 */
	public String getCurrentSortColumnsAsString() {
		if (sortedColumnList.size() == 0)
			return null;
		final StringBuffer buffer = new StringBuffer();
		for (EventSortedColumn esc : sortedColumnList) {
			// Entries are appended in list order, so the earliest entry is the primary key. The
			// flag is true only for ASCENDING. Example: [(1,DESCENDING),(5,ASCENDING)] appends
			// TIMESTAMP descending, then OBJECT_IGNORE_CASE ascending.
			EventReader.appendSortColumn(buffer, getFieldNameForColumn(esc.getFirst()),
					SortOrder.ASCENDING == esc.getSecond());
		}
		return buffer.toString();
	}

	/**
	 * Columns 0 to 7 are fixed cases; other indices are matched against the configurable column
	 * fields, and anything unmatched falls back to TIMESTAMP.
	 */
	private Event.EventField getFieldNameForColumn(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return Event.EventField.SEVERITY_LEVEL;
		case 1:
			return Event.EventField.TIMESTAMP;
		case 2:
			return Event.EventField.EVENT_ID;
		case 3:
			return Event.EventField.VERBOSE_MESSAGE_IGNORE_CASE;
		case 4:
			return Event.EventField.OBJECT_TYPE_DISPLAY_STRING_IGNORE_CASE;
		case 5:
			return Event.EventField.OBJECT_IGNORE_CASE;
		case 6:
			return Event.EventField.COMPONENT_IGNORE_CASE;
		case 7:
			return Event.EventField.CLUSTER_IGNORE_CASE;
		default:
			if (columnIndex == I_COLUMN_MGMT_GROUP)
				return Event.EventField.MANAGEMENT_GROUP_IGNORE_CASE;
			if (columnIndex == I_COLUMN_HOSTNAME)
				return Event.EventField.HOSTNAME_IGNORE_CASE;
			if (columnIndex == I_COLUMN_SOURCE)
				return Event.EventField.SOURCE_IGNORE_CASE;
			return Event.EventField.TIMESTAMP;
		}
	}

	/**
	 * Ordered list of (model column, order) pairs; an entry's position is its sort priority and is
	 * shown on the header arrow.
	 */
	public static class SortedColumnList extends ArrayList<EventSortedColumn> {
		private SortedColumnList() {
			add(new EventSortedColumn(1, SortOrder.DESCENDING));
		}

		/**
		 * Click rules: for a column already in the list, its order is cycled; a plain click then
		 * makes it the only entry, while control keeps the others. If the cycle gives UNSORTED,
		 * control removes just that column and a plain click clears the whole list.
		 */
		private void columnSortSelected(final int columnIndex, final boolean control) {
			final EventSortedColumn sortedColumnEntry = getSortedColumnEntry(columnIndex);
			if (sortedColumnEntry != null) {
				final SortOrder cycledSortOrder = LhnTableRowSorter.cycleSortOrder(sortedColumnEntry.getSecond(),
						true);
				if (cycledSortOrder != SortOrder.UNSORTED) {
					sortedColumnEntry.setSecond(cycledSortOrder);
					if (!control) {
						clear();
						// The same entry is added back after clear, so it stays as the only key
						// with its new order.
						add(sortedColumnEntry);
					}
				} else {
					if (control)
						remove(sortedColumnEntry);
					else
						clear();
				}
			} else {
				// A column not yet listed starts ascending; a plain click replaces the list, and
				// control appends it as the lowest priority.
				final EventSortedColumn esc = new EventSortedColumn(columnIndex, SortOrder.ASCENDING);
				if (!control)
					clear();
				add(esc);
			}
		}

		/**
		 * Linear scan that returns the first entry for the column, or null.
		 */
		private EventSortedColumn getSortedColumnEntry(final int columnIndex) {
			for (final EventSortedColumn sortedColumn : this)
				if (sortedColumn.getFirst() == columnIndex)
					return sortedColumn;
			return null;
		}

		/**
		 * Search the sort sequence and return index.
		 */
		private int getSortedColumnIndex(final int columnIndex) {
			// Position in the list, with 0 as the primary key, or -1 when the column is not
			// sorted.
			for (int i = 0; i < this.size(); i++)
				if (get(i).getFirst() == columnIndex)
					return i;
			return -1;
		}
	}

	/**
	 * First holds the model column index, second holds the sort order.
	 */
	public static class EventSortedColumn extends Pair<Integer, SortOrder> {
		private EventSortedColumn(final int columnIndex, final SortOrder sortOrder) {
			super(columnIndex, sortOrder);
		}
	}

	// create popup menu with context-specific options at top and standard
	// options below
	class EventTableMenu extends BaseMenu {
		private static final long serialVersionUID = 5816657416019071727L;

		public EventTableMenu() {
			super("", EventTable.this, true);
		}

		/**
		 * @inherited from BaseMenu
		 */
		protected void createThis(final Component inComp, final List<Object> targetList) {
			// createThis can run more than once on the same menu; without removeAll the items
			// would pile up.
			removeAll(); // cleanout if called previously

			final String s = ApplicationMessages.getString("EventMenu.viewEventDetails");
			JMenuItem viewEventDetails = new JMenuItem(s);
			JMenuItem contextHelp = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));
			// add menu items
			add(viewEventDetails);
			addSeparator();
			add(contextHelp);
			// add event listeners for menu items

			// view event details
			viewEventDetails.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// The component the menu was opened on becomes the parent of the details
					// dialog.
					viewEventDetails(inComp);
				}
			});
			// context help
			contextHelp.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("EventOverview", inComp);
				}
			});
		}

		private void viewEventDetails(final Component parent) {
			// _tblTarget comes from BaseMenu; with no target table the action does nothing.
			if (_tblTarget == null)
				return;

			// check for single selected node, if more than one or none, give
			// error dialog
			int[] selRows = _tblTarget.getSelectedRows(); // selected event row
			// Exactly one row is required; zero rows or several rows show a warning instead.
			if ((selRows == null) || (selRows.length != 1)) {
				GUI_ErrorDialog ed = new GUI_ErrorDialog();
				ed.ShowErrorDlg(this, ApplicationMessages.getString("EventMenu.selectEventRequiredError"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			int i_SelectedRow = selRows[0];
			// The value in column 0 is cast to SystemEvent, so the severity cell must hold the
			// event object itself. The selected view row is passed straight to the table's
			// getValueAt.
			final SystemEvent systemEvent = (SystemEvent) _tblTarget.getValueAt(i_SelectedRow, 0);
			EventDetailsDialog.create(parent, _tblTarget, systemEvent);
		} // end viewEventDetails()

	} // end class EventTableMenu

	private class EventsTableModel extends nonEditableTableModel {
		private static final long serialVersionUID = -2840797383657779015L;

		/** create a table model with given columns and rows */
		public EventsTableModel(Object columnNames[], int rowCnt) {
			super(columnNames, rowCnt);
		} // end EventsTableModel()

		/**
		 * Column 0 reports SeverityLevel as its class and every other column reports String.
		 */
		public Class<?> getColumnClass(int col) {
			if (col == 0)
				return SystemEvent.SeverityLevel.class;

			// else default
			return String.class;
		} // end getColumnClass()
	} // end class EventsTableModel

	private class EventTableHeaderRenderer implements TableCellRenderer {
		private final TableCellRenderer orig;

		private EventTableHeaderRenderer(final TableCellRenderer orig) {
			assert orig != null;
			this.orig = orig;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			final JLabel c = (JLabel) orig.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
					column);
			// The header passes a view column index; it is converted to a model index because the
			// sort list stores model indices, so arrows stay on the right column after columns are
			// reordered.
			final EventSortedColumn entry = sortedColumnList.getSortedColumnEntry(table.convertColumnIndexToModel(column));
			if (entry != null) {
				final int index = sortedColumnList.getSortedColumnIndex(table.convertColumnIndexToModel(column));
				assert index >= 0;
				// The arrow points down for DESCENDING, is sized from the label font and carries
				// the priority index. Example: the second entry in the list gets index 1.
				c.setIcon(new LhnTableRowSorter.Arrow(entry.getSecond() == SortOrder.DESCENDING, c.getFont().getSize(),
						index));
				// Puts the text before the icon, so the arrow appears after the column name.
				c.setHorizontalTextPosition(SwingConstants.LEADING);
			}
			return c;
		}
	}

	private enum HeaderMouseClickState {
		MousePressed, ColumnMarginChanged, MouseReleased
	}

	private class MouseTracker extends MouseAdapter implements TableColumnModelListener {
		/**
		 * Null between gestures; a press sets it and a release always clears it.
		 */
		private HeaderMouseClickState columnSortState = null;

		public void mousePressed(final MouseEvent e) {
			columnSortState = HeaderMouseClickState.MousePressed;
		}

		public void columnAdded(TableColumnModelEvent e) {
		}

		public void columnRemoved(TableColumnModelEvent e) {
		}

		public void columnMoved(TableColumnModelEvent e) {
		}

		public void columnMarginChanged(ChangeEvent e) {
			// A margin change between press and release means a column border was dragged to
			// resize it, so the coming release must not sort.
			if (columnSortState == HeaderMouseClickState.MousePressed)
				columnSortState = HeaderMouseClickState.ColumnMarginChanged; // Change
																				// dragged
																				// the
																				// boundaries
		}

		public void columnSelectionChanged(ListSelectionEvent e) {
		}

		public void mouseReleased(final MouseEvent e) {
			// The state is copied and reset first, so each release uses up the gesture; a release
			// without an earlier press (null) also returns early.
			final HeaderMouseClickState columnSortState = this.columnSortState;
			this.columnSortState = null;
			if (columnSortState != HeaderMouseClickState.MousePressed)
				return; // mouse pressed on the bounderies

			final TableColumnModel columnModel = getColumnModel();
			// Maps the click's x position to a view column, then to a model column; holding
			// control adds to the existing sort instead of replacing it.
			final int columnIndex = convertColumnIndexToModel(columnModel.getColumnIndexAtX(e.getX()));
			sortedColumnList.columnSortSelected(columnIndex, e.isControlDown());

			assert eventsDetailsPanel != null;
			// Asks the details panel to update its event display once the sort list has changed.
			eventsDetailsPanel.updateEventUI();
		}
	}
}
