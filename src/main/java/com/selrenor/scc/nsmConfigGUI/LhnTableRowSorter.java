/*
 * Extends TableRowSorter so that clicks on a table header build a sort over several columns, and
 * the header shows a stacked arrow for each sorted column. A mouse handler on the header records
 * the Ctrl and Shift state on press and release in shared fields. toggleSortOrder reads and clears
 * those fields: Ctrl keeps the existing keys and moves or adds the clicked column, and Shift
 * reverses the direction the order cycles in. A wrapping header renderer asks the sorter for each
 * model column's order and key position and draws an Arrow icon that narrows as the key's position
 * grows. The constructors that take a header install the listener and renderer; the one-argument
 * form leaves the header unset.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.i18n.ApplicationMessages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/** Extends the base table sorting to provide multilevel sorting. see base TableRowSorter and RowSorter for functionality */
public class LhnTableRowSorter<M extends TableModel> extends TableRowSorter<M> {

    /**
     * Set by MouseHandler on press and release and cleared at the start of every toggleSortOrder
     * call, so it affects only the next toggle.
     */
    protected boolean _ctrlDown = false;
    /**
     * Same lifecycle as the Ctrl flag; when true, a new column starts descending and an existing
     * one cycles the other way.
     */
    protected boolean _shiftDown = false;
    protected MouseListener mouseListener; //this class's mouse listener
    /**
     * Optional listener that is handed each header mouseReleased event after the modifier flags
     * are recorded; null when not supplied.
     */
    protected MouseAdapter _3rdPartyMouseListener;
    protected JTableHeader tableHeader;

    /**
     * Creates a sorter with no model; the model can be set later.
     */
    public LhnTableRowSorter() {
        super();
    }

    /**
     * Allows as many sort keys as the model has columns, so every column can be a sort level;
     * DefaultRowSorter rejects a maximum below 1, so a model with no columns makes this throw.
     */
    public LhnTableRowSorter(M m) {
        super();
        setModel(m);
        setMaxSortKeys(m.getColumnCount());
    }

    /**
     * Creates the handler before setTableHeader, which registers it on the header and wraps the
     * header's default renderer.
     */
    public LhnTableRowSorter(M m, JTableHeader _tableHeader ) {
        this(m);
        mouseListener = new MouseHandler();
        setTableHeader(_tableHeader);
    } //end of constructor

    public LhnTableRowSorter(M m, JTableHeader _tableHeader, MouseAdapter _3rdParty ) {
        this(m, _tableHeader);
        this._3rdPartyMouseListener = _3rdParty;
    } //end of constructor


