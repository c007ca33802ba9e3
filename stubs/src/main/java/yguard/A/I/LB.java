// Stand-in for the closed graph library behind the map views.
package yguard.A.I;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A view mode, which gets the view's mouse events.
 */
public class LB
{
    P view;

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
        if (SwingUtilities.isLeftMouseButton(e)) mousePressedLeft(view.toWorldX(e.getX()), view.toWorldY(e.getY()));
    }

    public void mouseReleased(MouseEvent e)
    {
        if (SwingUtilities.isLeftMouseButton(e)) mouseReleasedLeft(view.toWorldX(e.getX()), view.toWorldY(e.getY()));
    }

    public void mouseDragged(MouseEvent e)
    {
    }

    public void mouseMoved(MouseEvent e)
    {
    }

    /** Left button pressed at a world point. */
    public void mousePressedLeft(double x, double y)
    {
    }

    /** Left button released at a world point. */
    public void mouseReleasedLeft(double x, double y)
    {
    }

    /** What lies under the mouse. */
    public gB getHitInfo(MouseEvent e)
    {
        return view.hitAt(view.toWorldX(e.getX()), view.toWorldY(e.getY()));
    }

    public HA getGraph2D()
    {
        return view.getGraph2D();
    }

    /** Draws on top of the graph, in view coordinates. */
    void paintOverlay(Graphics2D g)
    {
    }
}
