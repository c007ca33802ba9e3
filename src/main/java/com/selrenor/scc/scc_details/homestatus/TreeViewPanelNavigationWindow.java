package com.selrenor.scc.scc_details.homestatus;

import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_details.homestatus.model.NavigationModel;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * A {@link NavigationWindow} that will select the appropriate node in the Tree when triggered.
 */
public class TreeViewPanelNavigationWindow extends NavigationWindow
{
	
	/** Construct the TreeViewPanel Navigation Window
	 * 
	 * @param pane The {@link StatusPane} window that controls this window. Its {@link StatusPane#dismissHoverPopupWindows()} is called before performing the action.
	 * @param navModel The NavigationModel to perform for this control - The NavigationModel should perform an action to manipulate the tree panel
	 */
	public TreeViewPanelNavigationWindow(StatusPane pane, final NavigationModel navModel)
	{
		super(pane, new JLabel(IconNames.getIconNames().navigationIcon));
		// The null check runs after the superclass is built, so the navigation icon label exists
		// before a missing model is rejected.
		if (navModel == null) {
			throw new IllegalArgumentException("The NavigationModel is required");
		}
		
		// The cursor is set on the whole window, not on the label, so the hand shows while the
		// pointer is over the label.
		navLabel.addMouseListener(new MouseAdapter() {
		      public void mouseEntered(MouseEvent e) {
		    	  TreeViewPanelNavigationWindow.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		      }
		      public void mouseExited(MouseEvent e) {
		    	  TreeViewPanelNavigationWindow.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		      }
		      public void mouseReleased(MouseEvent e) {
		    	  // Deferred on the event thread so this release finishes first. Popups are
		    	  // dismissed before navigating so they do not stay over the new selection.
		    	  SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						statusPane.dismissHoverPopupWindows();
						navModel.doNavigate();
					}});
		    	  // Consumed so later listeners see the release as handled.
		    	  e.consume();
		      }
		    });
	}
}
