/*
 * Table UI that keeps the inherited table behaviour but removes each mouse-motion listener whose
 * class name contains PopUpMouseListener, both right after the base listeners are installed and
 * again after they are uninstalled.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.hp.acm.swing.plaf.ACMTableUI;

import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class LHN_ACMTableUI extends ACMTableUI {

	/**
	 * Factory method called reflectively by the UI manager.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new LHN_ACMTableUI();
	}

	protected void installListeners() {
		super.installListeners();
		removeTheirToolTips();
	}

	protected void uninstallListeners() {
		super.uninstallListeners();
		removeTheirToolTips();
	}

	private void removeTheirToolTips() {
		MouseMotionListener[] l = table.getListeners(MouseMotionListener.class);
		for (int i = l.length - 1; i >= 0; i--) {
			// Matching is a substring test on the runtime class name, so nested or anonymous
			// classes whose names contain the text are removed too.
			if (l[i].getClass().getName().indexOf("PopUpMouseListener") >= 0) {
				table.removeMouseMotionListener(l[i]);
			}
		}
	}

}
