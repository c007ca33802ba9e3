// Stand-in for the closed graph library behind the map views: a list of edges.
package yguard.A.A;

import java.util.ArrayList;

public class A extends ArrayList<H>
{
    private static final long serialVersionUID = 1L;

    /** Appends all the given edges. */
    public void A(A edges)
    {
        addAll(edges);
    }

    /** A cursor over the edges of this list. */
    public Z ġ()
    {
        return new Z(this);
    }
}
