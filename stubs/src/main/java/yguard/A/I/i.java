// Stand-in for the closed graph library behind the map views.
package yguard.A.I;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * An edge realizer (colour, line type, arrows) that draws the edge as a straight line between its
 * nodes' boxes.
 */
public class i
{
    private Color color = Color.BLACK;
    private SA lineType = SA.A(1f, 0, 0, 10f, null, 0f);
    private boolean visible = true;
    private C sourceArrow;
    private C targetArrow;

    public void I(Color color)
    {
        this.color = color;
    }

    public void C(SA lineType)
    {
        this.lineType = lineType;
    }

    public void F(boolean visible)
    {
        this.visible = visible;
    }

    public boolean isVisible()
    {
        return visible;
    }

    /** Arrow at the source end. */
    public void A(C arrow)
    {
        sourceArrow = arrow;
    }

    /** Arrow at the target end. */
    public void B(C arrow)
    {
        targetArrow = arrow;
    }

    /** Arrow at the target end. */
    public void C(C arrow)
    {
        targetArrow = arrow;
    }

    /** Removes the bends; the stand-in's edges are always straight, so there are none. */
    public void µ()
    {
    }

    /** The drawn segment: centre to centre, cut at both boxes' borders. */
    public Line2D segment(Rectangle2D source, Rectangle2D target)
    {
        Point2D s = new Point2D.Double(source.getCenterX(), source.getCenterY());
        Point2D e = new Point2D.Double(target.getCenterX(), target.getCenterY());
        return new Line2D.Double(border(source, e), border(target, s));
    }

    private static Point2D border(Rectangle2D box, Point2D toward)
    {
        double dx = toward.getX() - box.getCenterX();
        double dy = toward.getY() - box.getCenterY();
        double f = 1;
        if (dx != 0) f = Math.min(f, box.getWidth() / 2 / Math.abs(dx));
        if (dy != 0) f = Math.min(f, box.getHeight() / 2 / Math.abs(dy));
        return new Point2D.Double(box.getCenterX() + dx * f, box.getCenterY() + dy * f);
    }

    public void paint(Graphics2D g, Rectangle2D source, Rectangle2D target)
    {
        Line2D line = segment(source, target);
        g.setColor(color);
        g.setStroke(lineType);
        g.draw(line);
        if (targetArrow != null) targetArrow.paint(g, line.getP2(), line.getP1());
        if (sourceArrow != null) sourceArrow.paint(g, line.getP1(), line.getP2());
    }
}
