// Stand-in for the closed graph library behind the map views: layout morpher.
package yguard.A.I;

import yguard.A.A.Y;
import yguard.A.G.I;

/**
 * The stand-in moves the nodes to a new layout at once, so the animation switches and focus node
 * change nothing.
 */
public class GA
{
    private long duration = 500;

    /** Animation length in milliseconds. */
    public long B()
    {
        return duration;
    }

    public void B(int duration)
    {
        this.duration = duration;
    }

    public void B(long duration)
    {
        this.duration = duration;
    }

    public void E(boolean smooth)
    {
    }

    public void D(boolean keepZoom)
    {
    }

    public void B(Y focus)
    {
    }

    /** Moves the view's nodes to the layout. */
    public void A(P view, I layout)
    {
        if (layout != null) layout.applyTo(view.getGraph2D());
        view.repaint();
    }
}
