// Stand-in for the closed graph library behind the map views.
package yguard.A.I.A;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;

import javax.swing.Icon;

import yguard.A.I.t;

/**
 * A group node realizer, drawn as a box with its label as a title band. Groups in the stand-in are
 * always open and show no state icons, so the open/closed switches and icons change nothing.
 */
public class K extends t
{
    public K()
    {
        B(new Color(240, 240, 240));
        D(Color.GRAY);
        T().A(java.awt.Font.BOLD);
        T().B(new Color(220, 220, 220));
    }

    private K(K other)
    {
        super(other);
    }

    @Override
    public t copy()
    {
        return new K(this);
    }

    /** Sets the title text. */
    public void A(String title)
    {
        T().B(title);
    }

    /** Border colour. */
    public void G(Color color)
    {
        D(color);
    }

    public void O(boolean autoBounds)
    {
    }

    public void P(boolean closed)
    {
    }

    public void A(Icon openIcon)
    {
    }

    public void B(Icon closedIcon)
    {
    }

    public void B(byte borderStyle)
    {
    }

    public void C(byte borderStyle)
    {
    }

    @Override
    public void paint(Graphics2D g, Component c)
    {
        paintBox(g);
        T().paintTitle(g, c, getFrame());
    }
}
