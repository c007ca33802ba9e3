/*
 * List that behaves like a set of hyperlinks. As the pointer moves, it renders the cell
 * underneath; when that cell's label or check-box text contains a <u> tag, it switches to a hand
 * cursor and records the row. Renderers read this hover state back through getHyperlinkColor to
 * colour the hovered link red and the others blue. Both constructors install the same motion logic
 * and then a click listener that runs the supplied double-click action.
 */
package com.selrenor.scc.nsmConfigGUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

public class LHN_List extends JList {
    private static final long serialVersionUID = 5578246495392148934L;
    /**
     * Cursor present at construction, restored whenever the pointer is not over a link cell.
     */
    final private Cursor origCursor = this.getCursor();
    /**
     * True while the pointer is over a link cell; a change in this flag triggers a repaint so link
     * colours update.
     */
    private boolean _bIsHovering = false;
    /**
     * Row of the link under the pointer, or -1 when the pointer is not over a link.
     */
    private int _iRowIndex = -1;
    
    public LHN_List(
        ListModel dataModel,
        final LHN_Table_DoubleClickInterface doubleInterface)
    {
        super(dataModel);
        addMouseMotionListener(new MouseMotionAdapter()
                {

                    /*
                     * (non-Javadoc)
                     * 
                     * @see
                     * java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent) cell changed
                     */
                    public void mouseMoved(MouseEvent e)
                    {
                        // A disabled list ignores motion entirely and keeps whatever cursor and
                        // hover state it had.
                        if (LHN_List.this.isEnabled()) {
                            boolean bSetLeftHand = false;
                            Point pt = e.getPoint();
                            // locationToIndex returns the nearest row even when the point lies
                            // below the last cell, and -1 for an empty list. A pointer in the
                            // empty area under a final link row therefore still counts as hovering
                            // it.
                            int iIndex = locationToIndex(pt);
                            ListCellRenderer renderer = getCellRenderer();
                            if (renderer != null && iIndex >= 0) {
                                ListModel lm = getModel();
                                Object value = lm.getElementAt(iIndex);
                                // The cell is rendered as unselected and unfocused only to inspect
                                // its text; the resulting component is not painted.
                                Component comp = renderer
                                    .getListCellRendererComponent(LHN_List.this, value,
                                        iIndex, false, false);
                                if (comp != null) {
                                    // The test is a plain substring search on the rendered text,
                                    // so only renderers that emit an HTML underline are treated as
                                    // links.
                                    if (comp instanceof JLabel
                                        && ((JLabel) comp).getText().indexOf("<u>") != -1) {
                                        bSetLeftHand = true;
                                    } else if (comp instanceof JCheckBox
                                        && ((JCheckBox) comp).getText().indexOf("<u>") != -1) {
                                        bSetLeftHand = true;
                                    }
                                }
                            }

                            // Moving from one link row to another repaints here even though the
                            // hover flag stays true, so the old row loses the red colour and the
                            // new row gains it; for example, going from row 2 to row 5 repaints
                            // once at this point.
                            if (bSetLeftHand) {
                                setCursor(SCC.CURSOR_LEFT_HAND);
                                if (_iRowIndex != iIndex)
                                    repaint();
                                _iRowIndex = iIndex;
                            } else {
                                setCursor(origCursor);
                                _iRowIndex = -1;
                            }
                            // Repaints only when the hover state or hovered row changes, not on every move.
                            if (_bIsHovering != bSetLeftHand) {
                                _bIsHovering = bSetLeftHand;
                                repaint();
                            }
                        }
                    }

                });
        setupDoubleInterface(doubleInterface);
    }
    
    public LHN_List(
        final LHN_Table_DoubleClickInterface doubleInterface)
    {
        super();
        addMouseMotionListener(new MouseMotionAdapter()
                {

                    /*
                     * (non-Javadoc)
                     * 
                     * @see
                     * java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent) cell changed
                     */
                    public void mouseMoved(MouseEvent e)
                    {
                        if (LHN_List.this.isEnabled()) {
                            boolean bSetLeftHand = false;
                            Point pt = e.getPoint();
                            // Same hover logic as the model constructor, applied to the list's
                            // default empty model until a model is set.
                            int iIndex = locationToIndex(pt);
                            ListCellRenderer renderer = getCellRenderer();
                            if (renderer != null && iIndex >= 0) {
                                ListModel lm = getModel();
                                Object value = lm.getElementAt(iIndex);
                                Component comp = renderer
                                    .getListCellRendererComponent(LHN_List.this, value,
                                        iIndex, false, false);
                                if (comp != null) {
                                    if (comp instanceof JLabel
                                        && ((JLabel) comp).getText().indexOf("<u>") != -1) {
                                        bSetLeftHand = true;
                                    } else if (comp instanceof JCheckBox
                                        && ((JCheckBox) comp).getText().indexOf("<u>") != -1) {
                                        bSetLeftHand = true;
                                    }
                                }
                            }

                            if (bSetLeftHand) {
                                setCursor(SCC.CURSOR_LEFT_HAND);
                                if (_iRowIndex != iIndex)
                                    repaint();
                                _iRowIndex = iIndex;
                            } else {
                                setCursor(origCursor);
                                _iRowIndex = -1;
                            }
                            if (_bIsHovering != bSetLeftHand) {
                                _bIsHovering = bSetLeftHand;
                                repaint();
                            }
                        }
                    }

                });
        setupDoubleInterface(doubleInterface);
    }
    
    /**
     * Shared by both constructors; with a null interface the listener is still added but does
     * nothing.
     */
    private void setupDoubleInterface(final LHN_Table_DoubleClickInterface doubleInterface)
    {
        addMouseListener(new MouseAdapter()
                {

                    /*
                     * (non-Javadoc)
                     * 
                     * @see
                     * java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
                     */
                    public void mouseClicked(java.awt.event.MouseEvent evt)
                    {
                        // Exactly two clicks are required, so a third rapid click, with a click
                        // count of 3, does not repeat the action.
                        if (evt.getClickCount() == 2 && doubleInterface != null)
                            doubleInterface.doDoubleAction();
                    }

                });
    }
    
    /**
     * Red only for the recorded link row while hovering; every other row gets blue. For example,
     * hovering a link in row 3 gives red for row 3 and blue for row 4.
     */
    public Color getHyperlinkColor(int row) {
        if (_iRowIndex == row)
        {
            if (_bIsHovering)
                return Color.RED;
            else
                return Color.BLUE;
        }
        return Color.BLUE;
    }
}
