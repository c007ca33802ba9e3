// Stand-in for the closed graph library behind the map views: runs a layouter on a graph.
package yguard.A.G;

import yguard.A.I.HA;

public class T
{
    private final w layouter;

    public T(w layouter)
    {
        this.layouter = layouter;
    }

    /** The layouter's layout of the graph. */
    public I è(HA graph)
    {
        return layouter.layout(graph);
    }

    /** A copy of the given layout of the graph, to be changed before it is applied. */
    public I I(HA graph, I layout)
    {
        return layout.copy();
    }
}
