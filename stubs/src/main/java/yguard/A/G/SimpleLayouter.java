// Stand-in for the closed graph library behind the map views.
package yguard.A.G;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import yguard.A.A.H;
import yguard.A.A.Y;
import yguard.A.I.HA;
import yguard.A.I.t;

/**
 * The one simple layout that all the stand-in layouters share. Nodes are put into layers along the
 * edges (sources first); a layered layouter draws the layers as rows in the chosen orientation (0
 * top, 1 left, 2 bottom, 3 right), a radial one as rings around the first layer. Each group is
 * laid out the same way inside, and sized to hold its nodes below its title.
 */
public abstract class SimpleLayouter implements w, q
{
    /** Space around a group's nodes; the top is added below the title. */
    protected static final Insets GROUP_INSETS = new Insets(6, 10, 10, 10);

    private final boolean radial;
    private final L_2 parts = new L_2();
    private byte orientation;
    protected double layerDistance = 40;
    protected double nodeDistance = 20;

    protected SimpleLayouter(boolean radial)
    {
        this.radial = radial;
    }

    public byte ć()
    {
        return orientation;
    }

    public void E(byte orientation)
    {
        this.orientation = orientation;
    }

    public L_2 ą()
    {
        return parts;
    }

    public I layout(HA graph)
    {
        I result = new I();
        arrange(graph, null, result, new ArrayList<Y>());
        return result;
    }

