// Stand-in for the closed graph library behind the map views.
package yguard.A.G.L;

import yguard.A.G.SimpleLayouter;

/**
 * The balloon layouter, here the shared radial layout.
 */
public class O extends SimpleLayouter
{
    public O()
    {
        super(true);
    }

    /** Kept for the callers; the shared layout has no such setting. */
    public void ¤(double factor)
    {
    }
}