    /** overide the default to support ctrl/shift sorting */
    public void toggleSortOrder(int column){
        // adjust ctrlDown and shiftDown sensitivity
        // shift sensitivity is opposite of normal
        boolean _ctrl = _ctrlDown;
        // Copies the flags, then clears the shared ones so a later toggle not started by a header
        // click behaves as a plain click.
        boolean _shft = _shiftDown;
        _ctrlDown = false;
        _shiftDown = false;
        if (column < 0 || column >= getModelWrapper().getColumnCount()) {
            throw new IndexOutOfBoundsException(ApplicationMessages.getString("LhnTableRowSorter.columnOutOfRangeError")); 
        }
        if (isSortable(column)) {
            // Works on an editable copy of the current keys; setSortKeys at the end installs the
            // result.
            List<SortKey> newKeys = new ArrayList(getSortKeys());
            SortKey sortKey;

            // Search down sort order keys looking for the give column.
            int sortIndex = newKeys.size() - 1;

            // Scans back from the last key for this column; sortIndex ends at -1 when the column
            // has no key.
            for (; sortIndex >= 0 &&
                newKeys.get(sortIndex).getColumn() != column;
                sortIndex--);

            // An existing key is cycled with the direction inverted by Shift: a plain click goes
            // UNSORTED to ASCENDING to DESCENDING to UNSORTED, a Shift click goes ASCENDING to
            // UNSORTED to DESCENDING to ASCENDING.
            if (sortIndex != -1) {
                // sortIndex is the key to be rotated.
                sortKey =  cycleSortKey(newKeys.get(sortIndex), !_shft);
            }
            else {
                sortKey = null;
            }

            // not ctrl sort of new column sorting:
            // then remake key array else will also keep existing keys
            if (!_ctrl) {
                //start new sortkeys array
                newKeys = new ArrayList();
            }
            // Without Ctrl the list was just emptied, so the column becomes the only key; with
            // Ctrl it is appended after the existing keys as the lowest priority.
            if (sortIndex == -1) {
                // Key doesn't exist
                SortOrder so = _shft ?
                    SortOrder.DESCENDING : SortOrder.ASCENDING;
                newKeys.add(new SortKey(column, so));
            }
            else {
                // Key already exists
                if (sortIndex < newKeys.size()) {
                    // The bound check matters without Ctrl, where newKeys is empty and nothing is
                    // removed; with Ctrl the key is removed and re-added at the end, so keys [A
                    // asc, B asc] and a Ctrl click on A give [B asc, A desc].
                    newKeys.remove(sortIndex);
                }
                // A key that cycles to UNSORTED is dropped; without Ctrl that leaves an empty list
                // and clears the sort.
                if (sortKey.getSortOrder() != SortOrder.UNSORTED) {
                    newKeys.add(sortKey);
                }
            }
            // Keeps the first keys, which are the highest priorities, and drops the later ones.
            if (newKeys.size() > getMaxSortKeys()) {
                //  leave the order as set by user
                newKeys = newKeys.subList(0, getMaxSortKeys());
            }
            // Installing the keys re-sorts the rows and notifies the sorter's listeners.
            setSortKeys(newKeys);
        }
    } // end overloaded toggle method

    /**
     *
     * @return - the sort order based on the direction chosen
     */
    public static SortOrder cycleSortOrder(SortOrder oldOrder, boolean reverse) {
        if(reverse){
            switch (oldOrder) {
                case UNSORTED:
                    return SortOrder.ASCENDING;
                case ASCENDING:
                    return SortOrder.DESCENDING;
                case DESCENDING:
                    return SortOrder.UNSORTED;
            }
            return SortOrder.ASCENDING;
        } else { //forward
            // The forward direction steps the other way: UNSORTED to DESCENDING to ASCENDING to
            // UNSORTED.
            switch (oldOrder) {
                case UNSORTED:
                    return SortOrder.DESCENDING;
                case ASCENDING:
                    return SortOrder.UNSORTED;
                case DESCENDING:
                    return SortOrder.ASCENDING;
            }
            return SortOrder.DESCENDING;
    }
}


    /** cycles the key's sort order in the direction given by the reverse flag */
    protected SortKey cycleSortKey(SortKey sortKey, boolean reverse) {
        // SortKey values are immutable, so cycling builds a new key for the same column.
        return new SortKey(
            sortKey.getColumn(),
            cycleSortOrder(sortKey.getSortOrder(), reverse));
    }

    /** Get the sort key order*/
    public int indexOfSortKey(int colIndex) {
        // Returns the key's position in the list, with 0 for the primary key; a column with no key
        // also yields 0.
        for (int i = 0; i < getSortKeys().size(); i++) {
            if ((getSortKeys().get(i)).getColumn() == colIndex) {
                return i;
            }
        }
        return 0;
    }

    // used by renderer drawing
    public SortOrder getSortingStatus(int column) {
        // Returns null rather than UNSORTED when the column has no key; getHeaderRendererIcon
        // treats both as no arrow.
        for (int i = 0; i < getSortKeys().size(); i++) {
            SortKey key = getSortKeys().get(i);
            if (key.getColumn() == column) {
                return key.getSortOrder();
            }
        }
        return null;
    }

    public JTableHeader getTableHeader() {
        return tableHeader;
    }

