// Stand-in for the closed graph library behind the map views.
package yguard.A.I.A;

import yguard.A.I.HA;

/**
 * Prepares a grouped graph for a layout run (H) and tidies up after it (J). The stand-in's
 * layouters read the groups straight from the graph, so there is nothing to prepare or tidy.
 */
public class L
{
    public L(HA graph)
    {
    }

    public void H()
    {
    }

    public void J()
    {
    }
}
