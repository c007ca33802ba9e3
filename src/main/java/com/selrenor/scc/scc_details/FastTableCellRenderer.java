/*
 * Gives a table cell's display text from the usual Swing renderer arguments.
 */
package com.selrenor.scc.scc_details;

import javax.swing.JTable;

public interface FastTableCellRenderer {
    public abstract String calcString( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column);
}
