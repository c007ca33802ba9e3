package com.selrenor.scc.nsmConfigGUI;

import com.hp.acm.swing.plaf.ACMTableHeaderUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Table header look whose static createUI factory hands Swing a new instance of this subclass.
 */
public class LHN_ACMTableHeaderUI extends ACMTableHeaderUI
{
    public static ComponentUI createUI(final JComponent header)
    {
	return new LHN_ACMTableHeaderUI();
    }
}
