// Stand-in for the closed graph library behind the map views: gives the object that puts a
// layout onto a view.
package yguard.A.I;

public class v
{
    public v(byte mode)
    {
    }

    public GA B()
    {
        return new GA();
    }
}
