// Stand-in for the closed graph library behind the map views: selection-box zoom mode.
package yguard.A.I;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingUtilities;

/**
 * The box dragged with the left button is zoomed into when the button is released.
 */
public class u extends LB
{
    private Point start;
    private Point end;

    /** The stand-in zooms at once, without animation. */
    public void setAnimatedZoomEnabled(boolean enabled)
    {
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        if (SwingUtilities.isLeftMouseButton(e))
        {
            start = e.getPoint();
            end = start;
        }
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
        if (start != null)
        {
            end = e.getPoint();
            view.repaint();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        if (start == null) return;
        end = e.getPoint();
        Rectangle box = box();
        start = null;
        view.repaint();
        if (box.width > 0 && box.height > 0)
        {
            double x = view.toWorldX(box.x), y = view.toWorldY(box.y);
            selectionBoxAction(new Rectangle2D.Double(x, y, view.toWorldX(box.x + box.width) - x, view.toWorldY(box.y + box.height) - y),
                    e.isShiftDown());
        }
    }

    private Rectangle box()
    {
        Rectangle box = new Rectangle(start);
        box.add(end);
        return box;
    }

    /** Zooms into the box (world coordinates). */
    protected void selectionBoxAction(Rectangle2D.Double rect, boolean shift)
    {
        view.zoomTo(rect);
    }

    /** Zooms into the box (world coordinates). */
    protected void selectionBoxAction(Rectangle rect, boolean shift)
    {
        view.zoomTo(rect);
    }

    @Override
    void paintOverlay(Graphics2D g)
    {
        if (start == null) return;
        g.setColor(Color.GRAY);
        g.draw(box());
    }
}
