// Stand-in for the closed graph library behind the map views: the tree layouter's rule for
// placing a node's children (the shared layout puts them in a row).
package yguard.A.G.L;

public class B
{
}
