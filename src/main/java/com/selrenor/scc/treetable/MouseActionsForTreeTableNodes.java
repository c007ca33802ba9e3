package com.selrenor.scc.treetable;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * This extends the MouseInputAdapter class and then determines if we are
 * working on a right mouse button event. If it is, then we collect the TreeNode
 * that the mouse is over and call its doRightClickAction method.
 * 
 * @see com.selrenor.scc.treetable.MouseActionsForJIDETreeTableRows
 * 
 */
public class MouseActionsForTreeTableNodes extends MouseInputAdapter {

	@Override
	public void mouseReleased(MouseEvent e) {
		mouseActivity(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		mouseActivity(e);
	}

	/**
	 * Press and release both route here because platforms differ in which one is the popup
	 * trigger. Only the event with isPopupTrigger set acts.
	 */
	private void mouseActivity(MouseEvent e) {

		Component component = e.getComponent();
		if (!(component instanceof JTreeTable)) {
			return;
		}

		TreeTableTableNode node = getNode(e, (JTreeTable) component);
		if (node == null) {
			return;
		}
		if (e.isPopupTrigger()) {
			node.doRightClickAction(e, component);
		}

	}

	// Figures out which node you clicked on
	private TreeTableTableNode getNode(MouseEvent me, JTreeTable treeTable) {
		// The node is read from column 0. Any value that isn't a TreeTableTableNode gets no popup.
		Object node = treeTable.getValueAt(treeTable.rowAtPoint(me.getPoint()), 0);
		if (node == null || !(node instanceof TreeTableTableNode)) {
			return null;
		}

		return (TreeTableTableNode) node;
	}

}