    public void setTableHeader(JTableHeader tableHeader) {
        // Detaches the listener from the previous header so it stops driving this sorter.
        if (this.tableHeader != null) {
            this.tableHeader.removeMouseListener(mouseListener);
        }
        this.tableHeader = tableHeader;

        if (this.tableHeader != null) {
            this.tableHeader.addMouseListener(mouseListener);
            // The wrapped default renderer still draws the cell; the wrapper only adds the sort
            // icon.
            this.tableHeader.setDefaultRenderer(
                new SortableHeaderRenderer(
                    this.tableHeader.getDefaultRenderer()));
        }
    }

    /**
     * Records the modifiers on both press and release so the flags are current when the header
     * click is handled.
     */
    protected class MouseHandler extends MouseAdapter {
        // Set up recognition variable to see if we have shifted
        @Override
        public void mousePressed(MouseEvent e) {
            _ctrlDown = e.isControlDown();
            _shiftDown = e.isShiftDown();
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // Forwards the release to the optional listener, then recomputes row heights of the
            // header's table; the cast holds because this handler is only added to a JTableHeader.
            _ctrlDown = e.isControlDown();
            _shiftDown = e.isShiftDown();
            if(_3rdPartyMouseListener != null){
                _3rdPartyMouseListener.mouseReleased(e);
            }
            //redraw tables
            MultiLineCellRenderer.setAllRowHeights( ((JTableHeader)e.getSource()).getTable() );
        }
    }

    /**
     * Unsorted columns get no icon; otherwise the arrow's priority is the key's position, so the
     * primary key gets the widest arrow.
     */
    protected Icon getHeaderRendererIcon(int column, int size) {
        SortOrder order = getSortingStatus(column);
        if (order != null && order != SortOrder.UNSORTED) {
            return new Arrow(order == SortOrder.DESCENDING, size, indexOfSortKey(column));
        }
        return null;
    }

    protected class SortableHeaderRenderer implements TableCellRenderer {
        private TableCellRenderer tableCellRenderer;

        public SortableHeaderRenderer(TableCellRenderer tableCellRenderer) {
            this.tableCellRenderer = tableCellRenderer;
        }

