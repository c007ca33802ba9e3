/*
 * Summary node whose status takes the most severe of the main details status panel, the upgrades
 * panel and the inherited status. Both panels are reached through the master component, so their
 * parts stay OK until the main details exist. setupUpgradeMenuButton runs the same upgrade check
 * and passes its result to the menu bar.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.UpgradeXML.UpgradePanelWorker;
import com.selrenor.scc.UpgradeXML.XMLReader;
import com.selrenor.scc.scc_details.StatusPanel;
import com.selrenor.scc.scc_details.UpgradesPanel;
import com.selrenor.scc.scc_details.mainDetails_Panel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.MasterMenuBar;

import javax.swing.JMenuBar;

public class StatusTreeNode extends BaseTreeNode
{
	private static final long serialVersionUID = 6139954522723436225L;

	/**
	 * Resolved once when the class loads, so every instance shows the same label.
	 */
	private static final String node_str_STATUS = ApplicationMessages.getString("StatusTreeNode.summaryTitle");

	public StatusTreeNode()
	{
		super();
	}

	@Override
	public String toString()
	{
		return node_str_STATUS;
	}

	/*************************************************************************************************************
	 * @see com.selrenor.scc.scc_display.BaseTreeNode#getStatus(com.selrenor.scc.scc_display.TreeViewPanel)
	 *************************************************************************************************************/
	@Override
	public ItemStatus getStatus(TreeViewPanel treePanel)
	{
		ItemStatus alarmStatus_normal = ItemStatus.OK;
		ItemStatus alarmStatus_upgrades = ItemStatus.OK;

		mainDetails_Panel mainDetails = MasterComponent.getMasterComponent().getMainDetails();

		if (mainDetails != null)
		{

			StatusPanel statusPanel = mainDetails.getAllStatusPanel().getStatusPanel();

			if (statusPanel != null)
			{
				// Error is checked first, so a panel that reports both error and warning yields
				// Error.
				if (statusPanel.isError())
				{
					alarmStatus_normal = ItemStatus.Error;
				}
				else if (statusPanel.isWarn())
				{
					alarmStatus_normal = ItemStatus.Warning;
				}
			}
			
			UpgradesPanel upgradePanelNew = mainDetails.getAllStatusPanel().getUpgradePanelNew();

			if (upgradePanelNew != null)
			{
				UpgradePanelWorker.UpgradeStatus upgradeStatus = upgradePanelNew.anyRollUpUpgradesFound();
				
				// An unreadable upgrade file gives Info whatever the upgrade check returned, even
				// though that check is still run above.
				if(!XMLReader.isXmlFileGood())
				{
					alarmStatus_upgrades = ItemStatus.Info;
				}
				else if (upgradeStatus == UpgradePanelWorker.UpgradeStatus.UPGRADES_AVAILABLE)
				{
					alarmStatus_upgrades = ItemStatus.Warning;
				}
			}
 

		}
		// Example: a warning on the status panel and available upgrades pass Warning, Warning and
		// the inherited status, so Warning wins unless the inherited status is more severe.
		return ItemStatus.getHighestSeverity(alarmStatus_normal, alarmStatus_upgrades, super.getStatus(treePanel));
	}

	public void setupUpgradeMenuButton()
	{
		mainDetails_Panel mainDetails = MasterComponent.getMasterComponent().getMainDetails();
		if (mainDetails != null)
		{
			UpgradesPanel upgradePanel = mainDetails.getAllStatusPanel().getUpgradePanelNew();
			if (upgradePanel != null)
			{
				JMenuBar menubar = MasterComponent.getMasterComponent().getMenuBar();
				
				// Without a menu bar the upgrade check is skipped entirely.
				if(menubar != null)
				{
					UpgradePanelWorker.UpgradeStatus upgradeStatus = upgradePanel.anyRollUpUpgradesFound();
					((MasterMenuBar)menubar).setUpdatesAvailable(upgradeStatus);
				}
			}
		}
		
	}

}
