// Stand-in for the closed graph library behind the map views: auto-drag mode. The stand-in view
// has no scroll bars to move while dragging, so this mode adds nothing to the base mode.
package yguard.A.I;

public class TA extends LB
{
}
