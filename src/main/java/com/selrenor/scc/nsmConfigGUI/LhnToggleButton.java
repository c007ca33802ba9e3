/*
 * Toggle button that, while selected, paints a vertical gradient from light at the top to darker
 * blue at the bottom with a raised 3D border, then lets the normal painting draw the text and icon
 * over it.
 */
package com.selrenor.scc.nsmConfigGUI;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JToggleButton;

public class LhnToggleButton extends JToggleButton {
    
    private static final long serialVersionUID = -5216945933752911428L;

    public LhnToggleButton(){
        super();
        // Turns off the look and feel's own content fill so it does not cover the gradient.
        setContentAreaFilled(false);
    }

    protected void paintComponent(Graphics g) {
        if (getModel().isSelected()) {
            Graphics2D g2 = (Graphics2D)g;
            int w = getWidth();
            int h = getHeight();

            GradientPaint gradientPaint =
                new GradientPaint(5, 0, new Color(214, 222, 233), 5, h,
                    new Color(98, 125, 163), false);
            g2.setPaint(gradientPaint);
            g2.fillRect(0, 0, w, h - 1);
            g2.draw3DRect(0, 0, w - 1, h - 2, true);
        }

        super.paintComponent(g);
    }
} //end of LhnToggleButton class
