// Stand-in for the closed ACM Swing look and feel: the scroll bar UI (Metal's).
package com.hp.acm.swing.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalScrollBarUI;

public class ACMScrollBarUI extends MetalScrollBarUI
{
    public static ComponentUI createUI(JComponent c)
    {
        return new ACMScrollBarUI();
    }
}
