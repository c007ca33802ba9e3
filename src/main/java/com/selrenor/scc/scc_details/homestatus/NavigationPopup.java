/*
 * Small window showing a down-arrow label; releasing the mouse over it opens a popup menu holding
 * the menu item of every entry in the supplied ListNavigationModel. Entering and leaving the label
 * switch the window between the hand and default cursors.
 */
package com.selrenor.scc.scc_details.homestatus;

import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_details.homestatus.model.ListNavigationModel;
import com.selrenor.scc.scc_details.homestatus.model.NavigationPopupItem;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class NavigationPopup extends NavigationWindow
{
	private final JPopupMenu popup = new JPopupMenu();
	
	public NavigationPopup(StatusPane statusPane, ListNavigationModel navigationModel)
	{
		super(statusPane, new JLabel(IconNames.getIconNames().downArrowIcon));
		
		// A null or empty model is rejected before the popup gets any items.
		if ((navigationModel == null) || (navigationModel.size() == 0))
		{	
			throw new IllegalArgumentException("At least one popup item is required in the popup list");
		}

		// Menu items are added in the model's iteration order; a Swing component has one parent,
		// so each item's menu item becomes a child of this popup.
		for (NavigationPopupItem item : navigationModel)
		{	
			this.popup.add(item.getMenuItem());
		}
		
		addItemListener();
	}
	
	private void addItemListener()
	{
		this.navLabel.addMouseListener(new MouseAdapter()
		{
			/* (non-Javadoc)
			 * @see java.awt.event.MouseAdapter#mouseEntered(java.awt.event.MouseEvent)
			 */
			@Override
			public void mouseEntered(MouseEvent e)
			{
				NavigationPopup.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			
			/* (non-Javadoc)
			 * @see java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent)
			 */
			@Override
			public void mouseExited(MouseEvent e)
			{
				NavigationPopup.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			
			@Override
			public void mouseReleased(MouseEvent e)
			{
				// show runs in a later pass of the event queue, after handling of the current
				// release event has finished.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						// The y offset of 12 matches the 12-pixel window height set by
						// NavigationWindow, so the menu opens just below the arrow.
						NavigationPopup.this.popup.show(NavigationPopup.this.navLabel, 0, 12);
					}
				});
				
				e.consume();
			}
		});
	}
}
