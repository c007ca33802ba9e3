// Stand-in for the closed ACM Swing components.
package com.hp.acm.swing.component;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.JPanel;

/**
 * A panel filled with a paint (such as a GradientPaint) instead of its background colour.
 */
public class ACMGradientPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    private Paint backgroundPaint;

    public void setBackgroundPaint(Paint paint)
    {
        backgroundPaint = paint;
        repaint();
    }

    public Paint getBackgroundPaint()
    {
        return backgroundPaint;
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        if (backgroundPaint == null)
        {
            super.paintComponent(g);
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setPaint(backgroundPaint);
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.dispose();
    }
}
