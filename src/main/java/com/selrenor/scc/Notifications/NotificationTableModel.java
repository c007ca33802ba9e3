/*
 * Holds a private copy of the notification list and maps each entry to four columns through
 * value(), which both getValueAt and the sort comparator use, so displayed and sorted values
 * agree. sortAllRowsBy reorders that copy in place and fires a data change so the table redraws.
 */
package com.selrenor.scc.Notifications;

import com.selrenor.i18n.ApplicationMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

/**
 * The notifications table: severity, number (the page's file name without its extension),
 * title and date. NotificationFrame's column constants mirror these columns.
 */
public class NotificationTableModel extends AbstractTableModel {
	static final long serialVersionUID = 1L;

	private static final String[] COLUMNS = {
		ApplicationMessages.getString("NotificationTableModel.severityColumn"),
		ApplicationMessages.getString("NotificationTableModel.numberColumn"),
		ApplicationMessages.getString("NotificationTableModel.titleColumn"),
		ApplicationMessages.getString("NotificationTableModel.dateColumn") };

	/** Most urgent first. */
	private static final String[] SEVERITY_ORDER = { Notification.URGENT, Notification.RECOMMENDED, Notification.INFO };

	private ArrayList<Notification> notifications = new ArrayList<Notification>();

	public NotificationTableModel(ArrayList<Notification> notifications) {
		setNotifications(notifications);
	}

	/**
	 * Replaces the rows; null empties the table.
	 */
	public void setNotifications(ArrayList<Notification> notifications) {
		// Copying the list means sorting never reorders the caller's list, and later changes to
		// that list do not alter the rows.
		this.notifications = (notifications == null) ? new ArrayList<Notification>() : new ArrayList<Notification>(notifications);
		fireTableDataChanged();
	}

	public Object getObject(int row) {
		return notifications.get(row);
	}

	public int getRowCount() {
		return notifications.size();
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	public Class<?> getColumnClass(int column) {
		// Column 3 holds the date, so JTable can pick its Date renderer; the other three columns
		// hold strings.
		return (column == 3) ? Date.class : String.class;
	}

	public Object getValueAt(int row, int column) {
		return value(notifications.get(row), column);
	}

	/**
	 * Sorts the rows by the column; severity sorts by urgency (ascending puts Urgent first), the
	 * others by value, with empty values last.
	 */
	public void sortAllRowsBy(final int column, final boolean ascending) {
		Collections.sort(notifications, new Comparator<Notification>() {
			public int compare(Notification a, Notification b) {
				Comparable<Object> va = key(a);
				Comparable<Object> vb = key(b);
				if (va == null || vb == null) {
					// This runs before the ascending flip, so null values sort last in both
					// directions.
					return (va == null) ? ((vb == null) ? 0 : 1) : -1;
				}
				int c = va.compareTo(vb);
				return ascending ? c : -c;
			}

			@SuppressWarnings("unchecked")
			private Comparable<Object> key(Notification n) {
				if (column == 0) {
					int i = indexOfSeverity(n.getSeverity());
					// Severity sorts by rank: Urgent 0, Recommended 1, Info 2, and any other value
					// 3, so unknown severities come after Info when ascending.
					return (Comparable<Object>) (Comparable<?>) Integer.valueOf(i < 0 ? SEVERITY_ORDER.length : i);
				}
				Object v = value(n, column);
				if (v instanceof String) {
					// Lowercasing makes string columns sort without regard to case.
					return (Comparable<Object>) (Comparable<?>) ((String) v).toLowerCase();
				}
				return (Comparable<Object>) v;
			}
		});
		fireTableDataChanged();
	}

	private static Object value(Notification n, int column) {
		switch (column) {
		case 0:
			return n.getSeverity();
		case 1:
			return number(n);
		case 2:
			return n.getTitle();
		// Any column other than 0 to 2 falls through to the date.
		default:
			return n.getDate();
		}
	}

	private static int indexOfSeverity(String severity) {
		for (int i = 0; i < SEVERITY_ORDER.length; i++) {
			if (SEVERITY_ORDER[i].equals(severity)) {
				return i;
			}
		}
		return -1;
	}

	private static String number(Notification n) {
		String name = new File(n.getFilename()).getName();
		int dot = name.lastIndexOf('.');
		// For example "pages/1234.htm" gives "1234". A name whose only dot is its first character,
		// such as ".htm", is kept whole because dot must be above 0.
		return (dot > 0) ? name.substring(0, dot) : name;
	}
}
