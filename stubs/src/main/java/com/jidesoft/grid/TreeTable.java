// Stand-in for the closed JIDE Grids library: a table over a TreeTableModel.
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The first column shows each row indented by its depth, with an expand/collapse mark on rows that
 * have children; a click on the mark expands or collapses the row and tells the tree expansion
 * listeners.
 */
public class TreeTable extends JideTable
{
    private static final long serialVersionUID = 1L;
    private static final int INDENT = 16;

    private boolean showTreeLines;

    public TreeTable(TreeTableModel<?> model)
    {
        super();
        setModel(model);
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                if (!SwingUtilities.isLeftMouseButton(e)) return;
                int row = rowAtPoint(e.getPoint());
                int column = columnAtPoint(e.getPoint());
                if (row < 0 || column < 0 || convertColumnIndexToModel(column) != 0) return;
                int x = e.getX() - getCellRect(row, column, false).x - level(row) * INDENT;
                if (x >= 0 && x < INDENT && getRowAt(row) instanceof ExpandableRow)
                {
                    toggle((ExpandableRow) getRowAt(row));
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private TreeTableModel<Row> treeModel()
    {
        return (TreeTableModel<Row>) getModel();
    }

    private int level(int viewRow)
    {
        return treeModel().getLevelAt(convertRowIndexToModel(viewRow));
    }

    /** The row shown at the view index, or null. */
    public Row getRowAt(int viewRow)
    {
        if (viewRow < 0 || viewRow >= getRowCount()) return null;
        return treeModel().getRowAt(convertRowIndexToModel(viewRow));
    }

    private void toggle(ExpandableRow row)
    {
        if (!row.hasChildren()) return;
        Row selected = getRowAt(getSelectedRow());
        boolean expand = !row.isExpanded();
        treeModel().expandRow(row, expand);
        int index = selected == null ? -1 : treeModel().indexOf(selected);
        if (index >= 0)
        {
            int viewIndex = convertRowIndexToView(index);
            getSelectionModel().setSelectionInterval(viewIndex, viewIndex);
        }
        TreeExpansionEvent event = new TreeExpansionEvent(this, new TreePath(row));
        for (TreeExpansionListener l : listenerList.getListeners(TreeExpansionListener.class))
        {
            if (expand) l.treeExpanded(event);
            else l.treeCollapsed(event);
        }
    }

    public void addTreeExpansionListener(TreeExpansionListener l)
    {
        listenerList.add(TreeExpansionListener.class, l);
    }

    /** Expand-all (from the keyboard) is not offered by the stand-in. */
    public void setExpandAllAllowed(boolean allowed)
    {
    }

    /** Whether a child row shows a line from its parent's mark. */
    public void setShowTreeLines(boolean show)
    {
        showTreeLines = show;
        repaint();
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
    {
        Component c = super.prepareRenderer(renderer, row, column);
        if (convertColumnIndexToModel(column) == 0 && c instanceof JComponent)
        {
            JComponent jc = (JComponent) c;
            Border inner = jc.getBorder();
            if (inner instanceof CompoundBorder && ((CompoundBorder) inner).getOutsideBorder() instanceof TreeBorder)
            {
                inner = ((CompoundBorder) inner).getInsideBorder();
            }
            jc.setBorder(new CompoundBorder(new TreeBorder(getRowAt(row), level(row)), inner));
        }
        return c;
    }

    /** Leaves room for the indent and the mark, and draws them. */
    private class TreeBorder extends AbstractBorder
    {
        private static final long serialVersionUID = 1L;

        private final Row row;
        private final int level;

        TreeBorder(Row row, int level)
        {
            this.row = row;
            this.level = level;
        }

        @Override
        public Insets getBorderInsets(Component c, Insets insets)
        {
            insets.set(0, (level + 1) * INDENT, 0, 0);
            return insets;
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
        {
            int left = x + level * INDENT;
            int middle = y + height / 2;
            if (showTreeLines && level > 0)
            {
                g.setColor(Color.GRAY);
                g.drawLine(left - INDENT / 2, y, left - INDENT / 2, middle);
                g.drawLine(left - INDENT / 2, middle, left + INDENT / 2, middle);
            }
            if (row instanceof ExpandableRow && ((ExpandableRow) row).hasChildren())
            {
                boolean expanded = ((ExpandableRow) row).isExpanded();
                Icon mark = UIManager.getIcon(expanded ? "Tree.expandedIcon" : "Tree.collapsedIcon");
                if (mark != null)
                {
                    mark.paintIcon(c, g, left + (INDENT - mark.getIconWidth()) / 2, middle - mark.getIconHeight() / 2);
                }
                else
                {
                    Rectangle box = new Rectangle(left + 3, middle - 4, 8, 8);
                    g.setColor(c.getForeground());
                    g.drawRect(box.x, box.y, box.width, box.height);
                    g.drawLine(box.x + 2, middle, box.x + 6, middle);
                    if (!expanded) g.drawLine(box.x + 4, middle - 2, box.x + 4, middle + 2);
                }
            }
        }
    }
}
