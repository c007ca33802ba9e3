// Stand-in for the closed graph library behind the map views.
package yguard.A.G.L;

/**
 * The tree layouter's rule for placing a node's children (the shared layout puts them in a row).
 */
public class B
{
}
