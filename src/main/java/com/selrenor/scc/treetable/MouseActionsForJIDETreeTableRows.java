package com.selrenor.scc.treetable;

import com.jidesoft.grid.Row;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * This extends the MouseInputAdapter class and then determines if we are
 * working on a right mouse button event. If it is, then we collect the row that
 * the mouse is over and call its doRightClickAction method.
 *
 * <p>
 * Use this mouse input adapter with JIDETreeTable Rows
 * 
 * @see com.selrenor.scc.treetable.MouseActionsForTreeTableNodes
 */
public class MouseActionsForJIDETreeTableRows extends MouseInputAdapter {

	@Override
	public void mouseReleased(MouseEvent e) {
		mouseActivity(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		mouseActivity(e);
	}

	/**
	 * Both press and release come here because the popup trigger arrives on press on some
	 * platforms and on release on others. isPopupTrigger decides which one acts.
	 */
	private void mouseActivity(MouseEvent e) {

		Component component = e.getComponent();
		if (!(component instanceof JIDETreeTable)) {
			return;
		}

		TreeTableRightClick row = getRow(e, (JIDETreeTable) component);
		if (row == null) {
			return;
		}
		if (e.isPopupTrigger()) {
			row.doRightClickAction(e, component);
		}

	}

	// Figures out which row you clicked on
	private TreeTableRightClick getRow(MouseEvent me, JIDETreeTable treeTable) {
		// Rows that don't implement TreeTableRightClick get no popup, so a row type has to opt in
		// to show a menu.
		Row row = treeTable.getRowAt(treeTable.rowAtPoint(me.getPoint()));
		if (row == null || !(row instanceof TreeTableRightClick)) {
			return null;
		}

		return (TreeTableRightClick) row;
	}

}
