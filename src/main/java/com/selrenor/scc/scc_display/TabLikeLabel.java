package com.selrenor.scc.scc_display;

import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Label drawn as a tab in the light or dark blue set, with its text pushed right past two 12-pixel
 * box spaces.
 */
public class TabLikeLabel extends DropTargetJLabel {
    private final String CVS_INFO_STR = "$Id: TabLikeLabel.java,v 1.11 2004/12/14 22:18:41 devuser Exp $";
    private static final int NUMBER_OF_DRAW_LINES_TOP = 2;// draw into top and bottom of element
    private static final int NUMBER_OF_DRAW_LINES_BOTTOM = 1;// draw into top and bottom of element
    private static final int SPACE_FOR_MIN_MAX_BOX = 12;
    private static final int SPACE_FOR_BIG_SMALL_BOX = 12;
    private boolean doLight = true;

    public TabLikeLabel(String string, boolean light) {
        super(string);
        setDoLight(light);
    }

    public void setDoLight(boolean doLight) {
        this.doLight = doLight;
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // Adds 3 pixels of height for the two border lines painted at the top and the one at the
        // bottom.
        d.height += NUMBER_OF_DRAW_LINES_TOP + NUMBER_OF_DRAW_LINES_BOTTOM;
        // Adds 24 pixels of width, the same offset the text is drawn at, so the text is not
        // clipped.
        d.width += SPACE_FOR_MIN_MAX_BOX + SPACE_FOR_BIG_SMALL_BOX;// margin + min-max box and margin + small-big box
        return d;
    }

    public void paintComponent(Graphics g) {
        // Outside standard complexity nothing is painted, not even the text, because
        // super.paintComponent is never called.
        if (!SCC.isStandardComplexity) {
            return;
        }
        Color old_color = g.getColor();
        // draw background
        if (doLight) {
            g.setColor(IconsByModelName.getIconsByModelName().LightBlue_Med);
        }
        else {
            g.setColor(IconsByModelName.getIconsByModelName().DarkBlue_Med);
        }
        // Starts at x=1 and leaves the rightmost columns for the bevel: with width 100 it fills
        // columns 1 to 97.
        g.fillRect(1, 1, getWidth() - 3, getHeight() - 1);// for width correct for the last line for containment in parent
        g.drawLine(getWidth() - 2, getHeight() - 2, getWidth() - 1, getHeight() - 2);
        // draw top right diagonal
        if (doLight) {
            g.setColor(IconsByModelName.getIconsByModelName().LightBlue_Light);
        }
        else {
            g.setColor(IconsByModelName.getIconsByModelName().DarkBlue_Light);
        }
        g.drawLine(getWidth() - 3, 1, getWidth() - 3, 1);
        g.drawLine(getWidth() - 2, 2, getWidth() - 2, 2);

        // draw top, top left vertical, bottom and bottom right vertical shadow
        if (doLight) {
            g.setColor(IconsByModelName.getIconsByModelName().LightBlue_Light);
        }
        else {
            g.setColor(IconsByModelName.getIconsByModelName().DarkBlue_Light);
        }
        g.drawLine(0, 0, getWidth() - 4, 0);// for width correct for the last line for containment in parent
        g.drawLine(0, 1, 0, getHeight() - 1);// left vertical
        // The right edge starts at y=3, below the diagonal pixels drawn at (width-3, 1) and
        // (width-2, 2).
        g.drawLine(getWidth() - 1, 3, getWidth() - 1, getHeight() - 3);
        // draw bottom and bottom right diagonal shadow
        if (doLight) {
            g.setColor(IconsByModelName.getIconsByModelName().LightBlue_Dark);
        }
        else {
            g.setColor(IconsByModelName.getIconsByModelName().DarkBlue_Dark);
        }
        g.drawLine(2, getHeight() - 1, getWidth() - 1, getHeight() - 1);// bottom
        g.drawLine(getWidth() - 2, 4, getWidth() - 2, getHeight() - 3);

        // finish down with highlights
        g.setColor(Color.white);
        g.drawLine(2, 1, getWidth() - 4, 1);// for width correct for the last line for containment in parent, top
        g.drawLine(getWidth() - 3, 2, getWidth() - 3, 2);// top right diagonal
        g.drawLine(getWidth() - 2, 3, getWidth() - 2, 3);// top right diagonal

        // text label
        g.drawString(getText(), SPACE_FOR_MIN_MAX_BOX + SPACE_FOR_BIG_SMALL_BOX, g.getFontMetrics().getAscent() + 2);
        // restore old color
        g.setColor(old_color);
    }
}
