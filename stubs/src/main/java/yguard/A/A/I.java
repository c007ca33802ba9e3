// Stand-in for the closed graph library behind the map views: a value stored per node.
package yguard.A.A;

import java.util.Map;

public class I
{
    private final Map<Object, Object> values;

    @SuppressWarnings("unchecked")
    public I(Map<?, ?> values)
    {
        this.values = (Map<Object, Object>) values;
    }

    /** The node's boolean value; false when none is set. */
    public boolean B(Y node)
    {
        return Boolean.TRUE.equals(values.get(node));
    }

    /** The node's value, or null. */
    public Object D(Y node)
    {
        return values.get(node);
    }

    public void A(Y node, boolean value)
    {
        values.put(node, Boolean.valueOf(value));
    }

    public void A(Y node, Object value)
    {
        values.put(node, value);
    }
}
