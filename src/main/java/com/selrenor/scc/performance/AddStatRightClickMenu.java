package com.selrenor.scc.performance;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_display.BaseMenu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTable;

/**
 *  Create the right-click menu for the added statistics table.
 *  
 *  Enabled right-click menu options when one or more rows are selected.
 */
public class AddStatRightClickMenu  extends BaseMenu {

	private static final long serialVersionUID = -7184530817099286226L;
	
	private final AddPerformanceStatisticDialog _addStatsDialog;
	
	public AddStatRightClickMenu(JTable table, AddPerformanceStatisticDialog addStatsDialog) {
		super("", table, false);
		_addStatsDialog = addStatsDialog;
	}

	
	@Override
	protected void createThis(Component dashboard, List<Object> objects) {
		// The clicked objects are ignored. The item depends only on how many added statistics the
		// dialog reports as selected.
		create(this, dashboard, _addStatsDialog);
	}

	
	/**
	 * Add the remove statistics menu item
	 * 
	 * @param menu the menu to fill
	 * @param dashboard the invoking component
	 * @param addStatsDialog the dialog holding the added statistics
	 */
	public static void create(BaseMenu menu, Component dashboard, final AddPerformanceStatisticDialog addStatsDialog) {
		
		// Clear menu
		menu.removeAll();
		
		// Create menu items
		JMenuItem removeStatsMenuItem;
		
		// Only offer the item when added statistics are selected
		if (addStatsDialog == null || addStatsDialog.getSelectedAddedStatsCount() == 0)
			return;
		
		// Reached only with a non-null dialog and at least one selected added statistic. Otherwise
		// the menu is left empty.
		removeStatsMenuItem = new JMenuItem(ApplicationMessages.getString("AddStatRightClickMenu.removeStatisticsMenu"));
		menu.add(removeStatsMenuItem);
		
		// Add event listeners for menu item
		removeStatsMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Removes whatever is selected when the item is clicked, not what was selected
				// when the menu was built.
				addStatsDialog.removeSelectedAddedStats();
			}
		});		
	}
}
