/*
 * Tree node for the virtual manager of one management group, identified only by the systemID kept
 * in its ubase. Its label is a fixed localized string. Its status merges the base status, the
 * group's virtual manager alarms and the status built from the group model. A right-click opens a
 * VirtualManagerMenu for the same group.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;

public class VirtualManagerTreeNode extends BaseTreeNode
{
	/**
	 * <code>serialVersionUID</code> - for Serializable.
	 */
	private static final long serialVersionUID = 2715319976620020805L;
	
	public VirtualManagerTreeNode(String sid)
	{
		this.ubase.systemID = sid;
	}
	
	@Override
	public String toString()
	{
		return ApplicationMessages.getString("VirtualManagerTreeNode.virtualManager");
	}
	
	@Override
	public ItemStatus getStatus(TreeViewPanel tvp)
	{
		// The most severe of three inputs wins: the base node status, alarms for this group's
		// virtual manager, and the group model's status. sysStatus stays null when the group model
		// is missing.
		ItemStatus alarmStatus = ItemStatus.getItemStatus(
			new AlarmDataModel.VirtualManagerAlarmItem(this.ubase.systemID), this.ubase.systemID);
		
		ItemStatus sysStatus = null;
		systemIdDataModel sysDM = HydraDataModel.getOurDataModel().getSystemIdModel(this.ubase.systemID);
		if (sysDM != null)
		{
			// The two new buffers receive text that is thrown away; only the status of the
			// returned object is kept.
			sysStatus = sysDM.buildVirtualManagerStatusString(new StringBuffer(), new StringBuffer())
				.getStatus();
		}
		return ItemStatus.getHighestSeverity(super.getStatus(tvp), alarmStatus, sysStatus);
	}
	
	@Override
	public JMenu doRightClickAction(MouseEvent evt, Component inComp)
	{
		// A new menu is built for each right-click and returned to the caller after displayThis.
		VirtualManagerMenu vMenu = new VirtualManagerMenu();
		vMenu.displayThis(evt, inComp, this.ubase);
		return vMenu;
	}
}
