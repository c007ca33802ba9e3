// Stand-in for the closed graph library behind the map views.
package yguard.A.I;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import yguard.A.A.E;
import yguard.A.A.H;
import yguard.A.A.Y;

/**
 * The graph that a view shows, with the realizers (position, size, colours, labels) of its nodes
 * and edges.
 */
public class HA
{
    private final List<Y> nodes = new ArrayList<Y>();
    private final List<H> edges = new ArrayList<H>();
    private final Map<Y, t> nodeRealizers = new HashMap<Y, t>();
    private final Map<H, i> edgeRealizers = new HashMap<H, i>();
    private final Map<Y, Y> parents = new HashMap<Y, Y>();
    private final Set<Y> groups = new HashSet<Y>();
    private final List<V> selectionListeners = new ArrayList<V>();
    private final t defaultNodeRealizer = new t();

    /** Removes every node and edge. */
    public void È()
    {
        nodes.clear();
        edges.clear();
        nodeRealizers.clear();
        edgeRealizers.clear();
        parents.clear();
        groups.clear();
    }

    /** Unselects everything. The stand-in view selects nothing, so there is nothing to clear. */
    public void ĉ()
    {
    }

    /** Registers a selection listener; with no selection in the stand-in it is never called. */
    public void A(V listener)
    {
        selectionListeners.add(listener);
    }

    /** The realizer that new nodes copy. */
    public t ď()
    {
        return defaultNodeRealizer;
    }

    /** Creates a node with the default realizer. */
    public Y Ë()
    {
        return createNode(defaultNodeRealizer.copy());
    }

    public Y A(double x, double y, double w, double h, String label)
    {
        Y node = Ë();
        f(node).setFrame(x, y, w, h);
        A(node, label);
        return node;
    }

    public Y A(int x, int y, int w, int h, String label)
    {
        return A((double) x, (double) y, (double) w, (double) h, label);
    }

    /** Creates a node that uses the given realizer. */
    public Y createNode(t realizer)
    {
        Y node = new Y();
        nodes.add(node);
        nodeRealizers.put(node, realizer);
        return node;
    }

    /** Sets the text of the node's label. */
    public void A(Y node, String label)
    {
        f(node).A(0).B(label);
    }

    /** Creates an edge from source to target. */
    public H A(Y source, Y target)
    {
        H edge = new H(source, target);
        edgeRealizers.put(edge, new i());
        A(edge);
        return edge;
    }

    /** Puts a removed edge back, if both its ends are in the graph. */
    public void A(H edge)
    {
        if (!edges.contains(edge) && J(edge.X()) && J(edge.V()))
        {
            edges.add(edge);
            edge.attach();
        }
    }

    /** Removes a node and its edges. */
    public void B(Y node)
    {
        if (nodes.remove(node))
        {
            for (H edge : new ArrayList<H>(edges))
            {
                if (edge.X() == node || edge.V() == node)
                {
                    edges.remove(edge);
                    edge.detach();
                }
            }
        }
    }

    /** Hides a node and its edges; G puts the node back. */
    public void E(Y node)
    {
        B(node);
    }

    /** Puts a removed node back (its edges are put back one by one with A(H)). */
    public void G(Y node)
    {
        if (!nodes.contains(node) && nodeRealizers.containsKey(node))
        {
            nodes.add(node);
        }
    }

    /** True if the node is in the graph. */
    public boolean J(Y node)
    {
        return nodes.contains(node);
    }

    public t f(Y node)
    {
        return nodeRealizers.get(node);
    }

    public i X(H edge)
    {
        return edgeRealizers.get(edge);
    }

    public List<Y> ä()
    {
        return new ArrayList<Y>(nodes);
    }

    public List<H> edgeList()
    {
        return new ArrayList<H>(edges);
    }

    public E Ñ()
    {
        return new E(nodes);
    }

    public int á()
    {
        return nodes.size();
    }

    public boolean Û()
    {
        return nodes.isEmpty();
    }

    /** Bounds of the visible nodes. */
    public Rectangle ç()
    {
        Rectangle2D bounds = null;
        for (Y node : nodes)
        {
            t r = f(node);
            if (!r.isVisible()) continue;
            if (bounds == null) bounds = r.getFrame();
            else bounds.add(r.getFrame());
        }
        return bounds == null ? new Rectangle() : bounds.getBounds();
    }

    public double S(Y node)
    {
        return f(node).getX();
    }

    public double O(Y node)
    {
        return f(node).getY();
    }

    public double U(Y node)
    {
        return f(node).getX() + f(node).getWidth() / 2;
    }

    public double N(Y node)
    {
        return f(node).getY() + f(node).getHeight() / 2;
    }

    /** Moves the node so that its centre is at (x, y). */
    public void B(Y node, double x, double y)
    {
        t r = f(node);
        r.A(x - r.getWidth() / 2, y - r.getHeight() / 2);
    }

    public void setParentNode(Y node, Y group)
    {
        if (group == null) parents.remove(node);
        else parents.put(node, group);
    }

    /** The group that holds the node, or null at the top level. */
    public Y getParentNode(Y node)
    {
        return parents.get(node);
    }

    public void markGroupNode(Y node)
    {
        groups.add(node);
    }

    public boolean isGroupNode(Y node)
    {
        return groups.contains(node);
    }

    public boolean hasGroupNodes()
    {
        return !groups.isEmpty();
    }
}
