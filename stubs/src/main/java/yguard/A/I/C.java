// Stand-in for the closed graph library behind the map views: an arrow head for edge ends.
package yguard.A.I;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

public class C
{
    /** The standard filled arrow. */
    public static final C V = new C(10, 4);

    private final double length;
    private final double halfWidth;

    private C(double length, double halfWidth)
    {
        this.length = length;
        this.halfWidth = halfWidth;
    }

    /** Draws the arrow with its tip at tip, pointing away from from. */
    void paint(Graphics2D g, Point2D tip, Point2D from)
    {
        double dx = tip.getX() - from.getX();
        double dy = tip.getY() - from.getY();
        double len = Math.hypot(dx, dy);
        if (len == 0) return;
        double ux = dx / len, uy = dy / len;
        double bx = tip.getX() - ux * length, by = tip.getY() - uy * length;
        Path2D.Double head = new Path2D.Double();
        head.moveTo(tip.getX(), tip.getY());
        head.lineTo(bx - uy * halfWidth, by + ux * halfWidth);
        head.lineTo(bx + uy * halfWidth, by - ux * halfWidth);
        head.closePath();
        g.fill(head);
    }
}
