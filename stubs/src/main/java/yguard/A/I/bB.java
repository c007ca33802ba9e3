// Stand-in for the closed graph library behind the map views: zooms a view with the mouse wheel.
package yguard.A.I;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class bB implements MouseWheelListener
{
    public void mouseWheelMoved(MouseWheelEvent e)
    {
        if (e.getComponent() instanceof P)
        {
            ((P) e.getComponent()).zoomAt(e.getX(), e.getY(), Math.pow(1.2, -e.getWheelRotation()));
        }
    }
}
