// Stand-in for the closed graph library behind the map views: what lies under a point.
package yguard.A.I;

import yguard.A.A.H;
import yguard.A.A.Y;

public class gB
{
    private final Y node;
    private final H edge;

    gB(Y node, H edge)
    {
        this.node = node;
        this.edge = edge;
    }

    /** The node hit, or null. */
    public Y C()
    {
        return node;
    }

    /** The edge hit, or null. */
    public H D()
    {
        return edge;
    }
}
