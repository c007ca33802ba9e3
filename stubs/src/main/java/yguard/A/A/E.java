// Stand-in for the closed graph library behind the map views: a cursor over a node sequence.
package yguard.A.A;

import java.util.ArrayList;
import java.util.List;

public class E
{
    private final List<Y> nodes;
    private int pos;

    public E(List<Y> nodes)
    {
        this.nodes = new ArrayList<Y>(nodes);
    }

    /** True while the cursor points at a node. */
    public boolean C()
    {
        return pos >= 0 && pos < nodes.size();
    }

    /** The node at the cursor. */
    public Y I()
    {
        return nodes.get(pos);
    }

    /** Moves to the next node. */
    public void B()
    {
        pos++;
    }

    /** Moves to the previous node. */
    public void G()
    {
        pos--;
    }

    /** Moves to the last node. */
    public void A()
    {
        pos = nodes.size() - 1;
    }

    public int F()
    {
        return nodes.size();
    }
}
