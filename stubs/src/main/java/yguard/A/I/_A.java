// Stand-in for the closed graph library behind the map views: selection event.
package yguard.A.I;

import java.util.EventObject;

public class _A extends EventObject
{
    private static final long serialVersionUID = 1L;

    public _A(HA graph)
    {
        super(graph);
    }
}
