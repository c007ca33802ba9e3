// Stand-in for the closed graph library behind the map views: insets.
package yguard.A.J;

public class W
{
    /** Top. */
    public final double D;
    /** Left. */
    public final double C;
    /** Bottom. */
    public final double A;
    /** Right. */
    public final double B;

    public W(int top, int left, int bottom, int right)
    {
        D = top;
        C = left;
        A = bottom;
        B = right;
    }
}
