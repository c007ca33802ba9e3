// Stand-in for the closed JIDE Grids library.
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * A Swing JTable that can switch to a NestedTableHeader for column groups.
 */
public class JideTable extends JTable
{
    private static final long serialVersionUID = 1L;

    public JideTable()
    {
        super();
    }

    /** True installs a NestedTableHeader (kept if one is there), false a plain header. */
    public void setNestedTableHeader(boolean nested)
    {
        JTableHeader old = getTableHeader();
        if (nested == (old instanceof NestedTableHeader)) return;
        JTableHeader header = nested ? new NestedTableHeader(getColumnModel()) : createDefaultTableHeader();
        if (old != null)
        {
            header.setReorderingAllowed(old.getReorderingAllowed());
            header.setResizingAllowed(old.getResizingAllowed());
        }
        setTableHeader(header);
        configureEnclosingScrollPane();
    }

    /**
     * Whether grid lines go on below the last row. The stand-in draws them only where there are
     * rows, which is what every caller asks for.
     */
    public void setFillsGrids(boolean fills)
    {
    }
}
