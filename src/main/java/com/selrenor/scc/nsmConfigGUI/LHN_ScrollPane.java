/*
 * Scroll pane whose scroll bars step 16 pixels per unit, page by the visible amount minus one row,
 * take focus when pressed, and draw a focus outline inside the thumb while focused. The outline
 * needs the thumb's position. When a bar starts with ACMScrollBarUI, its UI is therefore replaced
 * by a subclass that records the thumb bounds each time it paints; with any other UI no outline is
 * drawn.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.hp.acm.swing.plaf.ACMScrollBarUI;
import com.selrenor.scc.scc_interface.LHN_Task_Menu;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.plaf.ScrollBarUI;

public class LHN_ScrollPane extends JScrollPane {
    
    private static final long serialVersionUID = 7103116185693541930L;

    public LHN_ScrollPane() {
        super();
    }
    public LHN_ScrollPane(Component view) {
        super(view);
    }
    
    public JScrollBar createHorizontalScrollBar() {
        return new LHN_ScrollBar(JScrollBar.HORIZONTAL);
    }
    public JScrollBar createVerticalScrollBar() {
        return new LHN_ScrollBar(JScrollBar.VERTICAL);
    }
    
    private class LHN_MetalScrollBarUI extends ACMScrollBarUI {
        
        Rectangle thumb = new Rectangle();
        
        /**
         * Remembers the thumb bounds for the focus outline, then paints the thumb.
         */
        public void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
            // The bounds are copied so later changes to the caller's rectangle do not move the
            // stored outline.
            thumb = new Rectangle(thumbBounds);
            super.paintThumb(g, c, thumbBounds);
        }
    }
    
    private class LHN_ScrollBar extends JScrollBar implements FocusListener, MouseListener {
        private static final long serialVersionUID = -9155942511801171499L;
        int rowHeight = 16;
        public LHN_ScrollBar(int orientation) {
            super(orientation);
            if (this.getUI() instanceof ACMScrollBarUI) {
                this.setUI(new LHN_MetalScrollBarUI());
            }
            this.addFocusListener(this);
            this.addMouseListener(this);
            this.setUnitIncrement(rowHeight);
        }

        /* (non-Javadoc)
         * @see javax.swing.JScrollBar#getBlockIncrement(int)
         */
        public int getBlockIncrement(int direction) {
            // Keeps one row of overlap when paging; for example, a visible amount of 200 gives a
            // block increment of 184.
            return getVisibleAmount() - rowHeight;
        }
        public void paint(Graphics g) {
            // The superclass paint runs the UI's paintThumb first, so the outline below uses the
            // thumb bounds from this same pass.
            super.paint(g);
            if (isFocusOwner())
            {

                ScrollBarUI ui = this.getUI();
                if (ui instanceof LHN_MetalScrollBarUI) {
                    
                    g.setColor(LHN_Task_Menu.focusColor);
                    Rectangle thumb = ((LHN_MetalScrollBarUI)ui).thumb;
                    // The outline is inset 3 pixels on each side, with one extra pixel taken off
                    // the height.
                    g.drawRect(thumb.x+3, thumb.y+3, thumb.width-6, thumb.height-7);
                }
            }
        }
        
        public void focusGained(FocusEvent e) {
            repaint();
        }
        
        public void focusLost(FocusEvent e) {
            repaint();
        }

        public void mouseReleased(MouseEvent e) {}
        public void mousePressed(MouseEvent e) {
            // Pressing the bar makes it the focus owner, which triggers focusGained and a repaint
            // that shows the outline.
            grabFocus();
        }
        public void mouseExited(MouseEvent e) {}
        public void mouseEntered(MouseEvent e) {}
        public void mouseClicked(MouseEvent e) {}
    }
}
