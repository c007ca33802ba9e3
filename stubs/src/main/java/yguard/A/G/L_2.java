// Stand-in for the closed graph library behind the map views.
package yguard.A.G;

/**
 * A layouter's option for laying out separate parts of the graph. The stand-in places all parts in
 * its one pass, so the style is only kept.
 */
public class L_2
{
    private int style;

    public void µ(int style)
    {
        this.style = style;
    }
}
