package com.selrenor.scc.treetable;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * Implemented by nodes shown in a JTreeTable. MouseActionsForTreeTableNodes calls this on a press
 * or a release, whichever carries isPopupTrigger.
 */
public interface TreeTableTableNode {
	
	/**
	 * Does an action that should take place on a right click (normally
	 * raise a pop up menu - and as such always corresponds to a mouse up
	 * event).
	 * @param e mouse event (a mouse button up event)
	 * @param component on which the mouse event occurred
	 */
	void doRightClickAction(MouseEvent e, Component component);

}
