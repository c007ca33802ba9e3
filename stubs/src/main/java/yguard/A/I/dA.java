// Stand-in for the closed graph library behind the map views: edit mode.
package yguard.A.I;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import yguard.A.A.H;
import yguard.A.A.Y;

/**
 * The stand-in never edits the graph, so the allow... switches (which the callers all turn off)
 * change nothing; it shows node and edge tool tips and passes the mouse to a child mode when one
 * is set.
 */
public class dA extends LB
{
    private boolean nodeTips;
    private boolean edgeTips;
    private LB child;

    public void showNodeTips(boolean show)
    {
        nodeTips = show;
    }

    public void showEdgeTips(boolean show)
    {
        edgeTips = show;
    }

    public void allowBendCreation(boolean allow)
    {
    }

    public void allowEdgeCreation(boolean allow)
    {
    }

    public void allowMouseInput(boolean allow)
    {
    }

    public void allowMoveLabels(boolean allow)
    {
    }

    public void allowMovePorts(boolean allow)
    {
    }

    public void allowMoveSelection(boolean allow)
    {
    }

    public void allowMoving(boolean allow)
    {
    }

    public void allowNodeCreation(boolean allow)
    {
    }

    public void allowNodeEditing(boolean allow)
    {
    }

    public void allowResizeNodes(boolean allow)
    {
    }

    protected String getNodeTip(Y node)
    {
        return null;
    }

    protected String getEdgeTip(H edge)
    {
        return null;
    }

    /** The tip for what lies under the mouse, or null. */
    String tipAt(MouseEvent e)
    {
        gB hit = getHitInfo(e);
        if (hit.C() != null) return nodeTips ? getNodeTip(hit.C()) : null;
        if (hit.D() != null) return edgeTips ? getEdgeTip(hit.D()) : null;
        return null;
    }

    /** Hands the mouse to a child mode (null for none), replaying the press if one is given. */
    public void setChild(LB child, MouseEvent press, MouseEvent lastDrag)
    {
        this.child = child;
        if (child != null)
        {
            child.view = view;
            if (press != null) child.mousePressed(press);
            if (lastDrag != null) child.mouseDragged(lastDrag);
        }
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        LB c = child;
        if (c != null) c.mousePressed(e);
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
        LB c = child;
        if (c != null) c.mouseDragged(e);
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        LB c = child;
        if (c != null) c.mouseReleased(e);
    }

    @Override
    void paintOverlay(Graphics2D g)
    {
        LB c = child;
        if (c != null) c.paintOverlay(g);
    }
}
