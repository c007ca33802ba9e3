package com.selrenor.scc.scc_details.homestatus.model;

import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_details.homestatus.StatusPane;
import com.selrenor.scc.util.CompoundIcon;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/** An item in a navigation popup list. This provides a {@link JMenuItem} containing an image and text, underneath
 * which is a {@link NavigationModel} that performs the navigation.
 */
public class NavigationPopupItem implements NavigationModel
{
	final private String itemText;
	final private NavigationModel itemNavigation;
	/**
	 * Optional. When null, the menu item shows only the navigation icon.
	 */
	final private Icon icon;
	
	/** The tool tip text of the menu item, if any */
	private String toolTipText = null;
	
	/** The {@link StatusPane} from which the popup is generated. Only used for calling {@link StatusPane#mouseExitedPane()}
	 * to close so that the pop-up does not hang around on top of the details panel during the navigation. */
	private StatusPane statusPane;
	
	/** Construct the individual navigation item. Includes the nav icon in its rendering
	 * 
	 * @param itemNavigation The navigation to perform when selected
	 * @param itemText The item text to display
	 * @param icon The image to add next to the nav icon */
	public NavigationPopupItem(NavigationModel itemNavigation, String itemText, Icon icon)
	{
		// The icon is the only argument allowed to be null.
		if (itemText == null) {
			throw new IllegalArgumentException("The popup item text cannot be null");
		}
		if (itemNavigation == null) {
			throw new IllegalArgumentException("Tthe popup navigation cannot be null");
		}
		this.itemText = itemText;
		this.itemNavigation = itemNavigation;
		this.icon = icon;
	}
	
	/** Get the menu item for this navigation model */
	public JMenuItem getMenuItem() 
	{	
		Icon displayIcon;
		if (icon == null) {
			displayIcon = IconNames.getIconNames().navigationIcon; 
		} else {
			// The navigation icon comes first and the item's icon after it, along the X axis.
			displayIcon = new CompoundIcon(CompoundIcon.Axis.X_AXIS, 3, 
				new Icon[] {IconNames.getIconNames().navigationIcon,
				icon});
		}
		
		// Each call builds a new menu item with its own listeners.
		JMenuItem menuItem = new JMenuItem(itemText, displayIcon);
		
		// Add a listener that closes the popup menu before navigating.
		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Read when clicked, not when built, so setStatusPane may come after getMenuItem.
				// Without a pane, the popup stays open and navigation still runs.
				if (statusPane != null) {
					// This closes the popup window
					statusPane.mouseExitedPane();
				}
				itemNavigation.doNavigate();
			}
		});
		
		// Read only while building, so setting the tool tip after getMenuItem does not affect
		// items already built.
		if (toolTipText != null) {
			menuItem.setToolTipText(toolTipText);
		}
		
		menuItem.addMouseListener(new MouseAdapter() {
		      public void mouseEntered(MouseEvent e) {
		    	  menuItem.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		      }
		      public void mouseExited(MouseEvent e) {
		    	  menuItem.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		      }
		    });
		return menuItem;
	}


	@Override
	public void doNavigate() {
		// Same closing step as the menu action, so running this item from a ListNavigationModel
		// behaves like a click.
		if (statusPane != null) {
			statusPane.mouseExitedPane();
		}
		itemNavigation.doNavigate();
	}

	/** The {@link NavigationModel} for the item */
	public NavigationModel getItemNavigation() {
		return itemNavigation;
	}

	/** Set the tool tip text for the item itself */
	public void setToolTipText(String toolTipText) 
	{
		// Applies only to menu items built after this call.
		this.toolTipText = toolTipText;
	}

	/** Set the status pane from which the Navigation is launched, for handling navigations */
	public void setStatusPane(StatusPane statusPane) {
		this.statusPane = statusPane;
	}
}
