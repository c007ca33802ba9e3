/*
 * Handles key presses on a popup menu. F10 is swallowed. Enter activates the first JMenuItem on
 * the current selection path, unless a JMenu comes before it, by hiding the popup and clicking the
 * item later on the event queue. get() hands out one shared instance.
 */
package com.selrenor.scc.util;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/**
 * keyboard navigation for popup menus and submenus.
 * should be added to popup menus.
 *
 */
public class PopupMenuKeyAdapter extends KeyAdapter {
    /**
     * The adapter keeps no fields, so one instance can serve as the listener for every popup.
     */
    private static final PopupMenuKeyAdapter instance = new PopupMenuKeyAdapter();
    
    private PopupMenuKeyAdapter() {
    }

    public static PopupMenuKeyAdapter get() {
	return instance;
    }

    public void keyPressed(KeyEvent e) {
	if (e.getKeyCode() == KeyEvent.VK_F10) {
	    e.consume();
	} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
	    final Component c = e.getComponent();
	    if (c instanceof JPopupMenu) {
		final JPopupMenu popup = (JPopupMenu) c;
		MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
		if (path != null && path.length > 0) {
		    // Walks the path from its root. A JMenu found before any item means a submenu is open,
		    // so Enter is left to the submenu.
		    for (final MenuElement me : path) {
			if (me instanceof JMenu) {
			    break;
			}
			if (me instanceof JMenuItem) {
			    e.consume();

			    // Hiding and clicking are queued to run after this key event finishes. The popup
			    // is hidden before doClick fires the item's action.
			    SwingUtilities.invokeLater(new Runnable() {
			    	    public void run() {
					popup.setVisible(false);
					((JMenuItem) me).doClick();
			    	    }
			    	});
			    break;
			}
		    }
		}
	    }
	}
    }
}

/*
 * Local Variables:
 * mode: java
 * c-basic-offset: 4
 * tab-width: 4
 * End:
 */
