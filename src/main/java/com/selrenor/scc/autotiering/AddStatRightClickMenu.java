/*
 * Builds the right-click menu for a statistics table. Each time the menu is built it is emptied,
 * then given a single item that removes the statistics selected in the add-statistics dialog; it
 * is left empty when there is no dialog or nothing is selected.
 */
package com.selrenor.scc.autotiering;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_display.BaseMenu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTable;

public class AddStatRightClickMenu extends BaseMenu
{
	private static final long serialVersionUID = -7184530817099286226L;

	private final AddPerformanceStatisticDialog _addStatsDialog;
	
	public AddStatRightClickMenu(JTable table, AddPerformanceStatisticDialog addStatsDialog)
	{
		super("", table, false);
		_addStatsDialog = addStatsDialog;
	}
	
	@Override
	protected void createThis(Component comp, List<Object> listObjects)
	{
		create(this, comp, _addStatsDialog);
	}
	
	/**
	 * Static so that another BaseMenu can be filled the same way. removeAll runs first, so
	 * building the menu again never stacks duplicate items.
	 */
	public static void create(BaseMenu menu, Component comp, final AddPerformanceStatisticDialog addStatsDialog)
	{
		menu.removeAll();

		// Make sure we have a valid dialog and at least one selected item
		if (addStatsDialog == null || addStatsDialog.getSelectedAddedStatsCount() == 0)
			return;
		
		// Create remove selected
		JMenuItem removeSelectedStatsMenu = new JMenuItem(ApplicationMessages.getString("AddStatRightClickMenu.removeStatisticsMenu"));
		menu.add(removeSelectedStatsMenu);
		removeSelectedStatsMenu.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent paramActionEvent)
			{
				addStatsDialog.removeSelectedAddedStats();
			}
		});
	}
}
