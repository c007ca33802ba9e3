// Stand-in for the closed graph library behind the map views.
package yguard.A.G.G;

import yguard.A.G.SimpleLayouter;

/**
 * The hierarchic layouter for grouped graphs, here the shared layered layout (which always lays
 * out groups).
 */
public class n extends SimpleLayouter
{
    private final Options options = new Options();

    public n()
    {
        super(false);
    }

    public Options Ȑ()
    {
        return options;
    }

    /** Group options; kept for the callers, the shared layout has no such setting. */
    public static class Options
    {
        private boolean flag;

        public void C(boolean flag)
        {
            this.flag = flag;
        }
    }
}
