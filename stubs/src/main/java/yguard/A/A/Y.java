// Stand-in for the closed graph library behind the map views: a graph node.
package yguard.A.A;

import java.util.ArrayList;
import java.util.List;

public class Y
{
    final List<H> in = new ArrayList<H>();
    final List<H> out = new ArrayList<H>();

    /** Number of edges at this node. */
    public int N()
    {
        return in.size() + out.size();
    }

    /** Number of incoming edges. */
    public int C()
    {
        return in.size();
    }

    /** The outgoing edges. */
    public A G()
    {
        A edges = new A();
        edges.addAll(out);
        return edges;
    }
}
