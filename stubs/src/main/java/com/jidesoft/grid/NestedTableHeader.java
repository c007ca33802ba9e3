// Stand-in for the closed JIDE Grids library.
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.CellRendererPane;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * A table header with a second row above the column names, where each column group shows its name
 * across its columns.
 */
public class NestedTableHeader extends JTableHeader
{
    private static final long serialVersionUID = 1L;

    private final List<TableColumnGroup> groups = new ArrayList<TableColumnGroup>();
    private final CellRendererPane groupPane = new CellRendererPane();

    public NestedTableHeader(TableColumnModel columnModel)
    {
        super(columnModel);
        add(groupPane);
    }

    public void addColumnGroup(TableColumnGroup group)
    {
        groups.add(group);
        revalidate();
        repaint();
    }

    /** The first and last view column of the group, or null when none of its columns shows. */
    private int[] span(TableColumnGroup group)
    {
        int first = -1, last = -1;
        for (int c = 0; c < columnModel.getColumnCount(); c++)
        {
            if (group.contains(columnModel.getColumn(c)))
            {
                if (first < 0) first = c;
                last = c;
            }
        }
        return first < 0 ? null : new int[] {first, last};
    }

    private Component groupCell(TableColumnGroup group, int column)
    {
        TableCellRenderer renderer = getDefaultRenderer();
        return renderer.getTableCellRendererComponent(getTable(), group.getName(), false, false, -1, column);
    }

    /** Height of the group row; 0 while no group has a column that shows. */
    private int groupRowHeight()
    {
        int height = 0;
        for (TableColumnGroup group : groups)
        {
            int[] span = span(group);
            if (span != null) height = Math.max(height, groupCell(group, span[0]).getPreferredSize().height);
        }
        return height;
    }

    /** Column cells lie below the group row. */
    @Override
    public Rectangle getHeaderRect(int column)
    {
        Rectangle r = super.getHeaderRect(column);
        int groupHeight = groupRowHeight();
        r.y += groupHeight;
        r.height -= groupHeight;
        return r;
    }

    @Override
    public Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();
        d.height += groupRowHeight();
        return d;
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        int groupHeight = groupRowHeight();
        for (TableColumnGroup group : groups)
        {
            int[] span = span(group);
            if (span == null) continue;
            Rectangle first = super.getHeaderRect(span[0]);
            Rectangle last = super.getHeaderRect(span[1]);
            int x = Math.min(first.x, last.x);
            int width = Math.max(first.x + first.width, last.x + last.width) - x;
            groupPane.paintComponent(g, groupCell(group, span[0]), this, x, 0, width, groupHeight, true);
        }
    }
}
