// Stand-in for the closed graph library behind the map views: a rectangle (x, y, width, height).
package yguard.A.J;

public class K
{
    public final double ¤;
    public final double ª;
    public final double £;
    public final double ¢;

    public K(double x, double y, double width, double height)
    {
        ¤ = x;
        ª = y;
        £ = width;
        ¢ = height;
    }
}
