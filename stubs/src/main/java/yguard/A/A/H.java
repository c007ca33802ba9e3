// Stand-in for the closed graph library behind the map views: a directed graph edge.
package yguard.A.A;

public class H
{
    private final Y source;
    private final Y target;

    public H(Y source, Y target)
    {
        this.source = source;
        this.target = target;
    }

    /** Source node. */
    public Y X()
    {
        return source;
    }

    /** Target node. */
    public Y V()
    {
        return target;
    }

    /** Hooks the edge into its end nodes' edge lists. */
    public void attach()
    {
        if (!source.out.contains(this)) source.out.add(this);
        if (!target.in.contains(this)) target.in.add(this);
    }

    /** Unhooks the edge from its end nodes' edge lists. */
    public void detach()
    {
        source.out.remove(this);
        target.in.remove(this);
    }
}
