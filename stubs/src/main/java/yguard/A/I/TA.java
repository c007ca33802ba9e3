// Stand-in for the closed graph library behind the map views: auto-drag mode.
package yguard.A.I;

/**
 * The stand-in view has no scroll bars to move while dragging, so this mode adds nothing to the
 * base mode.
 */
public class TA extends LB
{
}
