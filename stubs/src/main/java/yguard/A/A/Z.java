// Stand-in for the closed graph library behind the map views: a cursor over an edge sequence.
package yguard.A.A;

import java.util.ArrayList;
import java.util.List;

public class Z
{
    private final List<H> edges;
    private int pos;

    public Z(List<H> edges)
    {
        this.edges = new ArrayList<H>(edges);
    }

    /** True while the cursor points at an edge. */
    public boolean C()
    {
        return pos < edges.size();
    }

    /** The edge at the cursor. */
    public H K()
    {
        return edges.get(pos);
    }

    /** Moves to the next edge. */
    public void B()
    {
        pos++;
    }
}
