// Stand-in for the closed graph library behind the map views.
package yguard.A.G.G;

import yguard.A.G.SimpleLayouter;
import yguard.A.G.C.F;
import yguard.A.G.C.G;

/**
 * The hierarchic layouter, here the shared layered layout.
 */
public class m extends SimpleLayouter
{
    private G hints;

    public m()
    {
        super(false);
    }

    /** Distance between layers. */
    public void l(double distance)
    {
        layerDistance = distance;
    }

    /** Distance between nodes in a layer. */
    public void j(double distance)
    {
        nodeDistance = distance;
    }

    /** Sets hints for an incremental run; the shared layout always lays out from scratch. */
    public void H(G hints)
    {
        this.hints = hints;
    }

    /** Drops the hints set with H. */
    public void L(G hints)
    {
        if (this.hints == hints) this.hints = null;
    }

    /** How groups are laid out: the space around a group's nodes. */
    public F Ȅ()
    {
        return new F(GROUP_INSETS);
    }
}
