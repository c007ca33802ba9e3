/*
 * Tree node for a storage device identified by serial number, with static helpers that map a RAID
 * status string to a tree status and to an icon. getStatus looks the device up by serial number,
 * takes its alarm status and its RAID status, and returns the most severe of those and the
 * inherited status. The helpers take the serial number or string directly, so they do not need a
 * node instance.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenu;

public class StorageNode extends BaseTreeNode
{
	private static final long serialVersionUID = 702209711439956996L;

	public StorageNode(String serialNum, boolean valid)
	{
		super();
		ubase.serialNum = serialNum;
		this.setSupportRightClick(valid);
	}

	/**
	 * Re-points the node at another device; later status calls look up the new serial number.
	 */
	public void setSerialNum(String serial)
	{
		ubase.serialNum = serial;
	}

	/*************************************************************************************************************
	 * @see com.selrenor.scc.scc_display.BaseTreeNode#toString()
	 *************************************************************************************************************/
	@Override
	public String toString()
	{
		return ApplicationMessages.getString("StorageNode.title");		
	}

	/*************************************************************************************************************
	 * 
	 * @see com.selrenor.scc.scc_display.BaseTreeNode#getStatus(com.selrenor.scc.scc_display.TreeViewPanel)
	 *************************************************************************************************************/
	@Override
	public ItemStatus getStatus(TreeViewPanel treePanel)
	{

		AlarmDataModel.StorageTreeNodeAlarmItem sAlarm;
		ItemStatus status;

		// preferred way to get to store object

		CNUSDevice cinfo = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);

		// An unknown serial number leaves the alarm status null, so only the RAID and inherited
		// statuses count.
		if (cinfo != null)
		{
			sAlarm = new AlarmDataModel.StorageTreeNodeAlarmItem(cinfo.getSerialNumber());
			// The alarm is keyed by the device's serial number but looked up under its database
			// manager id.
			status = ItemStatus.getItemStatus(sAlarm, cinfo.getDBManagerId());
		}
		else
		{
			status = null;
		}

		// get raid status
		ItemStatus rStatus = getRaidStatus(ubase.serialNum);

		return ItemStatus.getHighestSeverity(super.getStatus(treePanel), status, rStatus);
	}

	public static ItemStatus getRaidStatus(String serialNum)
	{
		CNUSDevice cinfo = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNum);
		if (cinfo != null)
		{
			// Rebuilding counts as OK, while both Degraded and Rebuilding Halted count as Warning.
			String raidString = cinfo.getRAIDStatus().getHydraString();

			if (raidString.equals("Normal"))
			{
				return ItemStatus.OK;
			}
			else if (raidString.equals("Rebuilding"))
			{
				return ItemStatus.OK;
			}
			else if (raidString.equals("Degraded"))
			{
				return ItemStatus.Warning;
			}
			else if (raidString.equals("Rebuilding Halted"))
			{
				return ItemStatus.Warning;
			}
			{
				// Unavailable
				// check if should have RAID (if raid status was
				// unavailable and RAID config isn't set, we're probably
				// ok)

				if (!cinfo.getRAIDConfig().GetHydraString().equals("None"))
				{
					// Reached only for strings none of the branches above matched, since each of
					// them returns; an unavailable status gives Error when the RAID config string
					// is anything but None, and falls through to OK when it is None.
					return ItemStatus.Error;
				}
			}
		}

		// A device missing from the data model also counts as OK.
		return ItemStatus.OK;
	}

	public static void setRaidIcon(String raidString, JLabel label)
	{
		Icon ic = getRaidIcon(raidString);
		label.setIcon(ic);
	}

	public static Icon getRaidIcon(String raidString)
	{
		Icon ic = null;
		// Unlike getRaidStatus, Rebuilding gets its own icon, and Rebuilding Halted shares the off
		// icon with every unmatched string.
		if (raidString.equals("Normal"))
		{
			ic = IconNames.getIconNames().Disk_Status_Active_20;
		}
		else if (raidString.equals("Rebuilding"))
		{
			ic = IconNames.getIconNames().Disk_Status_Rebuilding;
		}
		else if (raidString.equals("Degraded"))
		{
			ic = IconNames.getIconNames().Disk_Status_Inactive_21;
		}
		else if (raidString.equals("Rebuilding Halted"))
		{
			ic = IconNames.getIconNames().Disk_Status_Off_22;
		}
		else
		{
			// Unavailable
			ic = IconNames.getIconNames().Disk_Status_Off_22;
		}
		return ic;
	}

	/*************************************************************************************************************
	 * @see com.selrenor.scc.scc_display.BaseTreeNode#doRightClickAction(java.awt.event.MouseEvent, java.awt.Component)
	 *************************************************************************************************************/
	@Override
	public JMenu doRightClickAction(MouseEvent evt, Component comp)
	{
		NsmStorageMenu sMenu = new NsmStorageMenu();
		sMenu.displayThis(evt, comp, ubase);
		return sMenu;
	}

}
