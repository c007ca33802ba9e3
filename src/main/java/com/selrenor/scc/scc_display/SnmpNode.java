/*
 * Tree node for the SNMP settings of one system, identified by system id and serial number; its
 * label comes from the message bundle and a right click opens an SNMP menu bound to those ids.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;

public class SnmpNode extends BaseTreeNode
{
	private static final long serialVersionUID = -6433230342689792895L;

	public SnmpNode(String systemID, String serialNum, boolean valid)
	{
		super();

		ubase.systemID = systemID;
		ubase.serialNum = serialNum;
		// Right-click support is on only when the caller marks the node valid.
		this.setSupportRightClick(valid);
	}

	/*************************************************************************************************************
	 * @see com.selrenor.scc.scc_display.BaseTreeNode#toString()
	 *************************************************************************************************************/
	@Override
	public String toString()
	{
		return ApplicationMessages.getString("SnmpNode.snmpNodeText");
	}

	/*************************************************************************************************************
	 * @see com.selrenor.scc.scc_display.BaseTreeNode#doRightClickAction(java.awt.event.MouseEvent, java.awt.Component)
	 *************************************************************************************************************/
	@Override
	public JMenu doRightClickAction(MouseEvent evt, Component comp)
	{
		NsmSnmpMenu sMenu = new NsmSnmpMenu();
		// Passing ubase gives the menu the system id and serial number set in the constructor.
		sMenu.displayThis(evt, comp, ubase);
		return sMenu;
	}

}
