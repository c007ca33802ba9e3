// Stand-in for the closed graph library behind the map views: a layouter with extra options.
package yguard.A.G;

public interface q
{
    L_2 ą();
}
