// Stand-in for the closed graph library behind the map views: navigation mode, dragging with
// the left button moves the view.
package yguard.A.I;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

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
