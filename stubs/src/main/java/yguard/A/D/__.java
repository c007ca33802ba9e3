// Stand-in for the closed graph library behind the map views: node map factory.
package yguard.A.D;

import java.util.Map;

import yguard.A.A.I;

public class __
{
    /** A node map kept in the given map. */
    public static I C(Map<?, ?> backing)
    {
        return new I(backing);
    }
}
