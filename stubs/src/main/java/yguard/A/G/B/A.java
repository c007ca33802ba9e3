// Stand-in for the closed graph library behind the map views: the orthogonal layouter, here the
// shared layered layout.
package yguard.A.G.B;

import yguard.A.G.SimpleLayouter;

public class A extends SimpleLayouter
{
    public A()
    {
        super(false);
    }
}
