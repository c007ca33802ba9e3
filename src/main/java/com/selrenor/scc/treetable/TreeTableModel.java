package com.selrenor.scc.treetable;

import javax.swing.tree.TreeModel;

/**
 * TreeTableModel is the model used by a JTreeTable. It extends TreeModel
 * to add methods for getting information about the nodes in the tree.
 *
 */

public interface TreeTableModel extends TreeModel {
    /**
     * Returns the number of columns.
     *
     * @return the number of columns
     */
    public int getColumnCount();

    /**
     * Returns the name to for a particular column.
     *
     * @param column  the column to return the name of
     * @return the name of the column
     */
    public String getColumnName(int column);

    /**
     * Returns the type of the column appearing in view at columnIndex.
     *
     * @param column  the column to return the type of
     * @return the type of the column
     */
    public Class<?> getColumnClass(int column);

    /**
     * Returns the value to be displayed for node <code>node</code>,
     * at column number <code>column</code>.
     *
     * @param column  the column to return the value for
     * @param node    the node whose value is to be queried
     * @return the value of the node in this column
     */
    public Object getValueAt(Object node, int column);

    /**
     * Indicates whether the value for node <code>node</code>,
     * at column number <code>column</code> is can be changed.
     *
     * @param column  the column address to set
     * @param node    the node whose value is to be changed
     */
    public boolean isCellEditable(Object node, int column);

    /**
     * Sets the value for node <code>node</code>,
     * at column number <code>column</code>.
     *
     * @param value   the value of the node in this column
     * @param column  the column to set the value for
     * @param node    the node whose value is to be changed
     */
    public void setValueAt(Object value, Object node, int column);
}
