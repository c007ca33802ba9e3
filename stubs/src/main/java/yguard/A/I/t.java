// Stand-in for the closed graph library behind the map views.
package yguard.A.I;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A node realizer, which keeps a node's box, colours and labels and draws it.
 */
public class t
{
    private double x, y, width = 30, height = 30;
    private Color fill = Color.WHITE;
    private Color line = Color.BLACK;
    private boolean visible = true;
    private final List<GB> labels = new ArrayList<GB>();

    public t()
    {
        labels.add(new GB());
    }

    protected t(t other)
    {
        setFrame(other.x, other.y, other.width, other.height);
        fill = other.fill;
        line = other.line;
        visible = other.visible;
        for (GB label : other.labels)
        {
            labels.add(new GB(label));
        }
    }

    public t copy()
    {
        return new t(this);
    }

    /** The main label. */
    public GB O()
    {
        return labels.get(0);
    }

    /** The main label. */
    public GB T()
    {
        return labels.get(0);
    }

    /** Sets the main label. */
    public void B(GB label)
    {
        labels.set(0, label);
    }

    /** The label at the index; missing labels up to it are added empty. */
    public GB A(int index)
    {
        while (labels.size() <= index)
        {
            labels.add(new GB());
        }
        return labels.get(index);
    }

    /** Fill colour. */
    public void B(Color color)
    {
        fill = color;
    }

    public Color S()
    {
        return fill;
    }

    /** Border colour. */
    public void D(Color color)
    {
        line = color;
    }

    public void A(boolean visible)
    {
        this.visible = visible;
    }

    public boolean isVisible()
    {
        return visible;
    }

    /** Moves the box's top left corner. */
    public void A(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    public void setFrame(double x, double y, double width, double height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rectangle2D getFrame()
    {
        return new Rectangle2D.Double(x, y, width, height);
    }

    public double getX()
    {
        return x;
    }

    public double getY()
    {
        return y;
    }

    public double getWidth()
    {
        return width;
    }

    public double getHeight()
    {
        return height;
    }

    protected List<GB> getLabels()
    {
        return labels;
    }

    protected void paintBox(Graphics2D g)
    {
        Rectangle2D box = getFrame();
        g.setColor(fill);
        g.fill(box);
        g.setColor(line);
        g.setStroke(new BasicStroke(1f));
        g.draw(box);
    }

    /** Draws the box with its labels centred in it. */
    public void paint(Graphics2D g, Component c)
    {
        paintBox(g);
        for (GB label : labels)
        {
            label.paintCentered(g, c, getFrame());
        }
    }
}
