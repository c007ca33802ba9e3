/*
 * A menu item that shows one of three icons for an on, off or mixed state. setState stores the
 * value and swaps the icon to match.
 */
package com.selrenor.scc.util;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class TriStateMenuItem
    extends JMenuItem
{

    private static final long serialVersionUID = -6849761345483784864L;

    public final static int ON_STATE = 1;

    public final static int OFF_STATE = 16;

    public final static int MIXED_STATE = 17;

    private int state = OFF_STATE;

    private Icon on_icon = null;
    private Icon off_icon = null;
    private Icon mixed_icon = null;
    
    
    public TriStateMenuItem(String text, Icon on_icon, Icon off_icon, Icon mixed_icon) {
        super(text);
        this.on_icon = on_icon;
        this.off_icon = off_icon;
        this.mixed_icon = mixed_icon;
        // Applies the default OFF_STATE, so the off icon shows from construction onward.
        setState(state);
    }

    public void setState(int value)
    {
        state = value;
        switch (state)
        {
        case ON_STATE:
            setIcon(on_icon);
            break;
        case OFF_STATE:
            setIcon(off_icon);
            break;
        case MIXED_STATE:
            setIcon(mixed_icon);
            break;
        // An unknown value such as 2 is still stored and returned by getState, but the off icon is
        // shown.
        default:
            setIcon(off_icon);
            break;
        }
    }

    public int getState()
    {
        return state;
    }
}
