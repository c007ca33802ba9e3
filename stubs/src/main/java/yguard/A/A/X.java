// Stand-in for the closed graph library behind the map views: a list of nodes.
package yguard.A.A;

import java.util.ArrayList;

public class X extends ArrayList<Y>
{
    private static final long serialVersionUID = 1L;

    public X()
    {
    }

    public X(Y node)
    {
        add(node);
    }

    /** A cursor over the nodes of this list. */
    public E N()
    {
        return new E(this);
    }
}
