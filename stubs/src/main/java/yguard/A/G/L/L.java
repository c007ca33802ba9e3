// Stand-in for the closed graph library behind the map views.
package yguard.A.G.L;

import yguard.A.G.SimpleLayouter;

/**
 * The tree layouter, here the shared layered layout.
 */
public class L extends SimpleLayouter
{
    private B placer = new B();

    public L()
    {
        super(false);
    }

    /** How a node's children are placed; the shared layout puts them in a row. */
    public void B(B placer)
    {
        this.placer = placer;
    }

    /** Kept for the callers; the shared layout has no such setting. */
    public void n(int mode)
    {
    }
}
