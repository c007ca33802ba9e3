// Stand-in for the closed ACM Swing look and feel: the table UI (Swing's basic one).
package com.hp.acm.swing.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;

public class ACMTableUI extends BasicTableUI
{
    public static ComponentUI createUI(JComponent c)
    {
        return new ACMTableUI();
    }
}
