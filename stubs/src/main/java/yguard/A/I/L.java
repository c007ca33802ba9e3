// Stand-in for the closed graph library behind the map views.
package yguard.A.I;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;

/**
 * Magnifier mode, a lens that shows the graph at twice the zoom around the mouse.
 */
public class L extends LB
{
    private static final int RADIUS = 80;

    private Point point;

    @Override
    public void mouseMoved(MouseEvent e)
    {
        point = e.getPoint();
        view.repaint();
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
        mouseMoved(e);
    }

    @Override
    void paintOverlay(Graphics2D g)
    {
        if (point == null) return;
        Ellipse2D lens = new Ellipse2D.Double(point.x - RADIUS, point.y - RADIUS, 2 * RADIUS, 2 * RADIUS);
        Graphics2D lg = (Graphics2D) g.create();
        lg.clip(lens);
        lg.setColor(view.getBackground());
        lg.fill(lens);
        double scale = view.getZoom() * 2;
        lg.translate(point.x, point.y);
        lg.scale(scale, scale);
        lg.translate(-view.toWorldX(point.x), -view.toWorldY(point.y));
        view.paintGraph(lg);
        lg.dispose();
        g.setColor(Color.GRAY);
        g.draw(lens);
    }
}
