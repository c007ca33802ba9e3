// Stand-in for the closed graph library behind the map views: keeps the realizer that new group nodes copy.
package yguard.A.I.A;

public class S
{
    private final K groupRealizer = new K();

    public K E()
    {
        return groupRealizer;
    }
}
