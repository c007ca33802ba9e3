// Stand-in for the closed ACM Swing look and feel: the combo box UI (Metal's).
package com.hp.acm.swing.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalComboBoxUI;

public class ACMComboBoxUI extends MetalComboBoxUI
{
    public static ComponentUI createUI(JComponent c)
    {
        return new ACMComboBoxUI();
    }
}
