/*
 * Declares a per-cell display value lookup for JTable rows.
 */
package com.selrenor.scc.nsmConfigGUI;

import javax.swing.JTable;

public interface Displayable {
    public String getDisplayObj(int row, int column, JTable table);
}