        public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            Component c = tableCellRenderer.getTableCellRendererComponent(table,
                value, isSelected, hasFocus, row, column);
            if (c instanceof JLabel) {
                JLabel l = (JLabel)c;
                // Puts the text left of the icon so the arrow follows the title.
                l.setHorizontalTextPosition(JLabel.LEFT);
                // Sort keys hold model indices, so the view index is converted; otherwise a moved
                // column would show another column's arrow.
                int modelColumn = table.convertColumnIndexToModel(column);
                l.setIcon(getHeaderRendererIcon(modelColumn,
                    l.getFont().getSize()));
            }
            return c;
        }
    }

    /**
     * Icon drawing a four-layer chevron, pointing up for ascending and down for descending, whose
     * half-width is 7 minus the key priority, clamped at 0.
     */
    public static class Arrow implements Icon {
        private boolean descending;
        private int size;
        private int priority;

        public Arrow(boolean descending, int size, int priority) {
            this.descending = descending;
            // Every Arrow is 15 pixels tall whatever size is passed; getIconHeight reports this
            // value and the drawing is laid out from it.
            this.size = 15;
            this.priority = priority;
        }

        public void drawAcending(Component c, Graphics g, int x, int y) {
            g.translate(x, y);

            // With size 15, length is 1 + 7 = 8, the x of the apex; priority 0 gives deltaX 7 and
            // arms reaching x 1 and 15, and priority 2 gives 5, reaching 3 and 13.
            int length = 1 + (size /  //ascending arrow
                2);
            int deltaX = 7 - priority;
            if (deltaX < 0) {
                deltaX = 0;
            }
            // The apex starts at y 2 and each later layer is drawn one pixel lower to thicken the
            // chevron; the single-point drawLine calls put dots just past each arm tip.
            int deltaY = 2; //start position of arrow (down the selected cell
            g.setColor(Color.black);
            g.drawLine(length, deltaY, length + deltaX, deltaY + deltaX);
            g.drawLine(length, deltaY, length - deltaX, deltaY + deltaX);
            g.drawLine(length + deltaX + 1, deltaY + deltaX + 1, length + deltaX + 1,
                deltaY + deltaX + 1);
            g.drawLine(length - deltaX - 1, deltaY + deltaX + 1, length - deltaX - 1,
                deltaY + deltaX + 1);
            //second layer down
            deltaY++;
            g.setColor(new Color(153, 153, 204));
            g.drawLine(length, deltaY, length + deltaX, deltaY + deltaX);
            g.setColor(new Color(204, 204, 255)); //bright one
            g.drawLine(length, deltaY, length - deltaX, deltaY + deltaX);
            g.setColor(Color.black);
            g.drawLine(length + deltaX + 1, deltaY + deltaX + 1, length + deltaX + 1,
                deltaY + deltaX + 1);
            g.drawLine(length - deltaX - 1, deltaY + deltaX + 1, length - deltaX - 1,
                deltaY + deltaX + 1);
            //third layer down
            deltaY++;
            g.setColor(new Color(153, 153, 204));
            g.drawLine(length, deltaY, length + deltaX, deltaY + deltaX);
            g.drawLine(length, deltaY, length - deltaX, deltaY + deltaX);
            //fourth layer down
            deltaY++;
            g.setColor(Color.black);
            g.drawLine(length, deltaY, length + deltaX, deltaY + deltaX);
            g.drawLine(length, deltaY, length - deltaX, deltaY + deltaX);

            // Undoes the translate so the Graphics origin is back where the caller set it.
            g.translate( -x, -y);
        }

        public void drawDecending(Component c, Graphics g, int x, int y) {
            g.translate(x, y);

            int length = 1 + (size /
                2);
            int deltaX = 7 - priority;
            if (deltaX < 0) {
                deltaX = 0;
            }
            // For size 15 the apex sits at y 4 + 8 = 12 with the arms rising to 12 - deltaX; the
            // later layers step upward.
            int deltaY = 4 + length; //start position of arrow (down the selected cell
            g.setColor(Color.black);
            g.drawLine(length, deltaY, length + deltaX, deltaY - deltaX);
            g.drawLine(length, deltaY, length - deltaX, deltaY - deltaX);
            g.drawLine(length + deltaX + 1, deltaY - deltaX - 1, (length + deltaX + 1),
                deltaY - deltaX - 1);
            g.drawLine(length - deltaX - 1, deltaY - deltaX - 1, (length - deltaX - 1),
                deltaY - deltaX - 1);
            //second layer down
            deltaY--;
            g.setColor(new Color(153, 153, 204));
            g.drawLine(length, deltaY, length + deltaX, deltaY - deltaX);
            g.drawLine(length, deltaY, length - deltaX, deltaY - deltaX);
            g.setColor(Color.black);
            g.drawLine(length + deltaX + 1, deltaY - deltaX - 1, (length + deltaX + 1),
                deltaY - deltaX - 1);
            g.drawLine(length - deltaX - 1, deltaY - deltaX - 1, (length - deltaX - 1),
                deltaY - deltaX - 1);
            //third layer down
            deltaY--;
            g.setColor(new Color(153, 153, 204));
            g.drawLine(length, deltaY, length - deltaX, deltaY - deltaX);
            g.setColor(new Color(204, 204, 255)); //bright one
            g.drawLine(length, deltaY, length + deltaX, deltaY - deltaX);
            //fourth layer down
            deltaY--;
            g.setColor(Color.black);
            g.drawLine(length, deltaY, length + deltaX, deltaY - deltaX);
            g.drawLine(length, deltaY, length - deltaX, deltaY - deltaX);

            g.translate( -x, -y);
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            if (descending) {
                drawDecending(c, g, x, y);
            }
            else {
                drawAcending(c, g, x, y);
            }
        }

        /**
         * Fixed width, wider than the chevron's 17-pixel span at priority 0, which leaves space
         * after the arrow.
         */
        public int getIconWidth() {
            return 30;
        }

        public int getIconHeight() {
            return size;
        }
    }// end of sort display arrow drawing

} //end of LhnTableRowSorter class
