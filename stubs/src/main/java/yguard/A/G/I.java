// Stand-in for the closed graph library behind the map views: a computed layout, the box of each node.
package yguard.A.G;

import java.util.LinkedHashMap;
import java.util.Map;

import yguard.A.A.Y;
import yguard.A.I.HA;

public class I
{
    private final Map<Y, s> boxes = new LinkedHashMap<Y, s>();

    /** The node's box, or null when the layout does not place the node. */
    public s L(Y node)
    {
        return boxes.get(node);
    }

    void put(Y node, s box)
    {
        boxes.put(node, box);
    }

    /** A copy whose boxes can be changed without touching this layout. */
    I copy()
    {
        I copy = new I();
        for (Map.Entry<Y, s> e : boxes.entrySet())
        {
            s b = e.getValue();
            copy.put(e.getKey(), new s(b.C(), b.A(), b.B(), b.D()));
        }
        return copy;
    }

    /** Moves the graph's nodes to their boxes. */
    public void applyTo(HA graph)
    {
        for (Map.Entry<Y, s> e : boxes.entrySet())
        {
            if (graph.J(e.getKey()))
            {
                s b = e.getValue();
                graph.f(e.getKey()).setFrame(b.C(), b.A(), b.B(), b.D());
            }
        }
    }
}
