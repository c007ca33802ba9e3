// Stand-in for the closed graph library behind the map views.
package yguard.A.G.A;

import yguard.A.G.SimpleLayouter;

/**
 * The organic layouter, here the shared radial layout with the preferred edge length as the
 * distance between rings.
 */
public class F extends SimpleLayouter
{
    public F()
    {
        super(true);
    }

    /** Preferred edge length. */
    public void a(double length)
    {
        layerDistance = length;
    }

    /** Kept for the callers; the shared layout has no such setting. */
    public void p(boolean flag)
    {
    }
}
