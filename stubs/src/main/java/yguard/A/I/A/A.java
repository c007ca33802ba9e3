// Stand-in for the closed graph library behind the map views.
package yguard.A.I.A;

import java.util.ArrayList;
import java.util.List;

import yguard.A.A.E;
import yguard.A.A.X;
import yguard.A.A.Y;
import yguard.A.I.HA;

/**
 * Hierarchy manager, which makes group nodes and puts nodes into them.
 */
public class A
{
    private final HA graph;
    private final S realizers = new S();

    public A(HA graph)
    {
        this.graph = graph;
    }

    /** Holds the realizer that new group nodes copy. */
    public S F()
    {
        return realizers;
    }

    /** Creates a top-level group node. */
    public Y L(HA graph)
    {
        return createGroup(graph, null);
    }

    /** Creates a group node inside the given group. */
    public Y N(Y parent)
    {
        return createGroup(graph, parent);
    }

    private Y createGroup(HA graph, Y parent)
    {
        Y group = graph.createNode(realizers.E().copy());
        graph.markGroupNode(group);
        graph.setParentNode(group, parent);
        return group;
    }

    /** Moves the nodes into the group. */
    public void F(X nodes, Y group)
    {
        for (Y node : nodes)
        {
            graph.setParentNode(node, group);
        }
    }

    /** The nodes directly inside the group. */
    public E D(Y group)
    {
        List<Y> children = new ArrayList<Y>();
        for (Y node : graph.ä())
        {
            if (graph.getParentNode(node) == group) children.add(node);
        }
        return new E(children);
    }

    public boolean V(Y node)
    {
        return graph.isGroupNode(node);
    }

    /** True when the graph has group nodes. */
    public boolean H()
    {
        return graph.hasGroupNodes();
    }
}
