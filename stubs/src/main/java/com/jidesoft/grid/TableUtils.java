// Stand-in for the closed JIDE Grids library: table helpers.
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class TableUtils
{
    /** Makes the view column as wide as its header and its widest cell need. */
    public static void autoResizeColumn(JTable table, int column)
    {
        TableColumn tableColumn = table.getColumnModel().getColumn(column);
        int width = 0;
        TableCellRenderer headerRenderer = tableColumn.getHeaderRenderer();
        if (headerRenderer == null && table.getTableHeader() != null) headerRenderer = table.getTableHeader().getDefaultRenderer();
        if (headerRenderer != null)
        {
            Component c = headerRenderer.getTableCellRendererComponent(table, tableColumn.getHeaderValue(), false, false, -1, column);
            width = c.getPreferredSize().width;
        }
        for (int row = 0; row < table.getRowCount(); row++)
        {
            Component c = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
            width = Math.max(width, c.getPreferredSize().width);
        }
        width += table.getIntercellSpacing().width;
        tableColumn.setPreferredWidth(width);
        tableColumn.setWidth(width);
    }
}
