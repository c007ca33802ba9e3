// Stand-in for the closed JIDE Grids library.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

/**
 * A named group of columns, shown by a NestedTableHeader as one cell above them.
 */
public class TableColumnGroup
{
    private final String name;
    private final List<TableColumn> columns = new ArrayList<TableColumn>();

    public TableColumnGroup(String name)
    {
        this.name = name;
    }

    public void add(TableColumn column)
    {
        columns.add(column);
    }

    public String getName()
    {
        return name;
    }

    boolean contains(TableColumn column)
    {
        return columns.contains(column);
    }
}
