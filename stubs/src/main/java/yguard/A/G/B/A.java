// Stand-in for the closed graph library behind the map views.
package yguard.A.G.B;

import yguard.A.G.SimpleLayouter;

/**
 * The orthogonal layouter, here the shared layered layout.
 */
public class A extends SimpleLayouter
{
    public A()
    {
        super(false);
    }
}
