// Stand-in for the closed graph library behind the map views: how groups are laid out.
package yguard.A.G.C;

import java.awt.Insets;

public class F
{
    private final Insets insets;

    public F(Insets insets)
    {
        this.insets = (Insets) insets.clone();
    }

    /** Space around a group's nodes. */
    public Insets A()
    {
        return (Insets) insets.clone();
    }
}
