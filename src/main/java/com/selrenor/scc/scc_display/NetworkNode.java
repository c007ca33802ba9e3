/*
 * Tree node for a storage node's network entry, with a fixed label. Its status is the highest
 * severity of the base node status, the device's network alarm and, when applicable, its fibre
 * channel link alarm. Right-clicking opens a fresh NsmNetworkMenu for this node.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;

public class NetworkNode extends BaseTreeNode
{
	private static final long serialVersionUID = -6159025625159876739L;
	public NetworkNode(String serialNum, String systemId, boolean supportRightClick)
	{
		super();
		
		// Fills the inherited ubase so that status and menu lookups use this serial number and
		// management group.
		ubase.serialNum = serialNum;
		ubase.systemID = systemId;
		setSupportRightClick(supportRightClick);
	}

	@Override
	public String toString()
	{
		return ApplicationMessages.getString("NetworkNode.networkNodeLabel");
	}

	@Override
	public ItemStatus getStatus(TreeViewPanel tree)
	{
		ItemStatus nodeStatus = null;
		ItemStatus fcStatus = null;
		
		CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		if (nsm != null)
		{
			// The network alarm status is read only when the device is found. Otherwise both alarm
			// statuses stay null.
			nodeStatus = ItemStatus.getItemStatus(new AlarmDataModel.NetworkTreeNodeAlarmItem(nsm.getSerialNumber()), nsm.getDBManagerId());
			// The fibre channel link alarm counts only for a fibre channel capable device that is
			// in a management group whose global object reports canDo100Stuff.
			if (nsm.isInManagementGroup() && nsm.isFibreChannelCapable())
			{
				systemIdDataModel sysidmodel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
				if (sysidmodel != null && sysidmodel.getGlobal() != null && sysidmodel.getGlobal().canDo100Stuff())
				{
					fcStatus = ItemStatus.getItemStatus(new AlarmDataModel.FibreChannelLinkAlarmItem(nsm.getSerialNumber()), nsm.getDBManagerId());
				}
			}
		}

		return ItemStatus.getHighestSeverity(super.getStatus(tree), nodeStatus, fcStatus);
	}

	@Override
	public JMenu doRightClickAction(MouseEvent e, Component inComp)
	{
		// A new menu is built on each right click and returned after being displayed for this
		// node's ubase.
		NsmNetworkMenu nsmm = new NsmNetworkMenu();

		nsmm.displayThis(e, inComp, ubase);

		return nsmm;
	}
}
