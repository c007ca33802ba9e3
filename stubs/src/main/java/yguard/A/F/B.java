// Stand-in for the closed graph library behind the map views: breadth-first search.
package yguard.A.F;

import java.util.HashSet;
import java.util.Set;

import yguard.A.A.H;
import yguard.A.A.X;
import yguard.A.A.Y;
import yguard.A.I.HA;

public class B
{
    /**
     * The nodes reached from the start nodes along outgoing edges within maxDepth steps, in the
     * order found (nearest first). The start nodes themselves are not in the result.
     */
    public static X A(HA graph, X start, int maxDepth)
    {
        X result = new X();
        Set<Y> seen = new HashSet<Y>(start);
        X layer = start;
        for (int depth = 0; depth < maxDepth && !layer.isEmpty(); depth++)
        {
            X next = new X();
            for (Y node : layer)
            {
                for (H edge : node.G())
                {
                    Y target = edge.V();
                    if (graph.J(target) && seen.add(target))
                    {
                        next.add(target);
                    }
                }
            }
            result.addAll(next);
            layer = next;
        }
        return result;
    }
}
