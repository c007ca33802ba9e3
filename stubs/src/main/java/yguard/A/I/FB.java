// Stand-in for the closed graph library behind the map views.
package yguard.A.I;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Navigation mode, dragging with the left button moves the view.
 */
public class FB extends LB
{
    private int lastX, lastY;

    @Override
    public void mousePressed(MouseEvent e)
    {
        lastX = e.getX();
        lastY = e.getY();
        super.mousePressed(e);
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
        if (SwingUtilities.isLeftMouseButton(e))
        {
            view.panBy(e.getX() - lastX, e.getY() - lastY);
            lastX = e.getX();
            lastY = e.getY();
        }
    }
}
