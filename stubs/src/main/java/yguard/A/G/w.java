// Stand-in for the closed graph library behind the map views: a layouter.
package yguard.A.G;

import yguard.A.I.HA;

public interface w
{
    /** Computes a layout for the graph without moving its nodes. */
    I layout(HA graph);
}