    /**
     * Lays out the visible nodes directly inside container (null: the top level), with their
     * contents, from (0,0); adds every node placed to placed and returns the width and height used.
     */
    private double[] arrange(HA graph, Y container, I result, List<Y> placed)
    {
        List<Y> items = new ArrayList<Y>();
        for (Y node : graph.ä())
        {
            if (graph.getParentNode(node) == container && graph.f(node).isVisible()) items.add(node);
        }
        int n = items.size();
        double[][] size = new double[n][];
        List<List<Y>> contents = new ArrayList<List<Y>>();
        for (int k = 0; k < n; k++)
        {
            Y node = items.get(k);
            t r = graph.f(node);
            List<Y> inner = new ArrayList<Y>();
            contents.add(inner);
            if (graph.isGroupNode(node))
            {
                double[] c = arrange(graph, node, result, inner);
                double top = r.T().X() + GROUP_INSETS.top;
                size[k] = new double[] {Math.max(c[0] + GROUP_INSETS.left + GROUP_INSETS.right, Math.max(r.T().width(), 60)),
                        top + Math.max(c[1], 10) + GROUP_INSETS.bottom};
            }
            else
            {
                size[k] = new double[] {r.getWidth(), r.getHeight()};
            }
        }

        Map<Y, Integer> index = new HashMap<Y, Integer>();
        for (int k = 0; k < n; k++) index.put(items.get(k), k);
        List<Set<Integer>> succ = new ArrayList<Set<Integer>>();
        for (int k = 0; k < n; k++) succ.add(new LinkedHashSet<Integer>());
        for (H edge : graph.edgeList())
        {
            Integer a = index.get(lift(graph, edge.X(), container));
            Integer b = index.get(lift(graph, edge.V(), container));
            if (a != null && b != null && !a.equals(b)) succ.get(a).add(b);
        }

        int[] layer = layers(succ);
        double[][] pos = radial ? placeRadial(size, layer) : placeLayered(size, layer, succ);

        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int k = 0; k < n; k++)
        {
            minX = Math.min(minX, pos[k][0]);
            minY = Math.min(minY, pos[k][1]);
            maxX = Math.max(maxX, pos[k][0] + size[k][0]);
            maxY = Math.max(maxY, pos[k][1] + size[k][1]);
        }
        for (int k = 0; k < n; k++)
        {
            Y node = items.get(k);
            double x = pos[k][0] - minX, y = pos[k][1] - minY;
            result.put(node, new s(x, y, size[k][0], size[k][1]));
            placed.add(node);
            double dx = x + GROUP_INSETS.left, dy = y + graph.f(node).T().X() + GROUP_INSETS.top;
            for (Y inner : contents.get(k))
            {
                s box = result.L(inner);
                box.A(box.C() + dx, box.A() + dy);
                placed.add(inner);
            }
        }
        return n == 0 ? new double[] {0, 0} : new double[] {maxX - minX, maxY - minY};
    }

    /** The node itself or its enclosing group that lies directly in container, else null. */
    private static Y lift(HA graph, Y node, Y container)
    {
        for (Y cur = node; cur != null; cur = graph.getParentNode(cur))
        {
            if (graph.getParentNode(cur) == container) return cur;
        }
        return null;
    }

    /** Longest path from the sources; edges that close a cycle are left out. */
    private static int[] layers(List<Set<Integer>> succ)
    {
        int n = succ.size();
        List<Integer> order = new ArrayList<Integer>();
        boolean[] seen = new boolean[n];
        for (int k = 0; k < n; k++) visit(k, succ, seen, order);
        Collections.reverse(order);
        int[] rank = new int[n];
        for (int k = 0; k < n; k++) rank[order.get(k)] = k;
        int[] layer = new int[n];
        for (int v : order)
        {
            for (int w : succ.get(v))
            {
                if (rank[w] > rank[v]) layer[w] = Math.max(layer[w], layer[v] + 1);
            }
        }
        return layer;
    }

    private static void visit(int v, List<Set<Integer>> succ, boolean[] seen, List<Integer> postOrder)
    {
        if (seen[v]) return;
        seen[v] = true;
        for (int w : succ.get(v)) visit(w, succ, seen, postOrder);
        postOrder.add(v);
    }

    private static List<List<Integer>> rows(int[] layer)
    {
        List<List<Integer>> rows = new ArrayList<List<Integer>>();
        for (int k = 0; k < layer.length; k++)
        {
            while (rows.size() <= layer[k]) rows.add(new ArrayList<Integer>());
            rows.get(layer[k]).add(k);
        }
        return rows;
    }

    private double[][] placeLayered(double[][] size, int[] layer, List<Set<Integer>> succ)
    {
        int n = size.length;
        boolean vertical = orientation == 0 || orientation == 2;
        List<List<Integer>> rows = rows(layer);
        // Order each row by the mean place of the nodes above that point to it.
        final double[] place = new double[n];
        for (List<Integer> row : rows)
        {
            final Map<Integer, Double> key = new HashMap<Integer, Double>();
            for (int k = 0; k < row.size(); k++)
            {
                int v = row.get(k);
                double sum = 0;
                int count = 0;
                for (int u = 0; u < n; u++)
                {
                    if (layer[u] < layer[v] && succ.get(u).contains(v))
                    {
                        sum += place[u];
                        count++;
                    }
                }
                key.put(v, count == 0 ? k : sum / count);
            }
            Collections.sort(row, new Comparator<Integer>()
            {
                public int compare(Integer a, Integer b)
                {
                    return Double.compare(key.get(a), key.get(b));
                }
            });
            for (int k = 0; k < row.size(); k++) place[row.get(k)] = k;
        }

        double widest = 0;
        double[] rowWidth = new double[rows.size()];
        double[] rowDepth = new double[rows.size()];
        for (int r = 0; r < rows.size(); r++)
        {
            for (int v : rows.get(r))
            {
                rowWidth[r] += (vertical ? size[v][0] : size[v][1]) + nodeDistance;
                rowDepth[r] = Math.max(rowDepth[r], vertical ? size[v][1] : size[v][0]);
            }
            widest = Math.max(widest, rowWidth[r]);
        }
        double[][] pos = new double[n][];
        double along = 0;
        for (int r = 0; r < rows.size(); r++)
        {
            double across = (widest - rowWidth[r]) / 2;
            for (int v : rows.get(r))
            {
                double w = vertical ? size[v][0] : size[v][1];
                double d = vertical ? size[v][1] : size[v][0];
                double a = along + (rowDepth[r] - d) / 2;
                switch (orientation)
                {
                    case 1: pos[v] = new double[] {a, across}; break;
                    case 2: pos[v] = new double[] {across, -(a + d)}; break;
                    case 3: pos[v] = new double[] {-(a + d), across}; break;
                    default: pos[v] = new double[] {across, a}; break;
                }
                across += w + nodeDistance;
            }
            along += rowDepth[r] + layerDistance;
        }
        return pos;
    }

    private double[][] placeRadial(double[][] size, int[] layer)
    {
        int n = size.length;
        List<List<Integer>> rows = rows(layer);
        double[][] pos = new double[n][];
        if (rows.size() == 1)
        {
            // No edges among these nodes: a compact grid.
            int columns = (int) Math.ceil(Math.sqrt(n));
            double cellW = 0, cellH = 0;
            for (double[] d : size)
            {
                cellW = Math.max(cellW, d[0]);
                cellH = Math.max(cellH, d[1]);
            }
            for (int k = 0; k < n; k++)
            {
                pos[k] = new double[] {(k % columns) * (cellW + nodeDistance), (k / columns) * (cellH + nodeDistance)};
            }
            return pos;
        }
        double radius = 0;
        double lastExtent = 0;
        double start = orientation * Math.PI / 2 - Math.PI / 2;
        for (int r = 0; r < rows.size(); r++)
        {
            List<Integer> row = rows.get(r);
            double extent = 0;
            for (int v : row) extent = Math.max(extent, Math.hypot(size[v][0], size[v][1]));
            double fit = row.size() < 2 ? 0 : Math.max(row.size() * (extent + nodeDistance) / (2 * Math.PI), (extent + nodeDistance) / 2);
            radius = r == 0 ? fit : Math.max(radius + (lastExtent + extent) / 2 + layerDistance, fit);
            lastExtent = extent;
            for (int k = 0; k < row.size(); k++)
            {
                int v = row.get(k);
                double angle = start + 2 * Math.PI * k / row.size();
                pos[v] = new double[] {radius * Math.cos(angle) - size[v][0] / 2, radius * Math.sin(angle) - size[v][1] / 2};
            }
        }
        return pos;
    }
}
