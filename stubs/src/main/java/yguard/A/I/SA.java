// Stand-in for the closed graph library behind the map views: an edge line type.
package yguard.A.I;

import java.awt.BasicStroke;

public class SA extends BasicStroke
{
    /** A thin dashed line. */
    public static final SA P = new SA(1f, CAP_BUTT, JOIN_MITER, 10f, new float[] {4f, 4f}, 0f);

    private SA(float width, int cap, int join, float miterLimit, float[] dash, float dashPhase)
    {
        super(width, cap, join, miterLimit, dash, dashPhase);
    }

    /** A line type; dash is a float[] pattern or null for a solid line. */
    public static SA A(float width, int cap, int join, float miterLimit, Object dash, float dashPhase)
    {
        return new SA(width, cap, join, miterLimit, (float[]) dash, dashPhase);
    }
}
