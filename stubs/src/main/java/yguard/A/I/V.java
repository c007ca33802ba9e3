// Stand-in for the closed graph library behind the map views: selection listener.
package yguard.A.I;

public interface V
{
    void onGraph2DSelectionEvent(_A event);
}
