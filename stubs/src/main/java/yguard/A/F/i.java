// Stand-in for the closed graph library behind the map views: tree helpers.
package yguard.A.F;

import yguard.A.A.E;
import yguard.A.A.Y;
import yguard.A.I.HA;

public class i
{
    /** The root of a tree: the first node without incoming edges, or null. */
    public static Y B(HA graph)
    {
        for (E nodes = graph.Ñ(); nodes.C(); nodes.B())
        {
            if (nodes.I().C() == 0)
            {
                return nodes.I();
            }
        }
        return null;
    }
}
