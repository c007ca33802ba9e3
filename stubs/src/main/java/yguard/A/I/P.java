// Stand-in for the closed graph library behind the map views: the view component.
package yguard.A.I;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

import yguard.A.A.H;
import yguard.A.A.Y;

/**
 * It draws the graph (groups, then edges, then nodes) zoomed and panned, and passes mouse events
 * to its view modes.
 */
public class P extends JComponent
{
    private static final long serialVersionUID = 1L;
    private static final int MARGIN = 10;

    private final HA graph = new HA();
    private final List<LB> viewModes = new ArrayList<LB>();
    private double zoom = 1.0;
    private double originX, originY;
    private boolean antialiased;
    private boolean fitPending;
    private Rectangle worldRect;

    public P()
    {
        setOpaque(true);
        setBackground(Color.WHITE);
        MouseAdapter dispatcher = new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                for (LB mode : modes()) mode.mouseClicked(e);
            }

            @Override
            public void mousePressed(MouseEvent e)
            {
                for (LB mode : modes()) mode.mousePressed(e);
            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
                for (LB mode : modes()) mode.mouseReleased(e);
            }

            @Override
            public void mouseDragged(MouseEvent e)
            {
                for (LB mode : modes()) mode.mouseDragged(e);
            }

            @Override
            public void mouseMoved(MouseEvent e)
            {
                for (LB mode : modes()) mode.mouseMoved(e);
            }
        };
        addMouseListener(dispatcher);
        addMouseMotionListener(dispatcher);
        addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentResized(ComponentEvent e)
            {
                if (fitPending) fitContent();
            }
        });
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    private List<LB> modes()
    {
        return new ArrayList<LB>(viewModes);
    }

    public HA getGraph2D()
    {
        return graph;
    }

    /** The component that shows the graph: the view itself. */
    public JComponent getCanvasComponent()
    {
        return this;
    }

    public void setViewCursor(Cursor cursor)
    {
        setCursor(cursor);
    }

    public void setAntialiasedPainting(boolean antialiased)
    {
        this.antialiased = antialiased;
    }

    public void addViewMode(LB mode)
    {
        mode.view = this;
        viewModes.add(mode);
    }

    public void removeViewMode(LB mode)
    {
        viewModes.remove(mode);
        repaint();
    }

    public Iterator<LB> getViewModes()
    {
        return modes().iterator();
    }

    public double getZoom()
    {
        return zoom;
    }

    /** Zooms about the centre of the view. */
    public void setZoom(double zoom)
    {
        double cx = toWorldX(getWidth() / 2), cy = toWorldY(getHeight() / 2);
        this.zoom = zoom;
        originX = cx - getWidth() / 2 / zoom;
        originY = cy - getHeight() / 2 / zoom;
    }

    /** The world area; the stand-in view has no scroll bars, so it only records it. */
    public void setWorldRect(int x, int y, int w, int h)
    {
        worldRect = new Rectangle(x, y, w, h);
    }

    public void updateView()
    {
        repaint();
    }

    /** Zooms (up to 1:1) and centres so that the whole graph shows; waits for a size if needed. */
    public void fitContent()
    {
        if (getWidth() <= 0 || getHeight() <= 0)
        {
            fitPending = true;
            return;
        }
        fitPending = false;
        Rectangle bounds = graph.ç();
        if (bounds.isEmpty())
        {
            zoom = 1.0;
            originX = bounds.x;
            originY = bounds.y;
        }
        else
        {
            zoomTo(new Rectangle2D.Double(bounds.x - MARGIN, bounds.y - MARGIN, bounds.width + 2 * MARGIN, bounds.height + 2 * MARGIN));
            zoom = Math.min(zoom, 1.0);
            originX = bounds.getCenterX() - getWidth() / 2 / zoom;
            originY = bounds.getCenterY() - getHeight() / 2 / zoom;
        }
        repaint();
    }

    /** Shows the given world area as large as it fits. */
    void zoomTo(Rectangle2D area)
    {
        if (area.getWidth() <= 0 || area.getHeight() <= 0 || getWidth() <= 0 || getHeight() <= 0) return;
        zoom = Math.min(getWidth() / area.getWidth(), getHeight() / area.getHeight());
        originX = area.getCenterX() - getWidth() / 2 / zoom;
        originY = area.getCenterY() - getHeight() / 2 / zoom;
        repaint();
    }

    /** Moves the view by the given number of pixels. */
    void panBy(int dx, int dy)
    {
        originX -= dx / zoom;
        originY -= dy / zoom;
        repaint();
    }

    /** Zooms by the factor, keeping the world point under (x, y) in place. */
    void zoomAt(int x, int y, double factor)
    {
        double wx = toWorldX(x), wy = toWorldY(y);
        zoom *= factor;
        originX = wx - x / zoom;
        originY = wy - y / zoom;
        repaint();
    }

    double toWorldX(int x)
    {
        return originX + x / zoom;
    }

    double toWorldY(int y)
    {
        return originY + y / zoom;
    }

    /** The node (boxes first, then groups from the innermost out) or else edge at a world point. */
    gB hitAt(double x, double y)
    {
        List<Y> nodes = graph.ä();
        for (int k = nodes.size() - 1; k >= 0; k--)
        {
            Y node = nodes.get(k);
            t r = graph.f(node);
            if (!graph.isGroupNode(node) && r.isVisible() && r.getFrame().contains(x, y)) return new gB(node, null);
        }
        for (H edge : graph.edgeList())
        {
            Line2D line = visibleSegment(edge);
            if (line != null && line.ptSegDist(x, y) <= 4 / zoom) return new gB(null, edge);
        }
        Y hit = null;
        for (Y node : nodes)
        {
            t r = graph.f(node);
            if (graph.isGroupNode(node) && r.isVisible() && r.getFrame().contains(x, y)
                    && (hit == null || depth(node) > depth(hit))) hit = node;
        }
        return new gB(hit, null);
    }

    private Line2D visibleSegment(H edge)
    {
        t source = graph.f(edge.X());
        t target = graph.f(edge.V());
        i r = graph.X(edge);
        if (!r.isVisible() || !source.isVisible() || !target.isVisible()) return null;
        return r.segment(source.getFrame(), target.getFrame());
    }

    private int depth(Y node)
    {
        int depth = 0;
        for (Y p = graph.getParentNode(node); p != null; p = graph.getParentNode(p)) depth++;
        return depth;
    }

    @Override
    public String getToolTipText(MouseEvent e)
    {
        for (LB mode : modes())
        {
            if (mode instanceof dA)
            {
                String tip = ((dA) mode).tipAt(e);
                if (tip != null && tip.length() > 0) return tip;
            }
        }
        return null;
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
        if (antialiased)
        {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        Graphics2D world = (Graphics2D) g2.create();
        world.scale(zoom, zoom);
        world.translate(-originX, -originY);
        paintGraph(world);
        world.dispose();
        for (LB mode : modes()) mode.paintOverlay(g2);
        g2.dispose();
    }

    /** Draws the graph in world coordinates: groups (outer first), edges, then the other nodes. */
    void paintGraph(Graphics2D g)
    {
        List<Y> groups = new ArrayList<Y>();
        for (Y node : graph.ä()) if (graph.isGroupNode(node)) groups.add(node);
        for (int d = 0; !groups.isEmpty(); d++)
        {
            for (Iterator<Y> it = groups.iterator(); it.hasNext();)
            {
                Y node = it.next();
                if (depth(node) == d)
                {
                    if (graph.f(node).isVisible()) graph.f(node).paint(g, this);
                    it.remove();
                }
            }
        }
        for (H edge : graph.edgeList())
        {
            if (visibleSegment(edge) != null) graph.X(edge).paint(g, graph.f(edge.X()).getFrame(), graph.f(edge.V()).getFrame());
        }
        for (Y node : graph.ä())
        {
            if (!graph.isGroupNode(node) && graph.f(node).isVisible()) graph.f(node).paint(g, this);
        }
    }
}
