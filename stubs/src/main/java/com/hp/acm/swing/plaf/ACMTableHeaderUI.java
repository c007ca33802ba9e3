// Stand-in for the closed ACM Swing look and feel: the table header UI (Swing's basic one).
package com.hp.acm.swing.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;

public class ACMTableHeaderUI extends BasicTableHeaderUI
{
    public static ComponentUI createUI(JComponent c)
    {
        return new ACMTableHeaderUI();
    }
}
