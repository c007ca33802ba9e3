// Stand-in for the closed graph library behind the map views.
package yguard.A.I;

/**
 * Gives the object that puts a layout onto a view.
 */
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
