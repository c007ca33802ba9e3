// Stand-in for the closed graph library behind the map views: the box of one node in a layout.
package yguard.A.G;

public class s
{
    private double x, y, width, height;

    s(double x, double y, double width, double height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Left. */
    public double C()
    {
        return x;
    }

    /** Top. */
    public double A()
    {
        return y;
    }

    /** Width. */
    public double B()
    {
        return width;
    }

    /** Height. */
    public double D()
    {
        return height;
    }

    /** Moves the top left corner. */
    public void A(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    public void B(double width, double height)
    {
        this.width = width;
        this.height = height;
    }
}
