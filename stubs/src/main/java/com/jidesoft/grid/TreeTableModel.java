// Stand-in for the closed JIDE Grids library: a table model over a tree of rows.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The table rows are the rows that show: each original row followed, when it is expanded, by its
 * children.
 */
public abstract class TreeTableModel<R extends Row> extends AbstractTableModel
{
    private static final long serialVersionUID = 1L;

    private List<R> originalRows = new ArrayList<R>();
    private final List<Row> shownRows = new ArrayList<Row>();
    private final List<Integer> levels = new ArrayList<Integer>();

    public TreeTableModel(List<R> rows)
    {
        setOriginalRows(rows);
        rebuild();
    }

    /** Replaces the rows; refresh shows them. */
    public void setOriginalRows(List<R> rows)
    {
        originalRows = rows == null ? new ArrayList<R>() : new ArrayList<R>(rows);
    }

    /** Rebuilds the shown rows from the original rows and their expanded state. */
    public void refresh()
    {
        rebuild();
        fireTableDataChanged();
    }

    private void rebuild()
    {
        shownRows.clear();
        levels.clear();
        for (R row : originalRows) add(row, 0);
    }

    private void add(Row row, int level)
    {
        if (row == null) return;
        shownRows.add(row);
        levels.add(level);
        if (row instanceof ExpandableRow && ((ExpandableRow) row).isExpanded())
        {
            List<?> children = ((ExpandableRow) row).getChildren();
            if (children != null)
            {
                for (Object child : children)
                {
                    if (child instanceof Row) add((Row) child, level + 1);
                }
            }
        }
    }

    public void expandRow(ExpandableRow row, boolean expanded)
    {
        if (row.isExpanded() != expanded)
        {
            row.setExpanded(expanded);
            refresh();
        }
    }

    /** The shown row at the index, or null. */
    public Row getRowAt(int index)
    {
        return index >= 0 && index < shownRows.size() ? shownRows.get(index) : null;
    }

    /** The row's depth below the original rows (0 for them). */
    int getLevelAt(int index)
    {
        return index >= 0 && index < levels.size() ? levels.get(index) : 0;
    }

    int indexOf(Row row)
    {
        return shownRows.indexOf(row);
    }

    public int getRowCount()
    {
        return shownRows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Row row = getRowAt(rowIndex);
        return row == null ? null : row.getValueAt(columnIndex);
    }
}
